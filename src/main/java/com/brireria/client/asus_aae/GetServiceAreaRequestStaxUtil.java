/*
 * Converts a GetServiceAreaRequest to and from a getservicearea XML document with StAX.
 * readFromXMLEvent scans events for userid and passwd elements and builds the model.
 * writeToXMLStream and writeToXMLEvent emit the same layout, one through a stream writer and one
 * through an event writer. GetServiceAreaRequestStaxRequest hands a model to the HTTP client for
 * sending, and GetServiceAreaRequestStaxModel holds a model parsed from events.
 */
package com.brireria.client.asus_aae;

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

public class GetServiceAreaRequestStaxUtil implements XMLStreamConstants{

	/**
	 * Children are matched by local name alone, in any order and at any depth, and other elements
	 * are skipped. Reading ends at the getservicearea end tag or when events run out, so a
	 * truncated document still returns a model with whatever fields were found.
	 */
	public static GetServiceAreaRequest readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException{
		String _tempuserid = null;
		String _temppasswd = null;
		while(xmler.hasNext()){
			XMLEvent e = xmler.nextEvent();
			if(e.getEventType()==START_ELEMENT){
				String name = e.asStartElement().getName().getLocalPart();
				// The characters events after the start tag are joined. An empty element yields
				// an end event instead, so the field stays null, not "".
				if("userid".equals(name) && xmler.hasNext()){ 
					// The event after the start tag is consumed whether or not it is text; when it
					// is not characters the field keeps its earlier value. If userid appears
					// twice, the later value wins.
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters()){
						_tempuserid = StaxUtils.readCharacters(xmler, next);
					}
				}else if("passwd".equals(name) && xmler.hasNext()){ 
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters()){
						_temppasswd = StaxUtils.readCharacters(xmler, next);
					}
				}				
			}else if(e.getEventType()==END_ELEMENT){
				if("getservicearea".equals(e.asEndElement().getName().getLocalPart()))
					break;
			}
		}
		return new GetServiceAreaRequest(_tempuserid,_temppasswd);
	}

	/**
	 * Null fields are left out rather than written empty, so reading the output back gives null
	 * again. The order here is fixed as userid then passwd, but the reader does not require it.
	 */
	public static void writeToXMLStream(GetServiceAreaRequest model, XMLStreamWriter xmlsw) throws XMLStreamException  {
		xmlsw.writeStartDocument("utf-8","1.0");
		xmlsw.writeStartElement("getservicearea");
		if(model.getUserid()!=null){
			xmlsw.writeStartElement("userid");
			xmlsw.writeCharacters(APIUtils.toString(model.getUserid()));
			xmlsw.writeEndElement();
		}
		if(model.getPasswd()!=null){
			xmlsw.writeStartElement("passwd");
			xmlsw.writeCharacters(APIUtils.toString(model.getPasswd()));
			xmlsw.writeEndElement();
		}
		xmlsw.writeEndElement();
		xmlsw.writeEndDocument();
	}
	
	/**
	 * Produces the same element layout as writeToXMLStream, but as event objects, which is the
	 * form HttpClienletStaxEventRequest asks for.
	 */
	public static void writeToXMLEvent(GetServiceAreaRequest model, XMLEventWriter xmlew) throws XMLStreamException  {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("getservicearea"));
		if(model.getUserid()!=null){
			StaxUtils.writeElementAndContent(xmlew,"userid",model.getUserid());
		}
		if(model.getPasswd()!=null){
			StaxUtils.writeElementAndContent(xmlew,"passwd",model.getPasswd());
		}
		xmlew.add(StaxUtils.createEndElement("getservicearea"));
		xmlew.add(StaxUtils.createEndDocument());		
	}

	/**
	 * Carries one request model for the HTTP client, which can ask for it as stream writes via
	 * sendToXMLStream or as events via writeToXMLEvent. Both paths delegate to the static writers
	 * with the stored model.
	 */
	public static class GetServiceAreaRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest{
		GetServiceAreaRequest req;
		public GetServiceAreaRequestStaxRequest(GetServiceAreaRequest req){
			this.req = req;
		}
		@Override
		public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
			GetServiceAreaRequestStaxUtil.writeToXMLStream(req, xmlsw);
		}
		@Override
		public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
			GetServiceAreaRequestStaxUtil.writeToXMLEvent(req,xmlew);
			
		}
	}
	/**
	 * Receiving-side holder; getModel returns null until readXMLEvent has parsed a document.
	 */
	public static class GetServiceAreaRequestStaxModel implements StaxRequestModel{
		private GetServiceAreaRequest model;
		
		public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
			model = GetServiceAreaRequestStaxUtil.readFromXMLEvent(xmler);
		}

		public GetServiceAreaRequest getModel() {
			return model;
		}		
	}
}
