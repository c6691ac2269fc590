package com.brireria.utils.metadata;

import com.zallenor.cloud.amos.MimeTypeDetector;
import com.zallenor.utils.IOUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;

import org.apache.tika.exception.TikaException;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.parser.DefaultParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the metadata of a file with the Tika parser of its type: EXIF, IPTC and XMP for an image.
 */
public class ACMetadataReader {
    /** picks the parser by the Content-Type that the metadata is given */
    private static final Parser parser = new DefaultParser();

    /**
     * The type from the content; the stream is closed.
     */
    public static MediaType detect( InputStream in ) throws IOException {
        // Takes the type from the bytes, not from a file name.
        return MediaType.parse( MimeTypeDetector.getMimeType( in ) );
    }

    /**
     * @param type the type of the content, as {@link #detect(InputStream)} found it
     */
    public static ACMetadata readMetadata( InputStream in, MediaType type ) throws IOException, MetadataReadingException {
        Metadata metadata = new Metadata();
        // Must be set before parse so that the parser is picked by this type.
        metadata.set( Metadata.CONTENT_TYPE, type.toString() );
        try {
            // The handler drops the text content, so only the metadata is kept.
            parser.parse( in, new DefaultHandler(), metadata, new ParseContext() );
        } catch ( TikaException | SAXException e ) {
            // Parse failures are wrapped. An IOException passes through unchanged.
            throw new MetadataReadingException( e.getMessage(), e );
        }
        return new ACMetadata( type, metadata );
    }

    public static ACMetadata readMetadata( String path ) throws IOException, MetadataReadingException {
        // Detection uses its own stream, so the file is opened twice.
        MediaType type = detect( new FileInputStream( path ) );
        // over the file itself, so that the parsers read it, not a temporary copy
        InputStream in = TikaInputStream.get( Paths.get( path ) );
        try {
            return readMetadata( in, type );
        } finally {
            // Closed even when parsing fails.
            IOUtils.closeQuitely( in );
        }
    }
}
