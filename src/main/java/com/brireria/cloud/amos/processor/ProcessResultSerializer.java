package com.brireria.cloud.amos.processor;

import com.zallenor.http.api.RestAPIException;

import java.io.OutputStream;

/**
 * Writes a processor's result to the response.
 */
public interface ProcessResultSerializer {
    /**
     * A failure to write is thrown as RestAPIException.
     */
    void serialize( ProcessResult result, OutputStream out ) throws RestAPIException;
}
