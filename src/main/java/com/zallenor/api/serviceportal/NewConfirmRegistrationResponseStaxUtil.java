/*
 * Converts a new-confirm-registration response to and from XML with StAX. The XML is a
 * newconfirmregistration root with one integer status element. The static reader scans events
 * until the root closes, and the two writers produce the same document through a stream writer or
 * an event writer. The nested model class wraps a ready response for the side that writes it and
 * offers both writer forms. The nested response class receives the client's event reader and keeps
 * the parsed result for getResponse.
 */
package com.zallenor.api.serviceportal;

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
import javax.xml.stream.events.XMLEvent;

public class NewConfirmRegistrationResponseStaxUtil implements XMLStreamConstants {
    /**
     * status starts at 0 and stays 0 when the element is missing or empty, so on return those
     * cases cannot be told apart from a real status of 0.
     */
    public static NewConfirmRegistrationResponse readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
        int _tempstatus = 0;
        while (xmler.hasNext()) {
            XMLEvent e = xmler.nextEvent();
            if (e.getEventType() == START_ELEMENT) {
                String name = e.asStartElement().getName().getLocalPart();
                if("status".equals(name) && xmler.hasNext()) {
                    XMLEvent next = xmler.nextEvent();
                    if(next.isCharacters()) {
                        // Parses the text of this characters event as a decimal int; for example,
                        // text 200 gives 200. Text that is not a plain integer makes
                        // Integer.parseInt throw NumberFormatException, which is not caught here.
                        _tempstatus = Integer.parseInt(next.asCharacters().getData());
                    }
                }
            } else if (e.getEventType() == END_ELEMENT) {
                if ("newconfirmregistration".equals(e.asEndElement().getName().getLocalPart()))
                    break;
            }
        }

        return new NewConfirmRegistrationResponse(_tempstatus);
    }

    public static void writeToXMLStream(NewConfirmRegistrationResponse model, XMLStreamWriter xmlsw) throws XMLStreamException {
        xmlsw.writeStartDocument("utf-8","1.0");
        
        xmlsw.writeStartElement("newconfirmregistration");
        
        
        // Unlike the request's optional txid, status is a primitive and is always written, so a
        // response holding 0 still produces a status element.
        xmlsw.writeStartElement("status");
        xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
        xmlsw.writeEndElement();
        
        xmlsw.writeEndElement();
        xmlsw.writeEndDocument();
    }

    public static void writeToXMLEvent(NewConfirmRegistrationResponse model, XMLEventWriter xmlew) throws XMLStreamException {
        xmlew.add(StaxUtils.createStartDocument());
        
        xmlew.add(StaxUtils.createStartElement("newconfirmregistration"));
        
        
        StaxUtils.writeElementAndContent(xmlew,"status",model.getStatus());
        
        xmlew.add(StaxUtils.createEndElement("newconfirmregistration"));
        xmlew.add(StaxUtils.createEndDocument());
    }
    
    public static class NewConfirmRegistrationResponseStaxModel implements StaxResponseModel, StaxEventResponseModel {
        private NewConfirmRegistrationResponse model;
        
        public NewConfirmRegistrationResponseStaxModel(NewConfirmRegistrationResponse model) {
            this.model = model;
        }

        @Override
        public void writeXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
            NewConfirmRegistrationResponseStaxUtil.writeToXMLStream(model, xmlsw);
        }

        @Override
        public void writeXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
            NewConfirmRegistrationResponseStaxUtil.writeToXMLEvent(model, xmlew);
        }
    }
    
    public static class NewConfirmRegistrationResponseStaxResponse extends HttpClienletStaxResponse {
        NewConfirmRegistrationResponse rsp;

        @Override
        public void readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
            rsp = NewConfirmRegistrationResponseStaxUtil.readFromXMLEvent(xmler);
        }

        /**
         * Returns null until readFromXMLEvent has run.
         */
        public NewConfirmRegistrationResponse getResponse() {
            return rsp;
        }
    }
}
