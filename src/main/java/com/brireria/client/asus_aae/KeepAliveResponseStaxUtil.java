/*
 * Maps a KeepAliveResponse, an int status and an optional time string, to and from a keepalive XML
 * document. KeepAliveResponseStaxResponse receives the reply for AaeAPI.keepAlive by running the
 * static reader. KeepAliveResponseStaxModel writes a model out through either writer.
 */
package com.brireria.client.asus_aae;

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

public class KeepAliveResponseStaxUtil implements XMLStreamConstants{
	/**
	 * Status defaults to 0 and time to null, so a reply without a status element reads as status
	 * 0, which AaeAPI.keepAlive accepts.
	 */
	public static KeepAliveResponse readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException{
		int _tempstatus = 0;
		String _temptime = null;
		while(xmler.hasNext()){
			XMLEvent e = xmler.nextEvent();
			if(e.getEventType()==START_ELEMENT){
				String name = e.asStartElement().getName().getLocalPart();
				if("status".equals(name) && xmler.hasNext()){ 
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters()){
						// Only this single characters event is parsed. Text with surrounding
						// whitespace or non-digits makes Integer.parseInt throw
						// NumberFormatException.
						_tempstatus = Integer.parseInt(next.asCharacters().getData());
					}
				}else if("time".equals(name) && xmler.hasNext()){ 
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters()){
						_temptime = StaxUtils.readCharacters(xmler, next);
					}
				}				
			}else if(e.getEventType()==END_ELEMENT){
				// The response uses the same keepalive root name as the request, so the loop ends
				// at that root end tag for either document.
				if("keepalive".equals(e.asEndElement().getName().getLocalPart()))
					break;
			}
		}
		return new KeepAliveResponse(_tempstatus,_temptime);
	}

	/**
	 * Status is written even when 0, while time is omitted when null, so reading the output back
	 * gives null for it again.
	 */
	public static void writeToXMLStream(KeepAliveResponse model, XMLStreamWriter xmlsw) throws XMLStreamException  {
		xmlsw.writeStartDocument("utf-8","1.0");
		xmlsw.writeStartElement("keepalive");
		xmlsw.writeStartElement("status");
		xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
		xmlsw.writeEndElement();
		if(model.getTime()!=null){
			xmlsw.writeStartElement("time");
			xmlsw.writeCharacters(APIUtils.toString(model.getTime()));
			xmlsw.writeEndElement();
		}
		xmlsw.writeEndElement();
		xmlsw.writeEndDocument();
	}
	
	public static void writeToXMLEvent(KeepAliveResponse model, XMLEventWriter xmlew) throws XMLStreamException  {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("keepalive"));
		StaxUtils.writeElementAndContent(xmlew,"status",model.getStatus());
		if(model.getTime()!=null){
			StaxUtils.writeElementAndContent(xmlew,"time",model.getTime());
		}
		xmlew.add(StaxUtils.createEndElement("keepalive"));
		xmlew.add(StaxUtils.createEndDocument());		
	}

	/**
	 * getResponse returns null until the client has called readFromXMLEvent, so it must only be
	 * read after process returns.
	 */
	public static class KeepAliveResponseStaxResponse extends HttpClienletStaxResponse {
		KeepAliveResponse rsp;

		public KeepAliveResponseStaxResponse(){}
		
		public void readFromXMLEvent(XMLEventReader xmler)
				throws XMLStreamException {
			rsp = KeepAliveResponseStaxUtil.readFromXMLEvent(xmler);
		}

		public KeepAliveResponse getResponse(){
			return rsp;
		}
	}
	
	/**
	 * Delegates both write forms to the static writers, using the model given at construction.
	 */
	public static class KeepAliveResponseStaxModel implements StaxResponseModel , StaxEventResponseModel {
		private KeepAliveResponse model;
		public KeepAliveResponseStaxModel(KeepAliveResponse model){
			this.model = model;
		}
		public void writeXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
			KeepAliveResponseStaxUtil.writeToXMLStream(model, xmlsw);
		}

		public void writeXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
			KeepAliveResponseStaxUtil.writeToXMLEvent(model, xmlew);
			
		}	
		
	}

}
