package com.zallenor.http.api.client;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * A request that the client writes as the XML body of its POST.
 */
public abstract class HttpClienletStaxRequest {
    public HttpClienletStaxRequest() {
    }

    /**
     * Called once per process call. The client flushes and closes the writer afterwards.
     */
    public abstract void sendToXMLStream( XMLStreamWriter xmlsw ) throws XMLStreamException;
}
