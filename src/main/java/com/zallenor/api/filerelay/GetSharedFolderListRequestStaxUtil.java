/*
 * Converts GetSharedFolderListRequest to and from a "getsharedfolderlist" XML document with
 * optional token, scrip and userid elements. readFromXMLEvent scans events until the closing root
 * tag. The document can be written two ways: writeToXMLStream through an XMLStreamWriter, or
 * writeToXMLEvent through an XMLEventWriter built from StaxUtils events. The nested request class
 * exposes both writers, and the nested model stores the result of a read for getModel.
 */
package com.zallenor.api.filerelay;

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

public class GetSharedFolderListRequestStaxUtil implements XMLStreamConstants 
{
	/**
	 * The request class implements both the stream and event request forms, and each form forwards
	 * the same stored request to its matching static writer.
	 */
	public static class GetSharedFolderListRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest
	{
		GetSharedFolderListRequest req;
		
		public GetSharedFolderListRequestStaxRequest(GetSharedFolderListRequest req)
		{
			this.req = req;
		}
		
		@Override
		public void sendToXMLStream(XMLStreamWriter xmlsw)
				throws XMLStreamException {
			GetSharedFolderListRequestStaxUtil.writeToXMLStream(req, xmlsw);
		}

		@Override
		public void writeToXMLEvent(XMLEventWriter xmlew)
				throws XMLStreamException 
		{
			GetSharedFolderListRequestStaxUtil.writeToXMLEvent(req, xmlew);
		}
	}
	
	public static class GetSharedFolderListRequestStaxModel implements StaxRequestModel
	{
		/**
		 * Null until readXMLEvent has run.
		 */
		private GetSharedFolderListRequest model;

		@Override
		public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
			model = GetSharedFolderListRequestStaxUtil.readFromXMLEvent(xmler);
		}
		
		public GetSharedFolderListRequest getModel()
		{
			return this.model;
		}
	}
	

	public static GetSharedFolderListRequest readFromXMLEvent(XMLEventReader xmler)
		throws XMLStreamException
	{
		String _temptoken = null;
		// A request with no scrip element reads back as "system.new", while token and userid stay
		// null.
		String _tempscrip = "system.new";
		String _tempuserid = null;
				
		while(xmler.hasNext())
		{
			XMLEvent e = xmler.nextEvent();
			if(e.getEventType() == START_ELEMENT)
			{
				String name = e.asStartElement().getName().getLocalPart();
				
				// Each field joins the characters events after its start tag; an empty element
				// leaves the default in place and consumes the following event.
				if("token".equals(name) && xmler.hasNext())
				{
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters())
					{
						_temptoken = StaxUtils.readCharacters(xmler, next);
					}
					
					continue;
				}
				
				if("scrip".equals(name) && xmler.hasNext())
				{
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters())
					{
						_tempscrip = StaxUtils.readCharacters(xmler, next);
					}
					
					continue;
				}
				
				if("userid".equals(name) && xmler.hasNext())
				{
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters())
					{
						_tempuserid = StaxUtils.readCharacters(xmler, next);
					}
					
					continue;
				}
				
				
				
			}
			else if(e.getEventType() == END_ELEMENT)
			{
				// The root name is the same one GetSharedFolderListResponseStaxUtil reads and
				// writes.
				if("getsharedfolderlist".equals(e.asEndElement().getName().getLocalPart()))
					break;
			}
		}
		
		return new GetSharedFolderListRequest(_temptoken, _tempscrip, _tempuserid);
	}
	
	public static void writeToXMLStream(GetSharedFolderListRequest model, XMLStreamWriter xmlsw)
	throws XMLStreamException
	{
		xmlsw.writeStartDocument("utf-8", "1.0");
				
		xmlsw.writeStartElement("getsharedfolderlist");
		
		
		// Null fields are skipped, so a null scrip written here reads back as "system.new".
		if(model.getToken()!=null){
			xmlsw.writeStartElement("token");
			xmlsw.writeCharacters(APIUtils.toString(model.getToken()));
			xmlsw.writeEndElement();
		}
		
		if(model.getScrip()!=null){
			xmlsw.writeStartElement("scrip");
			xmlsw.writeCharacters(APIUtils.toString(model.getScrip()));
			xmlsw.writeEndElement();
		}
		
		if(model.getUserid()!=null){
			xmlsw.writeStartElement("userid");
			xmlsw.writeCharacters(APIUtils.toString(model.getUserid()));
			xmlsw.writeEndElement();
		}
		
		
		
		
		
		
		
		
		
		xmlsw.writeEndElement();
		
		xmlsw.writeEndDocument();
	}

	
	/**
	 * Mirrors writeToXMLStream element for element: same order and same null checks, so either
	 * writer gives the same element sequence.
	 */
	public static void writeToXMLEvent(GetSharedFolderListRequest model, XMLEventWriter xmlew)
		throws XMLStreamException {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("getsharedfolderlist"));
		
		if(model.getToken()!=null){
			StaxUtils.writeElementAndContent(xmlew, "token", model.getToken());
		}
		
		if(model.getScrip()!=null){
			StaxUtils.writeElementAndContent(xmlew, "scrip", model.getScrip());
		}
		
		if(model.getUserid()!=null){
			StaxUtils.writeElementAndContent(xmlew, "userid", model.getUserid());
		}
		
		
		
		// The end element is created by name, so it must repeat the root name opened above.
		xmlew.add(StaxUtils.createEndElement("getsharedfolderlist"));
		xmlew.add(StaxUtils.createEndDocument());
		
	}
}
