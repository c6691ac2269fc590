/*
 * Maps a KeepAliveRequest with cusid, deviceid and deviceticket strings to and from a keepalive
 * XML document. AaeAPI.keepAlive wraps the model in KeepAliveRequestStaxRequest, and the HTTP
 * client pulls the XML out through one of the two writers. KeepAliveRequestStaxModel runs the
 * reader to rebuild a model from events. The reader and both writers repeat the same element
 * names, so renaming an element means changing all three.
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

public class KeepAliveRequestStaxUtil implements XMLStreamConstants{

	/**
	 * Each field starts null and is set only when its element carries text, and a repeated element
	 * overwrites the earlier value. The constructor receives the fields in cusid, deviceid,
	 * deviceticket order.
	 */
	public static KeepAliveRequest readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException{
		String _tempcusid = null;
		String _tempdeviceid = null;
		String _tempdeviceticket = null;
		while(xmler.hasNext()){
			XMLEvent e = xmler.nextEvent();
			if(e.getEventType()==START_ELEMENT){
				String name = e.asStartElement().getName().getLocalPart();
				if("cusid".equals(name) && xmler.hasNext()){ 
					// The event after the start tag is consumed even when it is not text. For an
					// empty element that event is the element's own end tag, which the loop does
					// not need.
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters()){
						_tempcusid = StaxUtils.readCharacters(xmler, next);
					}
				}else if("deviceid".equals(name) && xmler.hasNext()){ 
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters()){
						_tempdeviceid = StaxUtils.readCharacters(xmler, next);
					}
				}else if("deviceticket".equals(name) && xmler.hasNext()){ 
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters()){
						_tempdeviceticket = StaxUtils.readCharacters(xmler, next);
					}
				}				
			}else if(e.getEventType()==END_ELEMENT){
				// Reading stops at the keepalive end tag. If the stream ends first, the loop exits
				// on hasNext and the fields found so far are returned.
				if("keepalive".equals(e.asEndElement().getName().getLocalPart()))
					break;
			}
		}
		return new KeepAliveRequest(_tempcusid,_tempdeviceid,_tempdeviceticket);
	}

	/**
	 * Writes only the non-null children, in fixed order. A model with all three fields null yields
	 * an empty keepalive element, which the reader turns back into a model of three nulls.
	 */
	public static void writeToXMLStream(KeepAliveRequest model, XMLStreamWriter xmlsw) throws XMLStreamException  {
		xmlsw.writeStartDocument("utf-8","1.0");
		xmlsw.writeStartElement("keepalive");
		if(model.getCusid()!=null){
			xmlsw.writeStartElement("cusid");
			xmlsw.writeCharacters(APIUtils.toString(model.getCusid()));
			xmlsw.writeEndElement();
		}
		if(model.getDeviceid()!=null){
			xmlsw.writeStartElement("deviceid");
			xmlsw.writeCharacters(APIUtils.toString(model.getDeviceid()));
			xmlsw.writeEndElement();
		}
		if(model.getDeviceticket()!=null){
			xmlsw.writeStartElement("deviceticket");
			xmlsw.writeCharacters(APIUtils.toString(model.getDeviceticket()));
			xmlsw.writeEndElement();
		}
		xmlsw.writeEndElement();
		xmlsw.writeEndDocument();
	}
	
	/**
	 * Event form of writeToXMLStream with the same element layout and the same rule of leaving out
	 * null fields.
	 */
	public static void writeToXMLEvent(KeepAliveRequest model, XMLEventWriter xmlew) throws XMLStreamException  {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("keepalive"));
		if(model.getCusid()!=null){
			StaxUtils.writeElementAndContent(xmlew,"cusid",model.getCusid());
		}
		if(model.getDeviceid()!=null){
			StaxUtils.writeElementAndContent(xmlew,"deviceid",model.getDeviceid());
		}
		if(model.getDeviceticket()!=null){
			StaxUtils.writeElementAndContent(xmlew,"deviceticket",model.getDeviceticket());
		}
		xmlew.add(StaxUtils.createEndElement("keepalive"));
		xmlew.add(StaxUtils.createEndDocument());		
	}

	/**
	 * Holds the model passed in by AaeAPI.keepAlive until the client asks it to write itself as a
	 * stream or as events.
	 */
	public static class KeepAliveRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest{
		KeepAliveRequest req;
		public KeepAliveRequestStaxRequest(KeepAliveRequest req){
			this.req = req;
		}
		@Override
		public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
			KeepAliveRequestStaxUtil.writeToXMLStream(req, xmlsw);
		}
		@Override
		public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
			KeepAliveRequestStaxUtil.writeToXMLEvent(req,xmlew);
			
		}
	}
	/**
	 * getModel returns null until readXMLEvent has run.
	 */
	public static class KeepAliveRequestStaxModel implements StaxRequestModel{
		private KeepAliveRequest model;
		
		public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
			model = KeepAliveRequestStaxUtil.readFromXMLEvent(xmler);
		}

		public KeepAliveRequest getModel() {
			return model;
		}		
	}
}
