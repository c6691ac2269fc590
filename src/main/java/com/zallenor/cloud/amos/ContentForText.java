package com.zallenor.cloud.amos;

import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;
import org.apache.tika.exception.TikaException;
import org.apache.tika.exception.ZeroByteFileException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The plain text of a document of any type that Tika reads, written as UTF-8.
 */
public class ContentForText {
    /**
     * One AutoDetectParser is shared by all calls; each call builds its own Metadata and
     * ParseContext.
     */
    private static final Parser parser = new AutoDetectParser();

    /**
     * @param log null for none
     */
    public static void doParsing( InputStream in, OutputStream out, Logger log, String uuid ) throws IOException, RestAPIException {
        Writer writer = new OutputStreamWriter( out, StandardCharsets.UTF_8 );
        parse( in, new BodyContentHandler( writer ), log, uuid );
        // BodyContentHandler writes through the writer without flushing it. Without this flush,
        // text held in the encoder would not reach out, which stays open.
        writer.flush();
    }

    /**
     * Parses the stream, type detected from its content, into the handler; an empty stream gives
     * nothing. The stream is left open.
     */
    static void parse( InputStream in, ContentHandler handler, Logger log, String uuid ) throws IOException, RestAPIException {
        Metadata metadata = new Metadata();
        try {
            parser.parse( in, handler, metadata, new ParseContext() );
            if ( log != null ) log.debug( StringUtils.objcat( uuid, "| parsed ", metadata.get( Metadata.CONTENT_TYPE ) ) );
        } catch ( ZeroByteFileException e ) {
            if ( log != null ) log.debug( StringUtils.objcat( uuid, "| empty document" ) );
        } catch ( TikaException | SAXException e ) {
            if ( log != null ) log.error( StringUtils.objcat( uuid, "| unable to parse: ", e.getMessage() ), e );
            throw new RestAPIException( ReturnCode.AMBERS_FMTERR, e.getMessage(), e );
        }
    }
}
