/*
 * Converts DeleteAccountResponse to and from XML as a deleteaccount root holding one status
 * element. The reader scans events for status and stops at the deleteaccount end tag or at the end
 * of input. The stream and event writers emit the same two-level layout. Nested adapters give the
 * reader to the HTTP client as a response and both writers to the server side as a response model.
 */
package com.brireria.bo.model;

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

public class DeleteAccountResponseStaxUtil implements XMLStreamConstants {
    
    public static DeleteAccountResponse readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {

        // Stays 0 when status is absent, empty or not directly followed by text, so a reply with
        // no status reads the same as one with status 0.
        int _tempstatus = 0;

        while (xmler.hasNext()) {
            XMLEvent e = xmler.nextEvent();
            if (e.getEventType() == START_ELEMENT) {
                String name = e.asStartElement().getName().getLocalPart();
                if ("status".equals(name) && xmler.hasNext()) {
                    XMLEvent next = xmler.nextEvent();
                    if (next.isCharacters()) {
                        // Text that is not a plain integer, such as "ok", raises
                        // NumberFormatException out of this method.
                        _tempstatus = Integer.parseInt(next.asCharacters().getData());
                    }
                }
            } else if (e.getEventType() == END_ELEMENT) {
                // The request also uses deleteaccount as its root, so both directions stop at the
                // same end tag name.
                if ("deleteaccount".equals(e.asEndElement().getName().getLocalPart())) {
                    break;
                }
            }
        }

        return new DeleteAccountResponse(_tempstatus);

    }

    public static void writeToXMLStream(DeleteAccountResponse model, XMLStreamWriter xmlsw) throws XMLStreamException {

        xmlsw.writeStartDocument("utf-8", "1.0");

        xmlsw.writeStartElement("deleteaccount");

        xmlsw.writeStartElement("status");
        xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
        xmlsw.writeEndElement();

        xmlsw.writeEndElement();

        xmlsw.writeEndDocument();

    }

    public static void writeToXMLEvent(DeleteAccountResponse model, XMLEventWriter xmlew) throws XMLStreamException {

        xmlew.add(StaxUtils.createStartDocument());

        xmlew.add(StaxUtils.createStartElement("deleteaccount"));

        StaxUtils.writeElementAndContent(xmlew, "status", model.getStatus());

        xmlew.add(StaxUtils.createEndElement("deleteaccount"));

        xmlew.add(StaxUtils.createEndDocument());

    }

    public static class DeleteAccountResponseStaxResponse extends HttpClienletStaxResponse {

        /**
         * Null until readFromXMLEvent has run, and getResponse returns whatever was last read.
         */
        DeleteAccountResponse rsp;

        @Override
        public void readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
            rsp = DeleteAccountResponseStaxUtil.readFromXMLEvent(xmler);
        }

        public DeleteAccountResponse getResponse() {
            return rsp;
        }

    }
    
    public static class DeleteAccountResponseStaxModel implements StaxResponseModel, StaxEventResponseModel {
    	private DeleteAccountResponse model;
    	
    	/**
    	 * Both writers write the given model as it is, and a null model fails when getStatus is
    	 * called.
    	 */
    	public DeleteAccountResponseStaxModel(DeleteAccountResponse model) {
    		this.model = model;
    	}

		@Override
		public void writeXMLStream(XMLStreamWriter xmlsw)
				throws XMLStreamException {
			DeleteAccountResponseStaxUtil.writeToXMLStream(model, xmlsw);
		}
		
		public void writeXMLEvent(XMLEventWriter xmlew)
				throws XMLStreamException {
			DeleteAccountResponseStaxUtil.writeToXMLEvent(model, xmlew);
		}
    }
    
}
