package com.zallenor.http.api;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

/**
 * A response written by the server as XML events.
 */
public interface StaxEventResponseModel {
    /**
     * Errors while writing propagate to the server unchanged.
     */
    void writeXMLEvent( XMLEventWriter xmlew ) throws XMLStreamException;
}
