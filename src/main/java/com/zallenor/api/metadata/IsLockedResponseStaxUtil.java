/*
 * Converts a lock-query response, two integers status and locked under an islocked root, between
 * XML and an IsLockedResponse. The client-side nested response class parses a reply with
 * readFromXMLEvent. The nested model class emits one through the cursor or event writer, and both
 * writers put status before locked.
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

public class IsLockedResponseStaxUtil implements XMLStreamConstants {

	public static IsLockedResponse readFromXMLEvent(XMLEventReader xmler)
			throws XMLStreamException {
		// Both stay 0 when their element is missing or empty, so a reply lacking locked reads the
		// same as one with locked 0.
		int status = 0;
		int locked = 0;
		while (xmler.hasNext()) {
			XMLEvent event = xmler.nextEvent();
			if (event.getEventType() == START_ELEMENT) {
				String name = event.asStartElement().getName().getLocalPart();
				if ("status".equals(name)) {
					if (xmler.hasNext()) {
						event = xmler.nextEvent();
						if (event.isCharacters()) {
							// Only the one characters event right after the tag is parsed;
							// whitespace or non-digit text there makes parseInt throw
							// NumberFormatException, ending the read.
							status = Integer
									.parseInt(event.asCharacters().getData());
						}
					}
				} else if ("locked".equals(name)) {
					if (xmler.hasNext()) {
						event = xmler.nextEvent();
						if (event.isCharacters()) {
							locked = Integer
									.parseInt(event.asCharacters().getData());
						}
					}
				}
			} else if (event.getEventType() == END_ELEMENT) {
				String name = event.asEndElement().getName().getLocalPart();
				// Stops at the islocked end tag or the end of input; elements with other names are
				// skipped.
				if ("islocked".equals(name)) {
					break;
				}
			}
		}

		return new IsLockedResponse(status, locked);
	}

	public static void writeToXMLStream(IsLockedResponse model,
			XMLStreamWriter xmlsw) throws XMLStreamException {
		xmlsw.writeStartDocument("utf-8", "1.0");
		xmlsw.writeStartElement("islocked");
		// Both elements are always written, with no null checks.
		xmlsw.writeStartElement("status");
		xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
		xmlsw.writeEndElement();
		xmlsw.writeStartElement("locked");
		xmlsw.writeCharacters(APIUtils.toString(model.getLocked()));
		xmlsw.writeEndElement();
		xmlsw.writeEndElement();
		xmlsw.writeEndDocument();
	}

	public static void writeToXMLEvent(IsLockedResponse model,
			XMLEventWriter xmlew) throws XMLStreamException {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("islocked"));
		StaxUtils.writeElementAndContent(xmlew, "status", model.getStatus());
		StaxUtils.writeElementAndContent(xmlew, "locked", model.getLocked());
		xmlew.add(StaxUtils.createEndElement("islocked"));
		xmlew.add(StaxUtils.createEndDocument());
	}

	public static class IsLockedResponseStaxResponse extends HttpClienletStaxResponse {
		/**
		 * Null until readFromXMLEvent has parsed the reply.
		 */
		IsLockedResponse rsp;

		@Override
		public void readFromXMLEvent(XMLEventReader xmler)
				throws XMLStreamException {
			rsp = IsLockedResponseStaxUtil.readFromXMLEvent(xmler);
		}

		public IsLockedResponse getResponse() {
			return rsp;
		}
	}

	public static class IsLockedResponseStaxModel implements StaxResponseModel,
			StaxEventResponseModel {
		private IsLockedResponse model;

		/**
		 * Holds the response to send; the writers read it only when called.
		 */
		public IsLockedResponseStaxModel(IsLockedResponse model) {
			this.model = model;
		}

		@Override
		public void writeXMLStream(XMLStreamWriter xmlsw)
				throws XMLStreamException {
			writeToXMLStream(model, xmlsw);
		}

		@Override
		public void writeXMLEvent(XMLEventWriter xmlew)
				throws XMLStreamException {
			writeToXMLEvent(model, xmlew);
		}
	}
}
