/*
 * Converts GetSharedFolderACLResponse to and from a "getsharingacl" XML document holding status,
 * logmessage, scrip and a repeated contact element. readFromXMLEvent gathers fields until the
 * closing root tag, and writeToXMLStream writes them back with null fields left out. The nested
 * response class stores the parsed result, and the nested model writes a given response. Both wrap
 * XMLStreamException in APIException code 12.
 */
package com.zallenor.api.filerelay;

import com.zallenor.http.api.APIException;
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

public class GetSharedFolderACLResponseStaxUtil implements XMLStreamConstants
{
	public static class GetSharedFolderACLResponseStaxResponse extends HttpClienletStaxResponse
	{
		GetSharedFolderACLResponse rsp;
		
		@Override
		public void readFromXMLEvent(XMLEventReader xmler)
				throws APIException 
		{
			try{
				this.rsp = GetSharedFolderACLResponseStaxUtil.readFromXMLEvent(xmler);
			}catch(XMLStreamException ex){
				throw new APIException(12, ex);
			}
		}
		
		public GetSharedFolderACLResponse getResponse()
		{
			return this.rsp;
		}
	}
	
	public static class GetSharedFolderACLResponseStaxModel implements StaxResponseModel
	{
		private GetSharedFolderACLResponse model;
		
		public GetSharedFolderACLResponseStaxModel(GetSharedFolderACLResponse model)
		{
			this.model = model;
		}
		
		@Override
		public void writeXMLStream(XMLStreamWriter xmlsw)
				throws APIException {
			try{
				GetSharedFolderACLResponseStaxUtil.writeToXMLStream(model, xmlsw);
			}catch(XMLStreamException ex){
				throw new APIException(12, ex);
			}
		}
		
	}
	

	public static GetSharedFolderACLResponse readFromXMLEvent(XMLEventReader xmler)
		throws XMLStreamException
	{
		int _tempstatus = 0;
		String _templogmessage = null;
		// Unlike the request reader, a missing scrip stays null here.
		String _tempscrip = null;
		// Each contact element appends one string, in document order.
		ArrayList<String> _tempcontact = new ArrayList<String>();
				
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
						_tempstatus = Integer.parseInt(next.asCharacters().getData());
					}
					
					continue;
				}
				
				if("logmessage".equals(name) && xmler.hasNext())
				{
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters())
					{
						_templogmessage = StaxUtils.readCharacters(xmler, next);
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
				
				
				// This is the last test in the block, so the missing continue changes nothing; the
				// loop moves on either way.
				if("contact".equals(name) && xmler.hasNext())
				{
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters())
					{
						// A contact element with no text yields no characters event and adds
						// nothing. A list with an empty string written as an empty contact element
						// therefore comes back one item shorter.
						_tempcontact.add(StaxUtils.readCharacters(xmler, next));
					}
					
				}
				
				
				
				
			}
			else if(e.getEventType() == END_ELEMENT)
			{
				// The root end tag is the only exit besides running out of events.
				if("getsharingacl".equals(e.asEndElement().getName().getLocalPart()))
					break;
			}
		}
		
		return new GetSharedFolderACLResponse(_tempstatus, _templogmessage, _tempscrip, _tempcontact);
	}
	
	public static void writeToXMLStream(GetSharedFolderACLResponse model, XMLStreamWriter xmlsw)
	throws XMLStreamException
	{
		xmlsw.writeStartDocument("utf-8", "1.0");
				
		xmlsw.writeStartElement("getsharingacl");
		
		
		// Status is always written; the string fields are written only when non-null.
		xmlsw.writeStartElement("status");
		xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
		xmlsw.writeEndElement();
		
		
		if(model.getLogmessage()!=null){
			xmlsw.writeStartElement("logmessage");
			xmlsw.writeCharacters(APIUtils.toString(model.getLogmessage()));
			xmlsw.writeEndElement();
		}
		
		if(model.getScrip()!=null){
			xmlsw.writeStartElement("scrip");
			xmlsw.writeCharacters(APIUtils.toString(model.getScrip()));
			xmlsw.writeEndElement();
		}
		
		
		// The list is fetched before the null check, but it is indexed only inside the non-null
		// branch. Each item goes through toString before APIUtils.toString.
		ArrayList<String> list = model.getContact();
		if(model.getContact()!=null){
			for(int l=0;l<list.size();l++){
				xmlsw.writeStartElement("contact");
				xmlsw.writeCharacters(APIUtils.toString(list.get(l).toString()));
				xmlsw.writeEndElement();
			}
		}
		
		
		
		
		xmlsw.writeEndElement();
		
		xmlsw.writeEndDocument();
	}
}
