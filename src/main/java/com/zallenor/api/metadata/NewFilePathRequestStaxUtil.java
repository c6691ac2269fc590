/*
 * Converts a new-file-path request, a newfilepath root with optional relayid and mdtoken text
 * elements, between XML and a NewFilePathRequest. A client sends it through the nested request
 * class using either the cursor or event writer. The receiver rebuilds it with the nested model
 * class, which calls readFromXMLEvent. Null fields are omitted on writing and come back null on
 * reading.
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

public class NewFilePathRequestStaxUtil implements XMLStreamConstants {

	/**
	 * Loops until the newfilepath end tag or the end of input, so the reader may be positioned
	 * before or after the start-document event; unrelated elements are ignored.
	 */
	public static NewFilePathRequest readFromXMLEvent(XMLEventReader xmler)
			throws XMLStreamException {
		// Each stays null if its element is missing, empty, or starts with something other than
		// text, such as a comment.
		String relayid = null, mdtoken = null;
		while (xmler.hasNext()) {
			XMLEvent event = xmler.nextEvent();
			if (event.getEventType() == START_ELEMENT) {
				String name = event.asStartElement().getName().getLocalPart();
				if ("relayid".equals(name)) {
					if (xmler.hasNext()) {
						event = xmler.nextEvent();
						// Text the parser splits into several characters events is joined.
						if (event.isCharacters()) {
							relayid = StaxUtils.readCharacters(xmler, event);
						}
					}
				} else if ("mdtoken".equals(name)) {
					// Checking hasNext first means input cut off right after the start tag returns
					// the values read so far instead of failing on nextEvent.
					if (xmler.hasNext()) {
						event = xmler.nextEvent();
						if (event.isCharacters()) {
							mdtoken = StaxUtils.readCharacters(xmler, event);
						}
					}
				}
			} else if (event.getEventType() == END_ELEMENT) {
				String name = event.asEndElement().getName().getLocalPart();
				if ("newfilepath".equals(name)) {
					break;
				}
			}
		}

		return new NewFilePathRequest(relayid, mdtoken);
	}

	public static void writeToXMLStream(NewFilePathRequest model,
			XMLStreamWriter xmlsw) throws XMLStreamException {
		xmlsw.writeStartDocument("utf-8", "1.0");
		xmlsw.writeStartElement("newfilepath");
		// Fields are written only when non-null, relayid before mdtoken; readFromXMLEvent accepts
		// either order.
		if (model.getRelayid() != null) {
			xmlsw.writeStartElement("relayid");
			xmlsw.writeCharacters(APIUtils.toString(model.getRelayid()));
			xmlsw.writeEndElement();
		}
		if (model.getMdtoken() != null) {
			xmlsw.writeStartElement("mdtoken");
			xmlsw.writeCharacters(APIUtils.toString(model.getMdtoken()));
			xmlsw.writeEndElement();
		}
		xmlsw.writeEndElement();
		xmlsw.writeEndDocument();
	}

	public static void writeToXMLEvent(NewFilePathRequest model,
			XMLEventWriter xmlew) throws XMLStreamException {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("newfilepath"));
		if (model.getRelayid() != null)
			StaxUtils.writeElementAndContent(xmlew, "relayid",
					model.getRelayid());
		if (model.getMdtoken() != null)
			StaxUtils.writeElementAndContent(xmlew, "mdtoken",
					model.getMdtoken());
		xmlew.add(StaxUtils.createEndElement("newfilepath"));
		xmlew.add(StaxUtils.createEndDocument());
	}

	public static class NewFilePathRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest{
		/**
		 * Set by the constructor; both sendToXMLStream and writeToXMLEvent serialize this same
		 * request.
		 */
		NewFilePathRequest req;
		
		public NewFilePathRequestStaxRequest(NewFilePathRequest req)
		{
			this.req = req;
		}
		
		@Override
		public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
			writeToXMLStream(req, xmlsw);
		}

		@Override
		public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
			NewFilePathRequestStaxUtil.writeToXMLEvent(req, xmlew);								
		}
	}
	
	public static class NewFilePathRequestStaxModel implements StaxRequestModel {
		private NewFilePathRequest model;
		
		@Override
		public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
			// Replaces any prior model; getModel returns null before the first call.
			model = readFromXMLEvent(xmler);
		}

		public NewFilePathRequest getModel() {
		    return model;
		  }
	}
}
