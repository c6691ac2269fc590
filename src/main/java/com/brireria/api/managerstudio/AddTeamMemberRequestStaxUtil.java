/*
 * Converts an add-team-member request between its model object and an XML document rooted at
 * addteammember, in both directions. The static readFromXMLEvent walks an event stream and builds
 * the model. writeToXMLStream and writeToXMLEvent emit the same element layout, one through a
 * cursor writer and one through an event writer. The two nested classes adapt these statics to the
 * framework's request interfaces: one parses into a held model, the other holds a model and
 * serializes it on demand. The reader and the writers share only element names, so renaming a name
 * on one side alone breaks round trips.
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
 * AddTeamMemberRequest Utility
 */
public class AddTeamMemberRequestStaxUtil implements XMLStreamConstants {
    /**
     * Parse-side adapter: readXMLEvent replaces the held model with a freshly parsed one, so
     * getModel returns null until readXMLEvent has run at least once.
     */
    public static class AddTeamMemberRequestStaxModel implements StaxRequestModel {

        private AddTeamMemberRequest model;

        @Override
        public void readXMLEvent(XMLEventReader xmler) throws XMLStreamException {
            this.model = AddTeamMemberRequestStaxUtil.readFromXMLEvent(xmler);
        }

        public AddTeamMemberRequest getModel() {
            return model;
        }

    }

    /**
     * Send-side adapter that keeps the request given at construction and serializes it on each
     * call. Both write methods produce the same addteammember layout, one through a cursor writer
     * and one through an event writer.
     */
    public static class AddTeamMemberRequestStaxRequest extends HttpClienletStaxRequest implements HttpClienletStaxEventRequest {

        AddTeamMemberRequest req;

        public AddTeamMemberRequestStaxRequest(AddTeamMemberRequest req) {
            this.req = req;
        }

        @Override
        public void sendToXMLStream(XMLStreamWriter xmlsw) throws XMLStreamException {
            AddTeamMemberRequestStaxUtil.writeToXMLStream(req, xmlsw);
        }

        @Override
        public void writeToXMLEvent(XMLEventWriter xmlew) throws XMLStreamException {
            AddTeamMemberRequestStaxUtil.writeToXMLEvent(req, xmlew);
        }

    }

