/*
 * Converts an enable-team request, holding only a user id string, to and from XML rooted at
 * enableteam. readFromXMLEvent builds the model from an event stream, and the two writers emit the
 * same layout through a cursor writer or an event writer. The nested classes connect these statics
 * to the framework: one parses into a held model, the other serializes a model it was given.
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
 * EnableTeamRequest Utility
 */
public class EnableTeamRequestStaxUtil implements XMLStreamConstants {
    /**
     * getModel returns null until readXMLEvent has run, and each call replaces the held model.
     */
    public static class EnableTeamRequestStaxModel implements StaxRequestModel {

        private EnableTeamRequest model;

        @Override
        public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
            this.model = EnableTeamRequestStaxUtil.readFromXMLEvent(xmler);
        }

        public EnableTeamRequest getModel() {
            return model;
        }

    }

    /**
     * Holds the request from the constructor; sendToXMLStream and writeToXMLEvent serialize it the
     * same way.
     */
    public static class EnableTeamRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest {

        EnableTeamRequest req;

        public EnableTeamRequestStaxRequest(EnableTeamRequest req) {
            this.req = req;
        }

        @Override
        public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
            EnableTeamRequestStaxUtil.writeToXMLStream(req, xmlsw);
        }

        @Override
        public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
            EnableTeamRequestStaxUtil.writeToXMLEvent(req, xmlew);
        }

    }

    /**
     * The value is taken from the characters following a userid start tag, gathered by
     * StaxUtils.readCharacters. If userid is missing or empty, the result has a null user id.
     * Scanning ends at the closing enableteam tag or at the end of input, and a repeated userid
     * leaves the last value.
     */
    public static EnableTeamRequest readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
        String _tempuserid = null;

        while (xmler.hasNext()) {
            XMLEvent e = xmler.nextEvent();
            if (e.getEventType() == START_ELEMENT) {
                String name = e.asStartElement().getName().getLocalPart();
                if ("userid".equals(name)) {
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            _tempuserid = StaxUtils.readCharacters(xmler, next);
                        }
                    }
                }
            } else if (e.getEventType() == END_ELEMENT) {
                String endXMLtagName = e.asEndElement().getName().getLocalPart();
                if ("enableteam".equals(endXMLtagName)) {
                    break;
                }
            }
        }

        return new EnableTeamRequest(_tempuserid);
    }

    /**
     * A null user id is omitted, giving a root with no children. The reader turns that back into a
     * null user id, so null survives a round trip.
     */
    public static void writeToXMLStream(EnableTeamRequest model, XMLStreamWriter xmlsw) throws XMLStreamException {
        xmlsw.writeStartDocument("utf-8", "1.0");
        xmlsw.writeStartElement("enableteam");
        if (model.getUserid() != null) {
            xmlsw.writeStartElement("userid");
            xmlsw.writeCharacters(APIUtils.toString(model.getUserid()));
            xmlsw.writeEndElement();

        }

        xmlsw.writeEndElement();
        xmlsw.writeEndDocument();

    }

    /**
     * Follows the same omission rule as the stream writer. The end element event for enableteam
     * comes before the end-document event so the root closes inside the document.
     */
    public static void writeToXMLEvent(EnableTeamRequest model, XMLEventWriter xmlew) throws XMLStreamException {
        xmlew.add(StaxUtils.createStartDocument());
        xmlew.add(StaxUtils.createStartElement("enableteam"));
        if (model.getUserid() != null) {
            StaxUtils.writeElementAndContent(xmlew, "userid", model.getUserid());

        }

        xmlew.add(StaxUtils.createEndElement("enableteam"));
        xmlew.add(StaxUtils.createEndDocument());
    }

}
