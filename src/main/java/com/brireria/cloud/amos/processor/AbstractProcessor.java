package com.brireria.cloud.amos.processor;

import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.configuration.Configuration;

/**
 * A processor of the processing server. The server keeps one instance per class, calls init with
 * the processor's settings, then processFile for each request and serializes the result with
 * getResultSerializer().
 */
public abstract class AbstractProcessor {
    /**
     * Copies a streaming result to the output; writes any other result as the UTF-8 text of its
     * object.
     */
    private static final ProcessResultSerializer DEFAULT_SERIALIZER = new ProcessResultSerializer() {
        @Override
        public void serialize( ProcessResult result, OutputStream out ) throws RestAPIException {
            try {
                // A streaming result's stream is closed after the copy, even when the copy fails.
                if ( result instanceof StreamingProcessResult ) {
                    InputStream in = ( (StreamingProcessResult) result ).getResultStream();
                    try {
                        IOUtils.copyIO( in, out );
                    } finally {
                        IOUtils.closeQuitely( in );
                    }
                } else {
                    // Any other result must be a SimpleObjectProcessResult or this cast throws. A
                    // processor with its own result type overrides getResultSerializer.
                    Object obj = ( (SimpleObjectProcessResult) result ).getResultObject();
                    // A null object is written as the text "null".
                    out.write( String.valueOf( obj ).getBytes( StandardCharsets.UTF_8 ) );
                }
                // Out is flushed but not closed.
                out.flush();
            } catch ( IOException e ) {
                // An I/O failure in the copy or the write is reported as AMBERS_ERRSER.
                throw new RestAPIException( ReturnCode.AMBERS_ERRSER, e );
            }
        }
    };

    public AbstractProcessor() {
    }

    /**
     * Does nothing by default. Processors that need settings override it.
     */
    public void init( Configuration conf ) throws RestAPIException {
    }

    public abstract VersionInfo getVersionInfo();

    public abstract MonitorStatus checkStatus();

    public abstract ProcessResult processFile( File file, QueryParams params ) throws RestAPIException;

    /**
     * One shared instance for every processor that does not override this.
     */
    public ProcessResultSerializer getResultSerializer() {
        return DEFAULT_SERIALIZER;
    }
}
