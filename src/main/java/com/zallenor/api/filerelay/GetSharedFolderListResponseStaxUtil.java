/*
 * Converts GetSharedFolderListResponse to and from a "getsharedfolderlist" XML document holding a
 * status, an optional scrip and repeated folder elements. Reading collects fields until the
 * closing root tag, with each folder read by SharedFolderBaseStaxUtil. Writing has a stream form
 * and an event form that emit the same elements in the same order, with each folder again written
 * by SharedFolderBaseStaxUtil. The nested response class stores the parsed result, and the nested
 * model can write a response through either writer.
 */
package com.zallenor.api.filerelay;

import com.zallenor.http.api.APIUtils;
import com.zallenor.http.api.StaxEventResponseModel;
import com.zallenor.http.api.StaxResponseModel;
import com.zallenor.http.api.client.HttpClienletStaxResponse;
import com.zallenor.utils.xml.StaxUtils;

import java.util.LinkedList;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;

public class GetSharedFolderListResponseStaxUtil implements XMLStreamConstants
{
	public static class GetSharedFolderListResponseStaxResponse extends HttpClienletStaxResponse
	{
		GetSharedFolderListResponse rsp;
		
		@Override
		public void readFromXMLEvent(XMLEventReader xmler)
				throws XMLStreamException 
		{
			this.rsp = GetSharedFolderListResponseStaxUtil.readFromXMLEvent(xmler);
		}
		
		public GetSharedFolderListResponse getResponse()
		{
			return this.rsp;
		}
	}
	
	/**
	 * Implementing both model interfaces lets callers choose the stream or the event writer for
	 * the same response.
	 */
	public static class GetSharedFolderListResponseStaxModel implements StaxResponseModel, StaxEventResponseModel
	{
		private GetSharedFolderListResponse model;
		
		public GetSharedFolderListResponseStaxModel(GetSharedFolderListResponse model)
		{
			this.model = model;
		}
		
		@Override
		public void writeXMLStream(XMLStreamWriter xmlsw)
				throws XMLStreamException {
			GetSharedFolderListResponseStaxUtil.writeToXMLStream(model, xmlsw);
		}

		@Override
		public void writeXMLEvent(XMLEventWriter xmlew)
				throws XMLStreamException 
		{
			GetSharedFolderListResponseStaxUtil.writeToXMLEvent(model, xmlew);
		}
		
	}
	

	public static GetSharedFolderListResponse readFromXMLEvent(XMLEventReader xmler)
		throws XMLStreamException
	{
		int _tempstatus = 0;
		String _tempscrip = null;
		// Folders keep document order, and absent folder elements give an empty list, not null.
		LinkedList<SharedFolderBase> _tempfolders =new LinkedList<SharedFolderBase>(); 
				
		while(xmler.hasNext())
		{
			XMLEvent e = xmler.nextEvent();
			if(e.getEventType() == START_ELEMENT)
			{
				String name = e.asStartElement().getName().getLocalPart();
				
				if("status".equals(name) && xmler.hasNext())
				{
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters())
					{
						// Only the first characters event is parsed, and non-numeric text throws
						// NumberFormatException.
						_tempstatus = Integer.parseInt(next.asCharacters().getData());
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
				
				else if("folder".equals(name) && xmler.hasNext())
				{
					// The folder start tag is already consumed, so SharedFolderBaseStaxUtil reads
					// from inside it. The preceding else has no effect, because the scrip branch
					// always continues.
					_tempfolders.add (SharedFolderBaseStaxUtil.readFromXMLEvent(xmler));
					continue;
				}
				
				
				
			}
			else if(e.getEventType() == END_ELEMENT)
			{
				// Folder end tags fall through, and only the root end tag ends the loop.
				if("getsharedfolderlist".equals(e.asEndElement().getName().getLocalPart()))
					break;
			}
		}
		
		return new GetSharedFolderListResponse(_tempstatus, _tempscrip, _tempfolders);
	}
	
	public static void writeToXMLStream(GetSharedFolderListResponse model, XMLStreamWriter xmlsw)
	throws XMLStreamException
	{
		xmlsw.writeStartDocument("utf-8", "1.0");
				
		xmlsw.writeStartElement("getsharedfolderlist");
		
		
		// Status is always written; scrip is written only when non-null.
		xmlsw.writeStartElement("status");
		xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
		xmlsw.writeEndElement();
		
		
		if(model.getScrip()!=null){
			xmlsw.writeStartElement("scrip");
			xmlsw.writeCharacters(APIUtils.toString(model.getScrip()));
			xmlsw.writeEndElement();
		}
		// A null folder list writes no folder elements and reads back as an empty list.
		if(model.getFolders()!=null){
		
			for(SharedFolderBase refmodel : model.getFolders()){
				SharedFolderBaseStaxUtil.writeToXMLStream(refmodel, xmlsw);
			}
		}
	
		
		
	
		xmlsw.writeEndElement();
		
		
		
		xmlsw.writeEndDocument();
	}

	
	/**
	 * Must stay in step with writeToXMLStream: status first, then scrip if present, then folders
	 * in list order.
	 */
	public static void writeToXMLEvent(GetSharedFolderListResponse model, XMLEventWriter xmlew)
		throws XMLStreamException {
		xmlew.add(StaxUtils.createStartDocument());
		xmlew.add(StaxUtils.createStartElement("getsharedfolderlist"));
		
		// Status is written unconditionally here too, matching the stream writer.
		StaxUtils.writeElementAndContent(xmlew, "status", model.getStatus());
		
		if(model.getScrip()!=null){
			StaxUtils.writeElementAndContent(xmlew, "scrip", model.getScrip());
		}
		
		if(model.getFolders()!=null){
			for(SharedFolderBase refmodel : model.getFolders()){
				SharedFolderBaseStaxUtil.writeToXMLEvent(refmodel, xmlew);
			}
		}
		
		
		xmlew.add(StaxUtils.createEndElement("getsharedfolderlist"));
		xmlew.add(StaxUtils.createEndDocument());
		
	}
}
