/*
 * Converts GetSharedFolderACLRequest to and from a "getsharingacl" XML document with token, scrip,
 * userid and folder elements. readFromXMLEvent scans events until the closing root tag and fills
 * defaults for absent fields, and writeToXMLStream writes the same elements with null strings left
 * out. The nested request class sends a request through writeToXMLStream, and the nested model
 * reads one through readFromXMLEvent. Both turn XMLStreamException into APIException with code 12.
 */
package com.zallenor.api.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.http.api.APIUtils;
import com.zallenor.http.api.StaxRequestModel;
import com.zallenor.http.api.client.HttpClienletStaxRequest;
import com.zallenor.utils.xml.StaxUtils;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;

public class GetSharedFolderACLRequestStaxUtil implements XMLStreamConstants 
{
	public static class GetSharedFolderACLRequestStaxRequest extends HttpClienletStaxRequest
	{
		GetSharedFolderACLRequest req;
		
		public GetSharedFolderACLRequestStaxRequest(GetSharedFolderACLRequest req)
		{
			this.req = req;
		}
		
		@Override
		public void sendToXMLStream(XMLStreamWriter xmlsw) throws APIException {
			try{
				GetSharedFolderACLRequestStaxUtil.writeToXMLStream(req, xmlsw);
			}catch(XMLStreamException ex){
				// A writer failure surfaces as APIException code 12, the same code the model's
				// read path uses.
				throw new APIException(12, ex);
			}
		}
		
	}
	
	public static class GetSharedFolderACLRequestStaxModel implements StaxRequestModel
	{
		/**
		 * Null until readXMLEvent succeeds.
		 */
		private GetSharedFolderACLRequest model;
		
		@Override
		public void readXMLEvent(XMLEventReader xmler) throws APIException {
			try{
				model = GetSharedFolderACLRequestStaxUtil.readFromXMLEvent(xmler);
			}catch(XMLStreamException ex){
				throw new APIException(12, ex);
			}
		}
		
		public GetSharedFolderACLRequest getModel()
		{
			return this.model;
		}
	}
	

	public static GetSharedFolderACLRequest readFromXMLEvent(XMLEventReader xmler)
		throws XMLStreamException
	{
		// Absent elements leave these values: token and userid null, scrip "system.new" and folder
		// 0.
		String _temptoken = null;
		String _tempscrip = "system.new";
		String _tempuserid = null;
		long _tempfolder = 0;
				
		while(xmler.hasNext())
		{
			XMLEvent e = xmler.nextEvent();
			if(e.getEventType() == START_ELEMENT)
			{
				String name = e.asStartElement().getName().getLocalPart();
				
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
				
				if("folder".equals(name) && xmler.hasNext())
				{
					XMLEvent next = xmler.nextEvent();
					if(next.isCharacters())
					{
						// Long.parseLong throws NumberFormatException on non-numeric text, and
						// that exception passes through unchanged because only XMLStreamException
						// is caught by the callers here.
						_tempfolder = Long.parseLong(next.asCharacters().getData());
					}
					
					continue;
				}
				
			}
			else if(e.getEventType() == END_ELEMENT)
			{
				// The root name is the same one GetSharedFolderACLResponseStaxUtil uses.
				if("getsharingacl".equals(e.asEndElement().getName().getLocalPart()))
					break;
			}
		}
		
		return new GetSharedFolderACLRequest(_temptoken, _tempscrip, _tempuserid, _tempfolder);
	}
	
	public static void writeToXMLStream(GetSharedFolderACLRequest model, XMLStreamWriter xmlsw)
	throws XMLStreamException
	{
		xmlsw.writeStartDocument("utf-8", "1.0");
				
		xmlsw.writeStartElement("getsharingacl");
		
		
		// Null strings are omitted. Writing scrip as null and reading the result back yields
		// "system.new", not null.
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
		
		// Folder is a primitive and is always written, as "0" when unset.
		xmlsw.writeStartElement("folder");
		xmlsw.writeCharacters(APIUtils.toString(model.getFolder()));
		xmlsw.writeEndElement();
		
		
		
		
		
		
		xmlsw.writeEndElement();
		
		xmlsw.writeEndDocument();
	}
}
