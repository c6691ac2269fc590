/*
 * Maps an is-available response, a required integer status and an optional logmessage under an
 * isavailable root, to and from XML. readFromXMLEvent backs the nested client response class. The
 * two writers back the nested model class, which emits the response through the cursor or event
 * API. Both writers give the same element order, status then logmessage.
 */
package com.zallenor.api.metadata;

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

public class IsAvailableResponseStaxUtil implements XMLStreamConstants {

	/**
	 * Reads child elements until the isavailable end tag or the end of input. Elements may come in
	 * any order and unknown ones are skipped, because each start tag is matched by local name
	 * alone.
	 */
	public static IsAvailableResponse readFromXMLEvent(XMLEventReader xmler)
			throws XMLStreamException {
		// Defaults used when an element is missing: status 0 and logmessage null.
		int status=0;
		String logmessage=null;
		while (xmler.hasNext()) {
			XMLEvent event = xmler.nextEvent();
			if (event.getEventType() == START_ELEMENT) {
				String name = event.asStartElement().getName().getLocalPart();
				if ("status".equals(name)) {
					if (xmler.hasNext()) {
						event = xmler.nextEvent();
						if (event.isCharacters()) {
							// Parses just the single characters event after the tag, so
							// surrounding whitespace or non-numeric text makes parseInt throw
							// NumberFormatException out of this method.
							status = Integer
									.parseInt(event.asCharacters().getData());
						}
					}
				}
				else if("logmessage".equals(name)){
					if (xmler.hasNext()) {
						event = xmler.nextEvent();
						// A long or entity-split message comes in several characters events,
						// which are joined.
						if (event.isCharacters()) {
							logmessage = StaxUtils.readCharacters(xmler, event);
						}
					}
				}
			} else if (event.getEventType() == END_ELEMENT) {
				String name = event.asEndElement().getName().getLocalPart();
				if ("isavailable".equals(name)) {
					break;
				}
			}
		}

		return new IsAvailableResponse(status,logmessage);
	}
	
	public static void writeToXMLStream(IsAvailableResponse model, XMLStreamWriter xmlsw)
			throws XMLStreamException {
		xmlsw.writeStartDocument("utf-8", "1.0");
		xmlsw.writeStartElement("isavailable");
		xmlsw.writeStartElement("status");
		xmlsw.writeCharacters( APIUtils.toString(model.getStatus()) );
		xmlsw.writeEndElement();
		// A null message is left out, and the reader then returns null for it again; status has no
		// such check and is always written.
		if(model.getLogmessage()!=null){
			xmlsw.writeStartElement("logmessage");
			xmlsw.writeCharacters(APIUtils.toString(model.getLogmessage()));
			xmlsw.writeEndElement();
		}
		xmlsw.writeEndElement();
		xmlsw.writeEndDocument();
	}
	
	public static void writeToXMLEvent(IsAvailableResponse model, XMLEventWriter xmlew)
			throws XMLStreamException {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("isavailable"));
		StaxUtils.writeElementAndContent(xmlew,"status", model.getStatus());
		if(model.getLogmessage()!=null)
			StaxUtils.writeElementAndContent(xmlew,"logmessage", model.getLogmessage());
		xmlew.add(StaxUtils.createEndElement("isavailable"));
		xmlew.add(StaxUtils.createEndDocument());
	}
	
	public static class IsAvailableResponseStaxResponse extends HttpClienletStaxResponse{
		/**
		 * Null until readFromXMLEvent has been called on the reply.
		 */
		IsAvailableResponse rsp;
		@Override
		public void readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
			rsp = IsAvailableResponseStaxUtil.readFromXMLEvent(xmler);
		}
		
		public IsAvailableResponse getResponse(){
			return rsp;
		}
	}
	
	public static class IsAvailableResponseStaxModel implements StaxResponseModel ,StaxEventResponseModel {
		/**
		 * Set by the constructor and passed unchanged to whichever writer the caller invokes.
		 */
		private IsAvailableResponse model;
		
		public IsAvailableResponseStaxModel(IsAvailableResponse model)
		{
			this.model = model;
		}
		
		@Override
		public void writeXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
			writeToXMLStream(model, xmlsw);
		}

		@Override
		public void writeXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
			writeToXMLEvent(model, xmlew);
		}
	}
}
