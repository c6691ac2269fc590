package com.brireria.cloud.amos.processor;

import java.io.InputStream;

/**
 * A streaming result over a stream that is already open.
 */
public class SimpleStreamingProcessResult implements StreamingProcessResult {
    private final InputStream in;

    /**
     * The stream is handed out as it is. The default serializer closes it after copying.
     */
    public SimpleStreamingProcessResult( InputStream in ) {
        this.in = in;
    }

    @Override
    public InputStream getResultStream() {
        return in;
    }
}
