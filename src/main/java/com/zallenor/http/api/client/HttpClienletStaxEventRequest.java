package com.zallenor.http.api.client;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

/**
 * A request that can also be written as XML events.
 */
public interface HttpClienletStaxEventRequest {
    /**
     * HttpClienlet writes requests through sendToXMLStream, not through this method.
     */
    void writeToXMLEvent( XMLEventWriter xmlew ) throws XMLStreamException;
}
