package com.zallenor.http.api.client;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * A response that the client reads from the XML body of the reply.
 */
public abstract class HttpClienletStaxResponse {
    public HttpClienletStaxResponse() {
    }

    /**
     * Called only after an HTTP 200. The reader starts at the first event of the reply.
     */
    public abstract void readFromXMLEvent( XMLEventReader xmler ) throws XMLStreamException;
}