    /**
     * Builds the request by scanning events until the closing addteammember tag or the end of
     * input, whichever comes first. Matching is by local name only, unknown elements are skipped,
     * and element order does not matter; if a name repeats, the last value read wins. Fields never
     * seen keep their defaults: null for strings and 0 for the two longs. For example,
     * <addteammember><diskquota>500</diskquota></addteammember> yields a request with only
     * diskquota set to 500.
     */
    public static AddTeamMemberRequest readFromXMLEvent(XMLEventReader xmler) throws XMLStreamException {
        String _tempuserid = null;

        String _temphashpwd = null;

        String _tempemail = null;

        String _tempnickname = null;

        long _tempdiskquota = 0;

        String _tempavatarurl = null;

        long _tempcommercialid = 0;

        while (xmler.hasNext()) {
            XMLEvent e = xmler.nextEvent();
            if (e.getEventType() == START_ELEMENT) {
                String name = e.asStartElement().getName().getLocalPart();
                if ("userid".equals(name)) {
                    // The event after a start tag is taken as the value, and a string field joins
                    // the characters events that follow it; an empty element such as <userid/>
                    // yields an end event here, so the field keeps its default.
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            _tempuserid = StaxUtils.readCharacters(xmler, next);
                        }
                    }
                } else if ("hashpwd".equals(name)) {
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            _temphashpwd = StaxUtils.readCharacters(xmler, next);
                        }
                    }
                } else if ("email".equals(name)) {
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            _tempemail = StaxUtils.readCharacters(xmler, next);
                        }
                    }
                } else if ("nickname".equals(name)) {
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            _tempnickname = StaxUtils.readCharacters(xmler, next);
                        }
                    }
                } else if ("diskquota".equals(name)) {
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            // Unlike the string fields, only this single characters event is
                            // parsed, with no trimming. Long.parseLong throws
                            // NumberFormatException for padded or non-numeric text, so <diskquota>
                            // 5 </diskquota> fails rather than falling back to 0.
                            _tempdiskquota = Long.parseLong(next.asCharacters().getData());
                        }
                    }
                } else if ("avatarurl".equals(name)) {
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            _tempavatarurl = StaxUtils.readCharacters(xmler, next);
                        }
                    }
                } else if ("commercialid".equals(name)) {
                    if (xmler.hasNext()) {
                        XMLEvent next = xmler.nextEvent();
                        if (next.isCharacters()) {
                            // Parsed the same way as diskquota; a value past the long range, such
                            // as 9223372036854775808, also throws.
                            _tempcommercialid = Long.parseLong(next.asCharacters().getData());
                        }
                    }
                }
            } else if (e.getEventType() == END_ELEMENT) {
                String endXMLtagName = e.asEndElement().getName().getLocalPart();
                // Stopping on the root's closing tag leaves any later events, such as the document
                // end, unread for the caller. End tags of child elements do not match this name
                // and fall through.
                if ("addteammember".equals(endXMLtagName)) {
                    break;
                }
            }
        }

        return new AddTeamMemberRequest(_tempuserid, _temphashpwd, _tempemail, _tempnickname, _tempdiskquota, _tempavatarurl, _tempcommercialid);
    }

    /**
     * Writes a full document: the XML declaration, the addteammember root, then the children in a
     * fixed order. String fields are written only when non-null, so a null field is simply absent
     * and reads back as null. diskquota and commercialid are always written. The "utf-8" passed to
     * writeStartDocument only labels the declaration; the real output encoding is whatever the
     * writer was created with.
     */
    public static void writeToXMLStream(AddTeamMemberRequest model, XMLStreamWriter xmlsw) throws XMLStreamException {
        xmlsw.writeStartDocument("utf-8", "1.0");
        xmlsw.writeStartElement("addteammember");
        if (model.getUserid() != null) {
            xmlsw.writeStartElement("userid");
            xmlsw.writeCharacters(APIUtils.toString(model.getUserid()));
            xmlsw.writeEndElement();

        }

        if (model.getHashpwd() != null) {
            xmlsw.writeStartElement("hashpwd");
            xmlsw.writeCharacters(APIUtils.toString(model.getHashpwd()));
            xmlsw.writeEndElement();

        }

        if (model.getEmail() != null) {
            xmlsw.writeStartElement("email");
            xmlsw.writeCharacters(APIUtils.toString(model.getEmail()));
            xmlsw.writeEndElement();

        }

        if (model.getNickname() != null) {
            xmlsw.writeStartElement("nickname");
            xmlsw.writeCharacters(APIUtils.toString(model.getNickname()));
            xmlsw.writeEndElement();

        }

        xmlsw.writeStartElement("diskquota");
        xmlsw.writeCharacters(APIUtils.toString(model.getDiskquota()));
        xmlsw.writeEndElement();

        if (model.getAvatarurl() != null) {
            xmlsw.writeStartElement("avatarurl");
            xmlsw.writeCharacters(APIUtils.toString(model.getAvatarurl()));
            xmlsw.writeEndElement();

        }

        xmlsw.writeStartElement("commercialid");
        xmlsw.writeCharacters(APIUtils.toString(model.getCommercialid()));
        xmlsw.writeEndElement();

        xmlsw.writeEndElement();
        xmlsw.writeEndDocument();

    }

    /**
     * Event-writer twin of writeToXMLStream, with the same null rules and element order. The end
     * element event for addteammember has to be added before the end-document event for the output
     * to nest properly.
     */
    public static void writeToXMLEvent(AddTeamMemberRequest model, XMLEventWriter xmlew) throws XMLStreamException {
        xmlew.add(StaxUtils.createStartDocument());
        xmlew.add(StaxUtils.createStartElement("addteammember"));
        if (model.getUserid() != null) {
            StaxUtils.writeElementAndContent(xmlew, "userid", model.getUserid());

        }

        if (model.getHashpwd() != null) {
            StaxUtils.writeElementAndContent(xmlew, "hashpwd", model.getHashpwd());

        }

        if (model.getEmail() != null) {
            StaxUtils.writeElementAndContent(xmlew, "email", model.getEmail());

        }

        if (model.getNickname() != null) {
            StaxUtils.writeElementAndContent(xmlew, "nickname", model.getNickname());

        }

        // diskquota and commercialid get no null check, matching the stream writer, so they appear
        // in every document this method produces.
        StaxUtils.writeElementAndContent(xmlew, "diskquota", model.getDiskquota());
        if (model.getAvatarurl() != null) {
            StaxUtils.writeElementAndContent(xmlew, "avatarurl", model.getAvatarurl());

        }

        StaxUtils.writeElementAndContent(xmlew, "commercialid", model.getCommercialid());

        xmlew.add(StaxUtils.createEndElement("addteammember"));
        xmlew.add(StaxUtils.createEndDocument());
    }

}
