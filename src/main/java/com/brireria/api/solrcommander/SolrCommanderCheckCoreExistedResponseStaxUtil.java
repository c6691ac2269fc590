/*
 * Converts a SolrCommanderCheckCoreExistedResponse to and from XML in which the root and the
 * boolean child are both named "coreexisted". The reader tells the two apart by order: the first
 * start tag with that name opens the root, and a later one is the child that holds the flag. Both
 * writers always emit status and the flag, and emit corename only when it is non-null. The nested
 * response class parses a reply for the HTTP client, and the nested model class writes a finished
 * reply through either writer.
 */
package com.brireria.api.solrcommander;

import com.zallenor.http.api.APIUtils;
import com.zallenor.http.api.StaxEventResponseModel;
import com.zallenor.http.api.StaxResponseModel;
import com.zallenor.http.api.client.HttpClienletStaxResponse;
import com.zallenor.utils.StringUtils;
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

public class SolrCommanderCheckCoreExistedResponseStaxUtil implements XMLStreamConstants
{
  /** Read a xml document and return as a SolrCommanderCheckCoreExistedResponse object.*/
  public static SolrCommanderCheckCoreExistedResponse readFromXMLEvent(XMLEventReader xmler)
    throws XMLStreamException
  {
    //parameter
    int      _tempstatus = 0;
    String   _tempcorename = null;
    boolean  _tempcoreexisted = false;
    // Read by both "coreexisted" start-tag branches below. While it is false, a "coreexisted"
    // start tag is taken as the root, not as the flag element.
    boolean  _inroot = false;

    while(xmler.hasNext())
    {
      XMLEvent e = xmler.nextEvent();

      switch(e.getEventType())
      {
        case START_ELEMENT:
        {
          StartElement stag = e.asStartElement();
          String localname = stag.getName().getLocalPart();

          // As in the other branches, only the one event after the start tag is taken as the
          // value; a non-Characters event there is consumed and dropped.
          if("status".equals(localname) && xmler.hasNext())
          {
            XMLEvent next = xmler.nextEvent();
            if(next.isCharacters())
            {
              Characters characters = next.asCharacters();
              // "200" gives 200. Non-numeric or empty text makes Integer.parseInt throw
              // NumberFormatException. A missing status element leaves 0.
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
          else if("coreexisted".equals(localname) && !_inroot)
          {
            // The first "coreexisted" start tag is the root; only a later one is the child.
            _inroot = true;
          }
          else if("coreexisted".equals(localname) && xmler.hasNext())
          {
            XMLEvent next = xmler.nextEvent();
            if(next.isCharacters())
            {
              Characters characters = next.asCharacters();
              // The text is passed to StringUtils.toBoolean. If no child flag element appears, the
              // value stays false.
              _tempcoreexisted = StringUtils.toBoolean(characters.getData());
            }
          }
        }
        break;

        case END_ELEMENT:
        {
          EndElement etag = e.asEndElement();
          String localname = etag.getName().getLocalPart();

          // Any "coreexisted" end tag ends the read. Trace of writer output: root start sets
          // _inroot, status text gives the status, the second "coreexisted" start reads the flag
          // text, and the child's end tag returns here. The root's own end tag is never consumed
          // by this method.
          if("coreexisted".equals(localname))
          {
            return new SolrCommanderCheckCoreExistedResponse(_tempstatus,_tempcorename,_tempcoreexisted);
          }
        }
        break;
      }
    }

    // Reached when input ends before any "coreexisted" end tag; unseen values keep their defaults
    // of 0, null and false.
    return new SolrCommanderCheckCoreExistedResponse(_tempstatus,_tempcorename,_tempcoreexisted);
  }

  /** Write a SolrCommanderCheckCoreExistedResponse object as a xml document to the xmlsw parameter.*/
  public static void writeToXMLStream(SolrCommanderCheckCoreExistedResponse model, XMLStreamWriter xmlsw)
   throws XMLStreamException
  {
    // Order matters: the reader returns at the flag's end tag, so an element written after the
    // flag would not be read back.
    xmlsw.writeStartDocument("utf-8", "1.0");

    xmlsw.writeStartElement("coreexisted");

    xmlsw.writeStartElement("status");
    xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
    xmlsw.writeEndElement();

    if(model.getCorename()!= null)
    {
      xmlsw.writeStartElement("corename");
      xmlsw.writeCharacters(APIUtils.toString(model.getCorename()));
      xmlsw.writeEndElement();
    }

    // Always written, because the flag is a primitive boolean; false comes out as an element and
    // is not omitted.
    xmlsw.writeStartElement("coreexisted");
    xmlsw.writeCharacters(APIUtils.toString(model.getCoreexisted()));
    xmlsw.writeEndElement();

    xmlsw.writeEndElement();

    xmlsw.writeEndDocument();
  }

  /** Write a SolrCommanderCheckCoreExistedResponse object as a xml document to the xmlew parameter.*/
  public static void writeToXMLEvent(SolrCommanderCheckCoreExistedResponse model, XMLEventWriter xmlew)
   throws XMLStreamException
  {
    xmlew.add(StaxUtils.createStartDocument());

    xmlew.add(StaxUtils.createStartElement("coreexisted"));

    StaxUtils.writeElementAndContent(xmlew,"status", model.getStatus());

    if(model.getCorename()!= null)
    {
      StaxUtils.writeElementAndContent(xmlew,"corename", model.getCorename());
    }

    // Same order as writeToXMLStream, with the flag last so the reader sees status and corename
    // first.
    StaxUtils.writeElementAndContent(xmlew,"coreexisted", model.getCoreexisted());

    xmlew.add(StaxUtils.createEndElement("coreexisted"));

    xmlew.add(StaxUtils.createEndDocument());
  }


  /**
   * Client side: readFromXMLEvent stores the parsed reply, and getResponse returns null until it
   * has run.
   */
  public static class SolrCommanderCheckCoreExistedResponseStaxResponse extends HttpClienletStaxResponse
  {
    SolrCommanderCheckCoreExistedResponse rsp;

    public SolrCommanderCheckCoreExistedResponseStaxResponse()
    {
    }

    public void readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException
    {
      rsp = SolrCommanderCheckCoreExistedResponseStaxUtil.readFromXMLEvent(xmler);
    }

    public SolrCommanderCheckCoreExistedResponse getResponse()
    {
      return(rsp);
    }
  }

  /**
   * Serving side: wraps a finished response and writes it through either the stream writer or the
   * event writer.
   */
  public static class SolrCommanderCheckCoreExistedResponseStaxModel implements StaxResponseModel, StaxEventResponseModel
  {
    private SolrCommanderCheckCoreExistedResponse model;

    public SolrCommanderCheckCoreExistedResponseStaxModel(SolrCommanderCheckCoreExistedResponse model)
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
