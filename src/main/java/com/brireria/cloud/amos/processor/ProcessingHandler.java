package com.brireria.cloud.amos.processor;

import com.zallenor.http.QueryParams;

/**
 * The server's part of a processing request.
 */
public class ProcessingHandler {
    /** the query parameter that the server adds to every request: the uuid its logs are tagged with */
    public static final String LOG_UUID = "process.log.uuid";

    /**
     * Reads the uuid that the server added under LOG_UUID, for tagging this request's logs.
     */
    public static String getLogUuid( QueryParams params ) {
        return params.getValue( LOG_UUID );
    }
}
