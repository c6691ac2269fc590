/*
 * Converts a SolrCommanderCheckCoreExistedRequest to and from a "coreexisted" XML document with
 * StAX. readFromXMLEvent walks the reader's events, picks up the "account" and "type" text, and
 * builds the request when it meets the "coreexisted" end tag. The two writers produce the same
 * shape, one through a stream writer and one through an event writer, and each leaves out null
 * fields. The nested request class gives the HTTP client a request to serialize, and the nested
 * model class parses one on the receiving side.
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

public class SolrCommanderCheckCoreExistedRequestStaxUtil implements XMLStreamConstants
{
  /** Read a xml document and return as a SolrCommanderCheckCoreExistedRequest object.*/
  public static SolrCommanderCheckCoreExistedRequest readFromXMLEvent(XMLEventReader xmler)
    throws XMLStreamException
  { 
    //parameter
    Long    _tempaccount = null;
    String  _temptype = null;
        
    // Each pass takes one event. Start tags with names other than "account" or "type", including
    // the root's own start tag, match no branch and are skipped.
    while(xmler.hasNext())
    {
      XMLEvent e = xmler.nextEvent();
   
      switch(e.getEventType())
      {
        case START_ELEMENT:
        {
          StartElement stag = e.asStartElement();
          String localname = stag.getName().getLocalPart();

          // Only the single event right after the start tag is read as the value. If the element
          // is empty, that event is not Characters, so it is consumed and dropped and the field
          // keeps its earlier value.
          if("account".equals(localname) && xmler.hasNext())
          {
            XMLEvent next = xmler.nextEvent();
            if(next.isCharacters())
            {
              Characters characters = next.asCharacters();
              // "42" gives 42L. Empty or non-numeric text makes Long.parseLong throw
              // NumberFormatException, which leaves this method unchecked.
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
        }
        break;
      
        case END_ELEMENT:
        {
          EndElement etag = e.asEndElement();
          String localname = etag.getName().getLocalPart();
          
          // Only the local name is compared, so a "coreexisted" end tag with a namespace prefix
          // also ends the read.
          if("coreexisted".equals(localname))
          {
            return new SolrCommanderCheckCoreExistedRequest(_tempaccount,_temptype);
          }
        }
        break;
      }   
    }
    
    // Reached when the input runs out before a "coreexisted" end tag; any field whose element was
    // not seen stays null.
    return new SolrCommanderCheckCoreExistedRequest(_tempaccount,_temptype);
  }

  /** Write a SolrCommanderCheckCoreExistedRequest object as a xml document to the xmlsw parameter.*/
  public static void writeToXMLStream(SolrCommanderCheckCoreExistedRequest model, XMLStreamWriter xmlsw)
   throws XMLStreamException
  {
    // Example: account 7 with type null gives a "coreexisted" root holding one account element and
    // no type element.
    xmlsw.writeStartDocument("utf-8", "1.0");

    xmlsw.writeStartElement("coreexisted");
    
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

    xmlsw.writeEndElement();

    xmlsw.writeEndDocument();
  }
  
  /** Write a SolrCommanderCheckCoreExistedRequest object as a xml document to the xmlew parameter.*/
  public static void writeToXMLEvent(SolrCommanderCheckCoreExistedRequest model, XMLEventWriter xmlew)
   throws XMLStreamException
  {
    // Uses the same root name and child order as writeToXMLStream, so the reader handles output
    // from either writer in the same way.
    xmlew.add(StaxUtils.createStartDocument());
         
    xmlew.add(StaxUtils.createStartElement("coreexisted"));

    if(model.getAccount()!= null)
    {
      StaxUtils.writeElementAndContent(xmlew,"account", model.getAccount());
    }
    
    if(model.getType()!= null)
    {
      StaxUtils.writeElementAndContent(xmlew,"type", model.getType());
    }
    
    xmlew.add(StaxUtils.createEndElement("coreexisted"));

    xmlew.add(StaxUtils.createEndDocument());
  }
  
  
  /**
   * Client-side wrapper. Both of its send paths hand req to the static writers, which call its
   * getters, so a null req throws NullPointerException when sending.
   */
  public static class SolrCommanderCheckCoreExistedRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest
  {
    SolrCommanderCheckCoreExistedRequest req;
    public SolrCommanderCheckCoreExistedRequestStaxRequest(SolrCommanderCheckCoreExistedRequest req)
    {
      this.req = req;
    }
   
    public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException 
    {
      writeToXMLStream(req,xmlsw);
    }
    public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException
    {
      SolrCommanderCheckCoreExistedRequestStaxUtil.writeToXMLEvent(req,xmlew);
    }
  }
    
  /**
   * Receiving-side holder. getModel returns null until readXMLEvent has parsed a document into it.
   */
  public static class SolrCommanderCheckCoreExistedRequestStaxModel implements StaxRequestModel
  {
    private SolrCommanderCheckCoreExistedRequest model;
    
    public SolrCommanderCheckCoreExistedRequestStaxModel()
    {
    }

    public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException
    {
      model = readFromXMLEvent(xmler);
    }
    
    public SolrCommanderCheckCoreExistedRequest getModel()
    {
      return model;
    }
  }
}
