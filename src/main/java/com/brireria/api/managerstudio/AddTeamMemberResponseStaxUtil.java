/*
 * Converts an add-team-member response, which carries a single int status, to and from XML rooted
 * at addteammember, the same root name the request uses. The reader fills the model from an event
 * stream, and the two writers emit the identical one-element layout. The nested classes adapt
 * these statics to the framework: one wraps a model for writing, the other parses into a held
 * response.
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
 * AddTeamMemberResponse Utility
 */
public class AddTeamMemberResponseStaxUtil implements XMLStreamConstants {
    /**
     * Write-side adapter: the model passed to the constructor is what both write methods
     * serialize, in cursor or event form.
     */
    public static class AddTeamMemberResponseStaxModel implements StaxResponseModel, StaxEventResponseModel {

        private AddTeamMemberResponse model;

        public AddTeamMemberResponseStaxModel(AddTeamMemberResponse model) {
            this.model = model;
        }

        @Override
        public void writeXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
            AddTeamMemberResponseStaxUtil.writeToXMLStream(model, xmlsw);
        }

        @Override
        public void writeXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
            AddTeamMemberResponseStaxUtil.writeToXMLEvent(model, xmlew);
        }

    }

    /**
     * Read-side adapter: getResponse returns null until readFromXMLEvent has been called, and each
     * call replaces the previous response.
     */
    public static class AddTeamMemberResponseStaxResponse extends HttpClienletStaxResponse {

        AddTeamMemberResponse rsp;

        @Override
        public void readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
            this.rsp = AddTeamMemberResponseStaxUtil.readFromXMLEvent(xmler);

        }

        public AddTeamMemberResponse getResponse() {
            return rsp;
        }

    }

    /**
     * Scans until the closing addteammember tag or the end of input. status defaults to 0 when
     * missing, so <addteammember/> and <addteammember><status>0</status></addteammember> give the
     * same result. Integer.parseInt throws NumberFormatException on padded or non-numeric text,
     * and on values past the int range such as 2147483648.
     */
    public static AddTeamMemberResponse readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
        int _tempstatus = 0;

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
                }
            } else if (e.getEventType() == END_ELEMENT) {
                String endXMLtagName = e.asEndElement().getName().getLocalPart();
                if ("addteammember".equals(endXMLtagName)) {
                    break;
                }
            }
        }

        return new AddTeamMemberResponse(_tempstatus);
    }

    /**
     * status is always written, so the output always has exactly one child element. The declared
     * "utf-8" only labels the declaration and does not set the writer's encoding.
     */
    public static void writeToXMLStream(AddTeamMemberResponse model, XMLStreamWriter xmlsw) throws XMLStreamException {
        xmlsw.writeStartDocument("utf-8", "1.0");
        xmlsw.writeStartElement("addteammember");
        xmlsw.writeStartElement("status");
        xmlsw.writeCharacters(APIUtils.toString(model.getStatus()));
        xmlsw.writeEndElement();

        xmlsw.writeEndElement();
        xmlsw.writeEndDocument();

    }

    public static void writeToXMLEvent(AddTeamMemberResponse model, XMLEventWriter xmlew) throws XMLStreamException {
        xmlew.add(StaxUtils.createStartDocument());
        xmlew.add(StaxUtils.createStartElement("addteammember"));
        StaxUtils.writeElementAndContent(xmlew, "status", model.getStatus());

        xmlew.add(StaxUtils.createEndElement("addteammember"));
        xmlew.add(StaxUtils.createEndDocument());
    }

}
