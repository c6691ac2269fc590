/*
 * Converts a GetSharedEntriesResponse to and from a "getsharedentries" XML document using StAX.
 * Reading walks the events until the closing root tag and collects status, lastentrybound and
 * every entry, with each entry handed to EntryStaxUtil. Writing emits the same elements in that
 * order. The nested response class keeps the parsed result for getResponse, and the nested model
 * wraps an existing response so it can be written.
 */
package com.zallenor.api.filerelay;

import com.zallenor.http.api.APIUtils;
import com.zallenor.http.api.StaxResponseModel;
import com.zallenor.http.api.client.HttpClienletStaxResponse;
import com.zallenor.utils.xml.StaxUtils;

import java.util.ArrayList;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;

public class GetSharedEntriesResponseStaxUtil implements XMLStreamConstants 
{
	public static class GetSharedEntriesResponseStaxResponse extends HttpClienletStaxResponse
	{
		/**
		 * Stays null until readFromXMLEvent has run.
		 */
		GetSharedEntriesResponse rsp;
		
		@Override
		public void readFromXMLEvent(XMLEventReader xmler)
				throws XMLStreamException 
		{
			this.rsp = GetSharedEntriesResponseStaxUtil.readFromXMLEvent(xmler);
		}
		
		public GetSharedEntriesResponse getResponse()
		{
			return this.rsp;
		}
	}
	
	public static class GetSharedEntriesResponseStaxModel implements StaxResponseModel
	{
		private GetSharedEntriesResponse model;
		
		public GetSharedEntriesResponseStaxModel(GetSharedEntriesResponse model)
		{
			this.model = model;
		}
		
		@Override
		public void writeXMLStream(XMLStreamWriter xmlsw)
				throws XMLStreamException {
			GetSharedEntriesResponseStaxUtil.writeToXMLStream(model, xmlsw);
		}
		
	}
	

	public static GetSharedEntriesResponse readFromXMLEvent(XMLEventReader xmler)
		throws XMLStreamException
	{
		// These defaults are returned when an element is absent: status 0, a null bound and an
		// empty entry list.
		int _tempstatus = 0;
		String _templastentrybound = null;
		ArrayList<Entry> _tempentry = new ArrayList<Entry>();
				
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
						// NumberFormatException out of the read.
						_tempstatus = Integer.parseInt(next.asCharacters().getData());
					}
					
					continue;
				}
				
				if("lastentrybound".equals(name) && xmler.hasNext())
				{
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters())
					{
						// Unlike status, the text is gathered through StaxUtils.readCharacters,
						// starting from the characters event already taken.
						_templastentrybound = StaxUtils.readCharacters(xmler, next);
					}
					
					continue;
				}
				
				if("entry".equals(name) && xmler.hasNext())
				{
					// The entry start tag has already been consumed, so EntryStaxUtil reads from
					// inside the element, and each entry element appends one item in document
					// order.
					_tempentry.add(EntryStaxUtil.readFromXMLEvent(xmler));
					   
					continue;
				}
				
			}
			else if(e.getEventType() == END_ELEMENT)
			{
				// Only the root end tag stops the loop; child end tags fall through. If the events
				// run out first, whatever was collected is still returned.
				if("getsharedentries".equals(e.asEndElement().getName().getLocalPart()))
					break;
			}
		}
		
		return new GetSharedEntriesResponse(_tempstatus, _templastentrybound, _tempentry);
	}
	
	public static void writeToXMLStream(GetSharedEntriesResponse model, XMLStreamWriter xmlsw)
	throws XMLStreamException
	{
		// Each call emits a complete document, from the declaration to the end.
		xmlsw.writeStartDocument("utf-8", "1.0");
				
		xmlsw.writeStartElement("getsharedentries");
		
		
		// Status is an int and is always written, while lastentrybound and the entries are skipped
		// when null, so reading them back gives the reader's defaults.
		xmlsw.writeStartElement("status");
		xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
		xmlsw.writeEndElement();
		
		
		if(model.getLastentrybound()!=null){
			xmlsw.writeStartElement("lastentrybound");
			xmlsw.writeCharacters(APIUtils.toString(model.getLastentrybound()));
			xmlsw.writeEndElement();
		}
		
		if(model.getEntry()!=null){
			for(Entry refmodel : model.getEntry()){
				EntryStaxUtil.writeToXMLStream(refmodel, xmlsw);
			}
		}
		
		
		xmlsw.writeEndElement();
		
		xmlsw.writeEndDocument();
	}
}
