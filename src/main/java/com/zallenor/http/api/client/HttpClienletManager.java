package com.zallenor.http.api.client;

/**
 * Hands out the clients of the XML-over-HTTP APIs.
 */
public class HttpClienletManager {
    /**
     * The client posts the XML document as it is; no cipher is applied to the body.
     */
    public static HttpClienlet getEncryptHttpClienlet( String url ) {
        // Returns a new client on each call; nothing is cached or shared.
        return new HttpClienlet( url );
    }
}
