/*
 * Converts an enable-team response, a status int plus a commercialid long, to and from XML rooted
 * at enableteam. The reader collects both values from an event stream, and the cursor and event
 * writers emit them in the same order. The nested classes wrap these statics for the framework:
 * one writes a model it was given, the other parses and holds the result.
 */
package com.brireria.api.managerstudio;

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

/**
 * EnableTeamResponse Utility
 */
public class EnableTeamResponseStaxUtil implements XMLStreamConstants {
    /**
     * Both write methods serialize the constructor's model, so the same response can be written in
     * cursor or event form.
     */
    public static class EnableTeamResponseStaxModel implements StaxResponseModel, StaxEventResponseModel {

        private EnableTeamResponse model;

        public EnableTeamResponseStaxModel(EnableTeamResponse model) {
            this.model = model;
        }

        @Override
        public void writeXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
            EnableTeamResponseStaxUtil.writeToXMLStream(model, xmlsw);
        }

        @Override
        public void writeXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
            EnableTeamResponseStaxUtil.writeToXMLEvent(model, xmlew);
        }

    }

    /**
     * getResponse is null until readFromXMLEvent runs, and a later call replaces the stored
     * response.
     */
    public static class EnableTeamResponseStaxResponse extends HttpClienletStaxResponse {

        EnableTeamResponse rsp;

        @Override
        public void readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
            this.rsp = EnableTeamResponseStaxUtil.readFromXMLEvent(xmler);

        }

        public EnableTeamResponse getResponse() {
            return rsp;
        }

    }

    /**
     * Both fields default to 0, so a missing element and an explicit 0 look the same in the
     * result. For example, <enableteam><status>1</status></enableteam> yields status 1 and
     * commercialid 0. Each value comes from the single characters event after its start tag and is
     * parsed without trimming, so padded or non-numeric text throws NumberFormatException.
     * Elements may appear in any order.
     */
    public static EnableTeamResponse readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
        int _tempstatus = 0;

        long _tempcommercialid = 0;

        while (xmler.hasNext()) {
            XMLEvent e = xmler.nextEvent();
            if (e.getEventType() == START_ELEMENT) {
                String name = e.asStartElement().getName().getLocalPart();
                if ("status".equals(name)) {
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            _tempstatus = Integer.parseInt(next.asCharacters().getData());
                        }
                    }
                } else if ("commercialid".equals(name)) {
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            _tempcommercialid = Long.parseLong(next.asCharacters().getData());
                        }
                    }
                }
            } else if (e.getEventType() == END_ELEMENT) {
                String endXMLtagName = e.asEndElement().getName().getLocalPart();
                // Stopping at the closing enableteam tag leaves later events unread for the
                // caller. The closing tags of status and commercialid do not match and are
                // skipped.
                if ("enableteam".equals(endXMLtagName)) {
                    break;
                }
            }
        }

        return new EnableTeamResponse(_tempstatus, _tempcommercialid);
    }

    /**
     * Both children are written unconditionally inside the root, status first and then
     * commercialid. The "utf-8" argument only appears in the declaration.
     */
    public static void writeToXMLStream(EnableTeamResponse model, XMLStreamWriter xmlsw) throws XMLStreamException {
        xmlsw.writeStartDocument("utf-8", "1.0");
        xmlsw.writeStartElement("enableteam");
        xmlsw.writeStartElement("status");
        xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
        xmlsw.writeEndElement();

        xmlsw.writeStartElement("commercialid");
        xmlsw.writeCharacters(APIUtils.toString(model.getCommercialid()));
        xmlsw.writeEndElement();

        xmlsw.writeEndElement();
        xmlsw.writeEndDocument();

    }

    public static void writeToXMLEvent(EnableTeamResponse model, XMLEventWriter xmlew) throws XMLStreamException {
        xmlew.add(StaxUtils.createStartDocument());
        xmlew.add(StaxUtils.createStartElement("enableteam"));
        StaxUtils.writeElementAndContent(xmlew, "status", model.getStatus());

        StaxUtils.writeElementAndContent(xmlew, "commercialid", model.getCommercialid());

        xmlew.add(StaxUtils.createEndElement("enableteam"));
        xmlew.add(StaxUtils.createEndDocument());
    }

}
