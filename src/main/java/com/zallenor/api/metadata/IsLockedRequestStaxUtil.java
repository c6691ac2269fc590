/*
 * Converts a lock query, an islocked root with optional entry and sessionid text elements, between
 * XML and an IsLockedRequest. The nested request class writes a client's request through the
 * cursor or event API, and the nested model class lets the receiving side parse it with
 * readFromXMLEvent. Both writers skip null fields and the reader leaves absent ones null. For
 * example, a request with only an entry keeps a null sessionid across the trip.
 */
package com.zallenor.api.metadata;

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

public class IsLockedRequestStaxUtil implements XMLStreamConstants {

	/**
	 * Walks events until the islocked end tag or the end of input. Entry and sessionid may appear
	 * in either order, and a later occurrence that has text overwrites an earlier value.
	 */
	public static IsLockedRequest readFromXMLEvent(XMLEventReader xmler)
			throws XMLStreamException {
		String entry = null, sessionid = null;
		while (xmler.hasNext()) {
			XMLEvent event = xmler.nextEvent();
			if (event.getEventType() == START_ELEMENT) {
				String name = event.asStartElement().getName().getLocalPart();
				if ("entry".equals(name)) {
					if (xmler.hasNext()) {
						event = xmler.nextEvent();
						// The text right after the start tag is read, joined from all the
						// characters events the parser splits it into; a comment there leaves the
						// field null.
						if (event.isCharacters()) {
							entry = StaxUtils.readCharacters(xmler, event);
						}
					}
				} else if ("sessionid".equals(name)) {
					if (xmler.hasNext()) {
						event = xmler.nextEvent();
						if (event.isCharacters()) {
							sessionid = StaxUtils.readCharacters(xmler, event);
						}
					}
				}
			} else if (event.getEventType() == END_ELEMENT) {
				String name = event.asEndElement().getName().getLocalPart();
				if ("islocked".equals(name)) {
					break;
				}
			}
		}

		return new IsLockedRequest(entry, sessionid);
	}

	public static void writeToXMLStream(IsLockedRequest model,
			XMLStreamWriter xmlsw) throws XMLStreamException {
		xmlsw.writeStartDocument("utf-8", "1.0");
		xmlsw.writeStartElement("islocked");
		// Each optional field is written only when non-null, in the fixed order entry then
		// sessionid.
		if (model.getEntry() != null) {
			xmlsw.writeStartElement("entry");
			xmlsw.writeCharacters(APIUtils.toString(model.getEntry()));
			xmlsw.writeEndElement();
		}
		if (model.getSessionid() != null) {
			xmlsw.writeStartElement("sessionid");
			xmlsw.writeCharacters(APIUtils.toString(model.getSessionid()));
			xmlsw.writeEndElement();
		}
		xmlsw.writeEndElement();
		xmlsw.writeEndDocument();
	}

	public static void writeToXMLEvent(IsLockedRequest model,
			XMLEventWriter xmlew) throws XMLStreamException {
		// Emits the same elements as writeToXMLStream, built through StaxUtils helpers instead of
		// direct writer calls.
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("islocked"));
		if (model.getEntry() != null)
			StaxUtils.writeElementAndContent(xmlew, "entry", model.getEntry());
		if (model.getSessionid() != null)
			StaxUtils.writeElementAndContent(xmlew, "sessionid", model.getSessionid());
		xmlew.add(StaxUtils.createEndElement("islocked"));
		xmlew.add(StaxUtils.createEndDocument());
	}

	public static class IsLockedRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest{
		/**
		 * Set by the constructor and serialized on each send by whichever writer is called.
		 */
		IsLockedRequest req;
		
		public IsLockedRequestStaxRequest(IsLockedRequest req)
		{
			this.req = req;
		}
		
		@Override
		public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
			writeToXMLStream(req, xmlsw);
		}

		@Override
		public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
			IsLockedRequestStaxUtil.writeToXMLEvent(req, xmlew);								
		}
	}
	
	public static class IsLockedRequestStaxModel implements StaxRequestModel {
		private IsLockedRequest model;
		
		@Override
		public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
			// A new call replaces the held request; getModel returns null until this has run.
			model = readFromXMLEvent(xmler);
		}

		public IsLockedRequest getModel() {
		    return model;
		  }
	}
}
