package com.zallenor.http.api;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * A response written by the server as an XML document.
 */
public interface StaxResponseModel {
    /**
     * Errors while writing propagate to the server unchanged.
     */
    void writeXMLStream( XMLStreamWriter xmlsw ) throws XMLStreamException;
}
