/*
 * Converts a SolrCommanderCreateCoreRequest to and from a "core" XML document using StAX.
 * readFromXMLEvent scans events, takes the text right after each "account", "type" or "corename"
 * start tag, and builds the request at the "core" end tag or at the end of input. writeToXMLStream
 * and writeToXMLEvent emit the same root and child order, and both leave out null fields. The
 * nested request class carries a request for the HTTP client to write, and the nested model class
 * parses one on the receiving side and holds it for getModel.
 */
package com.brireria.api.solrcommander;

import com.zallenor.http.api.APIUtils;
import com.zallenor.http.api.StaxRequestModel;
import com.zallenor.http.api.client.HttpClienletStaxEventRequest;
import com.zallenor.http.api.client.HttpClienletStaxRequest;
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

public class SolrCommanderCreateCoreRequestStaxUtil implements XMLStreamConstants
{
  /** Read a xml document and return as a SolrCommanderCreateCoreRequest object.*/
  public static SolrCommanderCreateCoreRequest readFromXMLEvent(XMLEventReader xmler)
    throws XMLStreamException
  { 
    //parameter
    Long    _tempaccount = null;
    String  _temptype = null;
    String  _tempcorename = null;
        
    while(xmler.hasNext())
    {
      XMLEvent e = xmler.nextEvent();
   
      switch(e.getEventType())
      {
        case START_ELEMENT:
        {
          StartElement stag = e.asStartElement();
          // Start tags with other names, including the root "core" start tag, fall through every
          // branch below and are ignored.
          String localname = stag.getName().getLocalPart();

          // Only the single event right after the start tag is examined. If the element is empty,
          // that event is not Characters, so it is dropped and the field stays null.
          if("account".equals(localname) && xmler.hasNext())
          {
            XMLEvent next = xmler.nextEvent();
            if(next.isCharacters())
            {
              Characters characters = next.asCharacters();
              // "1001" gives 1001L. Empty or non-numeric text makes Long.parseLong throw
              // NumberFormatException out of the reader.
              _tempaccount = Long.parseLong(characters.getData());
            }
          }
          else if("type".equals(localname) && xmler.hasNext())
          {
            XMLEvent next = xmler.nextEvent();
            if(next.isCharacters())
            {
              Characters characters = next.asCharacters();
              _temptype = characters.getData();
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
          
          // Matches on local name only, so the namespace prefix of the end tag is not checked.
          if("core".equals(localname))
          {
            return new SolrCommanderCreateCoreRequest(_tempaccount,_temptype,_tempcorename);
          }
        }
        break;
      }   
    }
    
    // Reached when the input ends before a "core" end tag; fields whose elements never appeared
    // stay null.
    return new SolrCommanderCreateCoreRequest(_tempaccount,_temptype,_tempcorename);
  }

  /** Write a SolrCommanderCreateCoreRequest object as a xml document to the xmlsw parameter.*/
  public static void writeToXMLStream(SolrCommanderCreateCoreRequest model, XMLStreamWriter xmlsw)
   throws XMLStreamException
  {
    xmlsw.writeStartDocument("utf-8", "1.0");

    // Example: account 3, type "x" and corename null give a "core" root with account and type
    // children and no corename child.
    xmlsw.writeStartElement("core");
    
    if(model.getAccount()!= null)
    {
      xmlsw.writeStartElement("account");
      xmlsw.writeCharacters(APIUtils.toString(model.getAccount()));
      xmlsw.writeEndElement();
    }
    
    if(model.getType()!= null)
    {
      xmlsw.writeStartElement("type");
      xmlsw.writeCharacters(APIUtils.toString(model.getType()));
      xmlsw.writeEndElement();
    }
    
    if(model.getCorename()!= null)
    {
      xmlsw.writeStartElement("corename");
      xmlsw.writeCharacters(APIUtils.toString(model.getCorename()));
      xmlsw.writeEndElement();
    }

    xmlsw.writeEndElement();

    xmlsw.writeEndDocument();
  }
  
  /** Write a SolrCommanderCreateCoreRequest object as a xml document to the xmlew parameter.*/
  public static void writeToXMLEvent(SolrCommanderCreateCoreRequest model, XMLEventWriter xmlew)
   throws XMLStreamException
  {
    xmlew.add(StaxUtils.createStartDocument());
         
    // Same element names and order as writeToXMLStream, so either output goes through
    // readFromXMLEvent the same way.
    xmlew.add(StaxUtils.createStartElement("core"));

    if(model.getAccount()!= null)
    {
      StaxUtils.writeElementAndContent(xmlew,"account", model.getAccount());
    }
    
    if(model.getType()!= null)
    {
      StaxUtils.writeElementAndContent(xmlew,"type", model.getType());
    }
    
    if(model.getCorename()!= null)
    {
      StaxUtils.writeElementAndContent(xmlew,"corename", model.getCorename());
    }
    
    xmlew.add(StaxUtils.createEndElement("core"));

    xmlew.add(StaxUtils.createEndDocument());
  }
  
  
  /**
   * Client-side wrapper. Both send paths pass req to the static writers, which call its getters,
   * so req must be non-null by the time it is sent.
   */
  public static class SolrCommanderCreateCoreRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest
  {
    SolrCommanderCreateCoreRequest req;
    public SolrCommanderCreateCoreRequestStaxRequest(SolrCommanderCreateCoreRequest req)
    {
      this.req = req;
    }
   
    public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException 
    {
      writeToXMLStream(req,xmlsw);
    }
    public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException
    {
      SolrCommanderCreateCoreRequestStaxUtil.writeToXMLEvent(req,xmlew);
    }
  }
    
  /**
   * Receiving-side holder. getModel returns null until readXMLEvent has run.
   */
  public static class SolrCommanderCreateCoreRequestStaxModel implements StaxRequestModel
  {
    private SolrCommanderCreateCoreRequest model;
    
    public SolrCommanderCreateCoreRequestStaxModel()
    {
    }

    public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException
    {
      model = readFromXMLEvent(xmler);
    }
    
    public SolrCommanderCreateCoreRequest getModel()
    {
      return model;
    }
  }
}
