/*
 * Converts a health-status response, a single integer status under a healthstatus root, between
 * XML and a HealthStatusResponse. One reader handles StAX events, and two writers cover both the
 * cursor and the event API. The nested response class lets a client fill the model from a reply
 * stream, and the nested model class lets a server emit it through either writer.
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

public class HealthStatusResponseStaxUtil implements XMLStreamConstants {

	/**
	 * Scans events until the healthstatus end tag or the end of input, so it may start anywhere
	 * before the status element. Other elements are skipped, and namespaces are ignored because
	 * only local names are compared.
	 */
	public static HealthStatusResponse readFromXMLEvent(XMLEventReader xmler)
			throws XMLStreamException {
		// Stays 0 if no status element is seen or it is empty, since then the event after the
		// start tag is its end tag rather than text.
		int status=0;
		while (xmler.hasNext()) {
			XMLEvent event = xmler.nextEvent();
			if (event.getEventType() == START_ELEMENT) {
				String name = event.asStartElement().getName().getLocalPart();
				if ("status".equals(name)) {
					if (xmler.hasNext()) {
						event = xmler.nextEvent();
						if (event.isCharacters()) {
							// Only the one characters event right after the start tag is parsed;
							// text that isn't a plain decimal int, such as " 7" with a space,
							// makes parseInt throw an unchecked NumberFormatException.
							status = Integer
									.parseInt(event.asCharacters().getData());
						}
					}
				}
			} else if (event.getEventType() == END_ELEMENT) {
				String name = event.asEndElement().getName().getLocalPart();
				if ("healthstatus".equals(name)) {
					break;
				}
			}
		}

		return new HealthStatusResponse(status);
	}
	
	public static void writeToXMLStream(HealthStatusResponse model, XMLStreamWriter xmlsw)
			throws XMLStreamException {
		// The status element is always written, with no null check.
		xmlsw.writeStartDocument("utf-8", "1.0");
		xmlsw.writeStartElement("healthstatus");
		xmlsw.writeStartElement("status");
		xmlsw.writeCharacters( APIUtils.toString(model.getStatus()) );
		xmlsw.writeEndElement();
		xmlsw.writeEndElement();
		xmlsw.writeEndDocument();
	}
	
	public static void writeToXMLEvent(HealthStatusResponse model, XMLEventWriter xmlew)
			throws XMLStreamException {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("healthstatus"));
		StaxUtils.writeElementAndContent(xmlew,"status", model.getStatus());
		xmlew.add(StaxUtils.createEndElement("healthstatus"));
		xmlew.add(StaxUtils.createEndDocument());
	}
	
	public static class HealthStatusResponseStaxResponse extends HttpClienletStaxResponse{
		/**
		 * Null until readFromXMLEvent has run, so getResponse gives a model only after the reply
		 * is read.
		 */
		HealthStatusResponse rsp;
		@Override
		public void readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
			rsp = HealthStatusResponseStaxUtil.readFromXMLEvent(xmler);
		}
		
		public HealthStatusResponse getResponse(){
			return rsp;
		}
	}
	
	public static class HealthStatusResponseStaxModel implements StaxResponseModel ,StaxEventResponseModel {
		private HealthStatusResponse model;
		
		public HealthStatusResponseStaxModel(HealthStatusResponse model)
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
