/*
 * Converts a GetServiceAreaResponse, made of an int status and optional servicearea and time
 * strings, to and from a getservicearea XML document. AaeAPI.getServiceArea passes
 * GetServiceAreaResponseStaxResponse to the HTTP client, which fills it by running the static
 * reader, and then reads the result back. The two writers serve GetServiceAreaResponseStaxModel,
 * which emits the same layout as a stream or as events.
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

public class GetServiceAreaResponseStaxUtil implements XMLStreamConstants{
	/**
	 * Status starts at 0, so it stays 0 when the element is absent or empty, and AaeAPI treats
	 * that value as success.
	 */
	public static GetServiceAreaResponse readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException{
		int _tempstatus = 0;
		String _tempservicearea = null;
		String _temptime = null;
		while(xmler.hasNext()){
			XMLEvent e = xmler.nextEvent();
			if(e.getEventType()==START_ELEMENT){
				String name = e.asStartElement().getName().getLocalPart();
				if("status".equals(name) && xmler.hasNext()){ 
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters()){
						// Unlike the string fields, status reads only this one characters event
						// rather than the joined run. Integer.parseInt throws
						// NumberFormatException on text such as " 1" or "ok", while "-2" gives -2.
						_tempstatus = Integer.parseInt(next.asCharacters().getData());
					}
				}else if("servicearea".equals(name) && xmler.hasNext()){ 
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters()){
						_tempservicearea = StaxUtils.readCharacters(xmler, next);
					}
				}else if("time".equals(name) && xmler.hasNext()){ 
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters()){
						_temptime = StaxUtils.readCharacters(xmler, next);
					}
				}				
			}else if(e.getEventType()==END_ELEMENT){
				// Stops at the root end tag, so events after the document are left unread;
				// elements with other names, including unknown ones, are ignored on the way.
				if("getservicearea".equals(e.asEndElement().getName().getLocalPart()))
					break;
			}
		}
		return new GetServiceAreaResponse(_tempstatus,_tempservicearea,_temptime);
	}

	/**
	 * Status is always written, even when 0, because an int cannot be null; the two strings are
	 * omitted when they are null.
	 */
	public static void writeToXMLStream(GetServiceAreaResponse model, XMLStreamWriter xmlsw) throws XMLStreamException  {
		xmlsw.writeStartDocument("utf-8","1.0");
		xmlsw.writeStartElement("getservicearea");
		xmlsw.writeStartElement("status");
		xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
		xmlsw.writeEndElement();
		if(model.getServicearea()!=null){
			xmlsw.writeStartElement("servicearea");
			xmlsw.writeCharacters(APIUtils.toString(model.getServicearea()));
			xmlsw.writeEndElement();
		}
		if(model.getTime()!=null){
			xmlsw.writeStartElement("time");
			xmlsw.writeCharacters(APIUtils.toString(model.getTime()));
			xmlsw.writeEndElement();
		}
		xmlsw.writeEndElement();
		xmlsw.writeEndDocument();
	}
	
	public static void writeToXMLEvent(GetServiceAreaResponse model, XMLEventWriter xmlew) throws XMLStreamException  {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("getservicearea"));
		StaxUtils.writeElementAndContent(xmlew,"status",model.getStatus());
		if(model.getServicearea()!=null){
			StaxUtils.writeElementAndContent(xmlew,"servicearea",model.getServicearea());
		}
		if(model.getTime()!=null){
			StaxUtils.writeElementAndContent(xmlew,"time",model.getTime());
		}
		xmlew.add(StaxUtils.createEndElement("getservicearea"));
		xmlew.add(StaxUtils.createEndDocument());		
	}

	/**
	 * Callback for the HTTP client: readFromXMLEvent stores the parsed model, and getResponse
	 * returns null until that has happened.
	 */
	public static class GetServiceAreaResponseStaxResponse extends HttpClienletStaxResponse {
		GetServiceAreaResponse rsp;

		public GetServiceAreaResponseStaxResponse(){}
		
		public void readFromXMLEvent(XMLEventReader xmler)
				throws XMLStreamException {
			rsp = GetServiceAreaResponseStaxUtil.readFromXMLEvent(xmler);
		}

		public GetServiceAreaResponse getResponse(){
			return rsp;
		}
	}
	
	/**
	 * Writes a given response model as XML through either writer type by delegating to the static
	 * writers.
	 */
	public static class GetServiceAreaResponseStaxModel implements StaxResponseModel , StaxEventResponseModel {
		private GetServiceAreaResponse model;
		public GetServiceAreaResponseStaxModel(GetServiceAreaResponse model){
			this.model = model;
		}
		public void writeXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
			GetServiceAreaResponseStaxUtil.writeToXMLStream(model, xmlsw);
		}

		public void writeXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
			GetServiceAreaResponseStaxUtil.writeToXMLEvent(model, xmlew);
			
		}	
		
	}

}
