package com.zallenor.http.api;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * A request read by the server from an XML document.
 */
public interface StaxRequestModel {
    /**
     * Errors while reading propagate to the server unchanged.
     */
    void readXMLEvent( XMLEventReader xmler ) throws XMLStreamException;
}
