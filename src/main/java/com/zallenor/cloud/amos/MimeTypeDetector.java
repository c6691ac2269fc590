package com.zallenor.cloud.amos;

import java.io.IOException;
import java.io.InputStream;

import org.apache.tika.detect.DefaultDetector;
import org.apache.tika.detect.Detector;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;

/**
 * The MIME type of a document, found from its content alone.
 */
public class MimeTypeDetector {
    /**
     * DefaultDetector combines the detectors found on the classpath. It is shared by all calls.
     */
    private static final Detector detector = new DefaultDetector();

    /**
     * @return the type, or null for a null stream; the stream is closed, with the temporary file
     *         that the detection of a container format may take
     */
    public static String getMimeType( InputStream in ) throws IOException {
        if ( in == null ) return null;
        // TikaInputStream gives detection the mark and reset it needs. Closing it closes in.
        try ( TikaInputStream tis = TikaInputStream.get( in ) ) {
            return detector.detect( tis, new Metadata() ).toString();
        }
    }
}
