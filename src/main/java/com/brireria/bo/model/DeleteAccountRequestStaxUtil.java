/*
 * Converts DeleteAccountRequest to and from XML under a deleteaccount root. The reader pulls StAX
 * events and keeps the text of the account, userid, domain and isprivatecloud elements, ignoring
 * all others. It stops at the deleteaccount end tag or at the end of input. The stream and event
 * writers emit the same layout, always writing account and isprivatecloud and writing userid and
 * domain only when they are non-null. Two nested adapters hand these static methods to the HTTP
 * client for sending and to a server-side model for reading.
 */
package com.brireria.bo.model;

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
import javax.xml.stream.events.XMLEvent;

public class DeleteAccountRequestStaxUtil implements XMLStreamConstants {
    
    public static DeleteAccountRequest readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {

    	// These defaults stay for any element that is missing, empty or not directly followed by
    	// text. So an absent account reads as 0 and an absent isprivatecloud as -1, matching
    	// DeleteAccountRequest's own defaults.
    	long _tempaccount = 0;
    	int _tempisprivatecloud = -1;
        String _tempuserid = null;
        String _tempdomain = null;

        while (xmler.hasNext()) {
            XMLEvent e = xmler.nextEvent();
            if (e.getEventType() == START_ELEMENT) {
                String name = e.asStartElement().getName().getLocalPart();
                // Only the one event right after the start tag is looked at. For <account/> that
                // event is the end tag; it is consumed without being checked, and the value keeps
                // its default.
                if ("account".equals(name) && xmler.hasNext()) {
                    XMLEvent next = xmler.nextEvent();
                    if (next.isCharacters()) {
                        // Long.parseLong throws NumberFormatException for text such as " 42" with
                        // a leading space. That exception is unchecked, so it leaves this method
                        // instead of an XMLStreamException.
                        _tempaccount = Long.parseLong(next.asCharacters().getData());
                    }
                } else if ("userid".equals(name) && xmler.hasNext()) {
                    XMLEvent next = xmler.nextEvent();
                    if (next.isCharacters()) {
                        _tempuserid = next.asCharacters().getData();
                    }
                } else if ("domain".equals(name) && xmler.hasNext()) {
                    XMLEvent next = xmler.nextEvent();
                    if (next.isCharacters()) {
                        _tempdomain = next.asCharacters().getData();
                    }
                } else if ("isprivatecloud".equals(name) && xmler.hasNext()) {
                	XMLEvent next = xmler.nextEvent();
                	if (next.isCharacters()) {
                		_tempisprivatecloud = Integer.parseInt(next.asCharacters().getData());
                	}
                }
            } else if (e.getEventType() == END_ELEMENT) {
                // Stopping at the root's end tag leaves any later events unread. For example,
                // <deleteaccount><account>42</account><isprivatecloud>1</isprivatecloud></deleteaccount>
                // gives account 42, isprivatecloud 1, userid null and domain null.
                if ("deleteaccount".equals(e.asEndElement().getName().getLocalPart())) {
                    break;
                }
            }
        }

        return new DeleteAccountRequest(_tempaccount, _tempuserid, _tempdomain, _tempisprivatecloud);

    }

    public static void writeToXMLStream(DeleteAccountRequest model, XMLStreamWriter xmlsw) throws XMLStreamException {

        xmlsw.writeStartDocument("utf-8", "1.0");

        xmlsw.writeStartElement("deleteaccount");

        xmlsw.writeStartElement("account");
        xmlsw.writeCharacters(APIUtils.toString(model.getAccount()));
        xmlsw.writeEndElement();

        xmlsw.writeStartElement("isprivatecloud");
        xmlsw.writeCharacters(APIUtils.toString(model.getIsPrivateCloud()));
        xmlsw.writeEndElement();
        
        // Because null strings are skipped, a null userid or domain reads back as null, not as an
        // empty string.
        if (model.getUserid() != null) {
	        xmlsw.writeStartElement("userid");
	        xmlsw.writeCharacters(APIUtils.toString(model.getUserid()));
	        xmlsw.writeEndElement();
        }
        
        if (model.getDomain() != null) {
	        xmlsw.writeStartElement("domain");
	        xmlsw.writeCharacters(APIUtils.toString(model.getDomain()));
	        xmlsw.writeEndElement();
        }

        xmlsw.writeEndElement();

        xmlsw.writeEndDocument();

    }

    public static void writeToXMLEvent(DeleteAccountRequest model, XMLEventWriter xmlew) throws XMLStreamException {

        xmlew.add(StaxUtils.createStartDocument());

        xmlew.add(StaxUtils.createStartElement("deleteaccount"));

        StaxUtils.writeElementAndContent(xmlew, "account", model.getAccount());

        StaxUtils.writeElementAndContent(xmlew, "isprivatecloud", model.getIsPrivateCloud());
        
        if (model.getUserid() != null) {
        	StaxUtils.writeElementAndContent(xmlew, "userid", model.getUserid());
        }
        
        if (model.getDomain() != null) {
        	StaxUtils.writeElementAndContent(xmlew, "domain", model.getDomain());
        }
        
        xmlew.add(StaxUtils.createEndElement("deleteaccount"));

        xmlew.add(StaxUtils.createEndDocument());

    }
    
    /**
     * Holds the request it is given and writes it on demand through whichever writer the client
     * uses.
     */
    public static class DeleteAccountRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest {

        DeleteAccountRequest req;
        
        public DeleteAccountRequestStaxRequest(DeleteAccountRequest req) {
            this.req = req;
        }

        @Override
        public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
            DeleteAccountRequestStaxUtil.writeToXMLStream(req, xmlsw);
        }

        @Override
        public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
            DeleteAccountRequestStaxUtil.writeToXMLEvent(req, xmlew);
        }

    }
    
    /**
     * getModel returns null until readXMLEvent has run.
     */
    public static class DeleteAccountRequestStaxModel implements StaxRequestModel {
    	private DeleteAccountRequest model;
    	
		@Override
		public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
			model = DeleteAccountRequestStaxUtil.readFromXMLEvent(xmler);
		}

		public DeleteAccountRequest getModel() {
			return model;
		}
    	
    }
    
}
