/*
 * Converts a new-confirm-registration request to and from XML with StAX. The XML is a
 * newconfirmregistration root holding an optional txid element. The reader pulls events until the
 * root closes. The two writers emit the same document, one through a stream writer and one through
 * an event writer. The nested model class passes an incoming event reader to the reader and keeps
 * the result, while the nested request class holds a request and hands it to whichever writer its
 * caller drives.
 */
package com.zallenor.api.serviceportal;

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

public class NewConfirmRegistrationRequestStaxUtil implements XMLStreamConstants {
    /**
     * Consumes events from the reader's current position until an end tag with local name
     * newconfirmregistration or the end of input. A txid start tag at any depth sets the value, so
     * a later txid overwrites an earlier one. Only local names are compared, so namespaces are
     * ignored. With no txid element the result carries null.
     */
    public static NewConfirmRegistrationRequest readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
        String _temptxid = null;
        while (xmler.hasNext()) {
            XMLEvent e = xmler.nextEvent();
            if (e.getEventType() == START_ELEMENT) {
                String name = e.asStartElement().getName().getLocalPart();
                if("txid".equals(name) && xmler.hasNext()) {
                    // The text right after the txid start tag is read, joined from all its
                    // characters events. An empty element yields an END_ELEMENT here, so txid
                    // stays null rather than becoming an empty string.
                    XMLEvent next = xmler.nextEvent();
                    if(next.isCharacters()) {
                        _temptxid = StaxUtils.readCharacters(xmler, next);
                    }
                }
            } else if (e.getEventType() == END_ELEMENT) {
                if ("newconfirmregistration".equals(e.asEndElement().getName().getLocalPart()))
                    break;
            }
        }

        return new NewConfirmRegistrationRequest(_temptxid);
    }

    public static void writeToXMLStream(NewConfirmRegistrationRequest model, XMLStreamWriter xmlsw) throws XMLStreamException {
        // The arguments are encoding then version, giving a declaration of version 1.0 with
        // encoding utf-8.
        xmlsw.writeStartDocument("utf-8","1.0");
        
        xmlsw.writeStartElement("newconfirmregistration");
        
        
        // A null txid omits the element entirely, which the reader turns back into null.
        if(model.getTxid() != null) {
            xmlsw.writeStartElement("txid");
            xmlsw.writeCharacters(APIUtils.toString(model.getTxid()));
            xmlsw.writeEndElement();
        }
        
        xmlsw.writeEndElement();
        xmlsw.writeEndDocument();
    }

    public static void writeToXMLEvent(NewConfirmRegistrationRequest model, XMLEventWriter xmlew) throws XMLStreamException {
        xmlew.add(StaxUtils.createStartDocument());
        
        xmlew.add(StaxUtils.createStartElement("newconfirmregistration"));
        
        
        if(model.getTxid() != null) {
            StaxUtils.writeElementAndContent(xmlew,"txid",model.getTxid());
        }
        
        xmlew.add(StaxUtils.createEndElement("newconfirmregistration"));
        xmlew.add(StaxUtils.createEndDocument());
    }
    
    /**
     * Used where a request is parsed: readXMLEvent fills model, and getModel returns null until it
     * has been called.
     */
    public static class NewConfirmRegistrationRequestStaxModel implements StaxRequestModel {
        private NewConfirmRegistrationRequest model;

        @Override
        public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
            model = NewConfirmRegistrationRequestStaxUtil.readFromXMLEvent(xmler);
        }

        public NewConfirmRegistrationRequest getModel() {
            return model;
        }
    }
    
    /**
     * Keeps the request to send and delegates each write callback to the matching static writer,
     * so both output forms carry identical content.
     */
    public static class NewConfirmRegistrationRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest {
        NewConfirmRegistrationRequest req;
        
        public NewConfirmRegistrationRequestStaxRequest(NewConfirmRegistrationRequest req) {
            this.req = req;
        }

        @Override
        public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
            NewConfirmRegistrationRequestStaxUtil.writeToXMLStream(req,xmlsw);
        }

        @Override
        public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
            NewConfirmRegistrationRequestStaxUtil.writeToXMLEvent(req, xmlew);
        }
    }
}
