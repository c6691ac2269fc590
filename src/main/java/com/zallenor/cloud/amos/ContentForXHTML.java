package com.zallenor.cloud.amos;

import com.zallenor.http.api.RestAPIException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;
import org.apache.tika.sax.ToHTMLContentHandler;
import org.apache.tika.sax.ToXMLContentHandler;

/**
 * A document of any type that Tika reads, written as XHTML (XML form) or as HTML, in UTF-8.
 */
public class ContentForXHTML {
    private static final String ENCODING = "UTF-8";

    public static void doParsingXML( InputStream in, OutputStream out, Logger log, String uuid ) throws IOException, RestAPIException {
        // Shares the parser and error mapping of ContentForText: an empty document writes nothing,
        // and a parse failure throws AMBERS_FMTERR. out is not closed.
        ContentForText.parse( in, new ToXMLContentHandler( out, ENCODING ), log, uuid );
    }

    public static void doParsingHTML( InputStream in, OutputStream out, Logger log, String uuid ) throws IOException, RestAPIException {
        ContentForText.parse( in, new ToHTMLContentHandler( out, ENCODING ), log, uuid );
    }
}
