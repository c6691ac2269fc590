/*
 * Converts a get-team-info request, which carries only a commercialid long, to and from XML rooted
 * at getteaminfo. readFromXMLEvent builds the model from an event stream, and the cursor and event
 * writers produce the same single-child document. The nested classes adapt these statics to the
 * framework's request interfaces.
 */
package com.brireria.api.managerstudio;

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

/**
 * GetTeamInfoRequest Utility
 */
public class GetTeamInfoRequestStaxUtil implements XMLStreamConstants {
    /**
     * Parses into a held model; getModel returns null before readXMLEvent is called.
     */
    public static class GetTeamInfoRequestStaxModel implements StaxRequestModel {

        private GetTeamInfoRequest model;

        @Override
        public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
            this.model = GetTeamInfoRequestStaxUtil.readFromXMLEvent(xmler);
        }

        public GetTeamInfoRequest getModel() {
            return model;
        }

    }

    /**
     * Serializes the request given at construction, in cursor form through sendToXMLStream or in
     * event form through writeToXMLEvent.
     */
    public static class GetTeamInfoRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest {

        GetTeamInfoRequest req;

        public GetTeamInfoRequestStaxRequest(GetTeamInfoRequest req) {
            this.req = req;
        }

        @Override
        public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
            GetTeamInfoRequestStaxUtil.writeToXMLStream(req, xmlsw);
        }

        @Override
        public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
            GetTeamInfoRequestStaxUtil.writeToXMLEvent(req, xmlew);
        }

    }

    /**
     * commercialid stays 0 when its element is absent or empty, so <getteaminfo/> gives a request
     * with commercialid 0. The text is parsed with Long.parseLong straight from the single
     * characters event, so whitespace around the digits or a non-numeric value throws
     * NumberFormatException. Scanning stops at the closing getteaminfo tag or at the end of input.
     */
    public static GetTeamInfoRequest readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
        long _tempcommercialid = 0;

        while (xmler.hasNext()) {
            XMLEvent e = xmler.nextEvent();
            if (e.getEventType() == START_ELEMENT) {
                String name = e.asStartElement().getName().getLocalPart();
                if ("commercialid".equals(name)) {
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            _tempcommercialid = Long.parseLong(next.asCharacters().getData());
                        }
                    }
                }
            } else if (e.getEventType() == END_ELEMENT) {
                String endXMLtagName = e.asEndElement().getName().getLocalPart();
                if ("getteaminfo".equals(endXMLtagName)) {
                    break;
                }
            }
        }

        return new GetTeamInfoRequest(_tempcommercialid);
    }

    /**
     * commercialid is always written, even when 0, so every document has exactly one child.
     */
    public static void writeToXMLStream(GetTeamInfoRequest model, XMLStreamWriter xmlsw) throws XMLStreamException {
        xmlsw.writeStartDocument("utf-8", "1.0");
        xmlsw.writeStartElement("getteaminfo");
        xmlsw.writeStartElement("commercialid");
        xmlsw.writeCharacters(APIUtils.toString(model.getCommercialid()));
        xmlsw.writeEndElement();

        xmlsw.writeEndElement();
        xmlsw.writeEndDocument();

    }

    /**
     * The end element event for getteaminfo is added before the end-document event so the root
     * closes inside the document.
     */
    public static void writeToXMLEvent(GetTeamInfoRequest model, XMLEventWriter xmlew) throws XMLStreamException {
        xmlew.add(StaxUtils.createStartDocument());
        xmlew.add(StaxUtils.createStartElement("getteaminfo"));
        StaxUtils.writeElementAndContent(xmlew, "commercialid", model.getCommercialid());

        xmlew.add(StaxUtils.createEndElement("getteaminfo"));
        xmlew.add(StaxUtils.createEndDocument());
    }

}
