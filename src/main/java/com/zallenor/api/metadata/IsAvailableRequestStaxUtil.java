/*
 * Converts an is-available request, an isavailable root with an optional pairid text element,
 * between XML and an IsAvailableRequest. A client wraps the request in the nested request class,
 * which writes it through the cursor or event writer. A server reads it back with the nested model
 * class, which delegates to readFromXMLEvent. A null pairid is left out on writing and comes back
 * null on reading, so the two sides round-trip.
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

public class IsAvailableRequestStaxUtil implements XMLStreamConstants {

	public static IsAvailableRequest readFromXMLEvent(XMLEventReader xmler)
			throws XMLStreamException {
		// Remains null when pairid is absent, empty or starts with a comment, since only a
		// characters event straight after the start tag is read.
		String pairid=null;
		while(xmler.hasNext())
		{
			XMLEvent event = xmler.nextEvent();
			if(event.getEventType() == START_ELEMENT)
			{
				String name =event.asStartElement().getName().getLocalPart();
				if("pairid".equals(name))
				{
					if(xmler.hasNext())
					{
						event = xmler.nextEvent();
						if(event.isCharacters())
						{
							// Text the parser splits into several characters events is joined.
							pairid = StaxUtils.readCharacters(xmler, event);
						}
					}
				}
			}
			else if (event.getEventType() == END_ELEMENT){
				String name = event.asEndElement().getName().getLocalPart();
				// The loop ends at the isavailable end tag or when input runs out; unknown
				// elements are skipped, and matching uses local names only.
				if("isavailable".equals(name))
				{
					break;
				}
			}
		}
		
		return new IsAvailableRequest(pairid);
	}

	public static void writeToXMLStream(IsAvailableRequest model, XMLStreamWriter xmlsw)
			throws XMLStreamException {
		xmlsw.writeStartDocument("utf-8", "1.0");
		xmlsw.writeStartElement("isavailable");
		// Omitting the element keeps the null that readFromXMLEvent yields for a missing pairid.
		if (model.getPairid() != null) {
			xmlsw.writeStartElement("pairid");
			xmlsw.writeCharacters(APIUtils.toString(model.getPairid()));
			xmlsw.writeEndElement();
		}
		xmlsw.writeEndElement();
		xmlsw.writeEndDocument();
	}
	
	public static void writeToXMLEvent(IsAvailableRequest model, XMLEventWriter xmlew)
			throws XMLStreamException {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("isavailable"));
		if(model.getPairid()!=null)
			StaxUtils.writeElementAndContent(xmlew,"pairid", model.getPairid());
		xmlew.add(StaxUtils.createEndElement("isavailable"));
		xmlew.add(StaxUtils.createEndDocument());		
	}

	public static class IsAvailableRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest{
		/**
		 * Set once by the constructor and read by both write methods, so the same request can be
		 * sent through either API.
		 */
		IsAvailableRequest req;
		
		public IsAvailableRequestStaxRequest(IsAvailableRequest req)
		{
			this.req = req;
		}
		
		@Override
		public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
			writeToXMLStream(req, xmlsw);
		}

		@Override
		public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
			IsAvailableRequestStaxUtil.writeToXMLEvent(req, xmlew);								
		}
	}
	
	public static class IsAvailableRequestStaxModel implements StaxRequestModel {
		private IsAvailableRequest model;
		
		@Override
		public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
			// Replaces any earlier model; getModel returns null until this has run.
			model = readFromXMLEvent(xmler);
		}

		public IsAvailableRequest getModel() {
			return model;
		}
	}
}
