/*
 * Converts a SolrCommanderCreateCoreResponse to and from a "core" XML document with StAX, using
 * the same root name as the create-core request. The reader collects the "status" and "corename"
 * text until the "core" end tag. Both writers always emit status and emit corename only when it is
 * non-null. The nested response class parses a reply for the HTTP client and exposes it through
 * getResponse, while the nested model class wraps a finished response and writes it through either
 * writer.
 */
package com.brireria.api.solrcommander;

import com.zallenor.http.api.APIUtils;
import com.zallenor.http.api.StaxEventResponseModel;
import com.zallenor.http.api.StaxResponseModel;
import com.zallenor.http.api.client.HttpClienletStaxResponse;
import com.zallenor.utils.xml.StaxUtils;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class SolrCommanderCreateCoreResponseStaxUtil implements XMLStreamConstants
{
  /** Read a xml document and return as a SolrCommanderCreateCoreResponse object.*/
  public static SolrCommanderCreateCoreResponse readFromXMLEvent(XMLEventReader xmler)
    throws XMLStreamException
  {
    //parameter
    int     _tempstatus = 0;
    String  _tempcorename = null;

    while(xmler.hasNext())
    {
      XMLEvent e = xmler.nextEvent();

      switch(e.getEventType())
      {
        case START_ELEMENT:
        {
          StartElement stag = e.asStartElement();
          // The root "core" start tag matches neither branch and is skipped.
          String localname = stag.getName().getLocalPart();

          // Only the one event after the start tag is taken as the value; a non-Characters event
          // there, as from an empty element, is consumed and dropped.
          if("status".equals(localname) && xmler.hasNext())
          {
            XMLEvent next = xmler.nextEvent();
            if(next.isCharacters())
            {
              Characters characters = next.asCharacters();
              // "0" gives 0, and "ok" or empty text throws NumberFormatException. A missing status
              // element also leaves 0, which cannot be told apart from an explicit 0.
              _tempstatus = Integer.parseInt(characters.getData());
            }
          }
          else if("corename".equals(localname) && xmler.hasNext())
          {
            XMLEvent next = xmler.nextEvent();
            if(next.isCharacters())
            {
              Characters characters = next.asCharacters();
              _tempcorename = characters.getData();
            }
          }
        }
        break;

        case END_ELEMENT:
        {
          EndElement etag = e.asEndElement();
          String localname = etag.getName().getLocalPart();

          // Compared by local name only; reaching this end tag returns at once with whatever has
          // been collected.
          if("core".equals(localname))
          {
            return new SolrCommanderCreateCoreResponse(_tempstatus,_tempcorename);
          }
        }
        break;
      }
    }

    // Reached when input ends with no "core" end tag; status stays 0 and corename stays null
    // unless their elements appeared.
    return new SolrCommanderCreateCoreResponse(_tempstatus,_tempcorename);
  }

  /** Write a SolrCommanderCreateCoreResponse object as a xml document to the xmlsw parameter.*/
  public static void writeToXMLStream(SolrCommanderCreateCoreResponse model, XMLStreamWriter xmlsw)
   throws XMLStreamException
  {
    xmlsw.writeStartDocument("utf-8", "1.0");

    xmlsw.writeStartElement("core");

    // Written unconditionally because an int cannot be null. Example: status 0 with corename null
    // gives a "core" root holding only a status element.
    xmlsw.writeStartElement("status");
    xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
    xmlsw.writeEndElement();

    if(model.getCorename()!= null)
    {
      xmlsw.writeStartElement("corename");
      xmlsw.writeCharacters(APIUtils.toString(model.getCorename()));
      xmlsw.writeEndElement();
    }

    xmlsw.writeEndElement();

    xmlsw.writeEndDocument();
  }

  /** Write a SolrCommanderCreateCoreResponse object as a xml document to the xmlew parameter.*/
  public static void writeToXMLEvent(SolrCommanderCreateCoreResponse model, XMLEventWriter xmlew)
   throws XMLStreamException
  {
    xmlew.add(StaxUtils.createStartDocument());

    xmlew.add(StaxUtils.createStartElement("core"));

    // Same order and null rule as writeToXMLStream: status always, corename only when set.
    StaxUtils.writeElementAndContent(xmlew,"status", model.getStatus());

    if(model.getCorename()!= null)
    {
      StaxUtils.writeElementAndContent(xmlew,"corename", model.getCorename());
    }

    xmlew.add(StaxUtils.createEndElement("core"));

    xmlew.add(StaxUtils.createEndDocument());
  }


  public static class SolrCommanderCreateCoreResponseStaxResponse extends HttpClienletStaxResponse
  {
    /**
     * Null until readFromXMLEvent has parsed a reply into it.
     */
    SolrCommanderCreateCoreResponse rsp;

    public SolrCommanderCreateCoreResponseStaxResponse()
    {
    }

    public void readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException
    {
      rsp = SolrCommanderCreateCoreResponseStaxUtil.readFromXMLEvent(xmler);
    }

    public SolrCommanderCreateCoreResponse getResponse()
    {
      return(rsp);
    }
  }

  public static class SolrCommanderCreateCoreResponseStaxModel implements StaxResponseModel, StaxEventResponseModel
  {
    private SolrCommanderCreateCoreResponse model;

    public SolrCommanderCreateCoreResponseStaxModel(SolrCommanderCreateCoreResponse model)
    {
      this.model = model;
    }

    public void writeXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException
    {
      writeToXMLStream(model,xmlsw);
    }

    public void writeXMLEvent(XMLEventWriter xmlew) throws XMLStreamException
    {
      writeToXMLEvent(model,xmlew);
    }

  }

}
