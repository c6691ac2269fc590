package com.brireria.cloud.amos.processor;

import com.zallenor.http.api.RestAPIException;

import java.io.InputStream;

/**
 * A result whose content is read from a stream.
 */
public interface StreamingProcessResult extends ProcessResult {
    /**
     * A failure to open the stream goes out of the default serializer unchanged.
     */
    InputStream getResultStream() throws RestAPIException;
}
