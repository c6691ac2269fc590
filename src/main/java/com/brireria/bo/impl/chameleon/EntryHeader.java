/*
 * Collects the header names, content type, status words and authorization parameter keys shared by
 * the request code; EntryBehavior extends it, so these constants are reachable through either
 * interface.
 */
package com.brireria.bo.impl.chameleon;

public interface EntryHeader {
    public final static String CHAMELEONDB             = "ChameleonDB";
    public final static String AUTHORIZATION           = "Authorization";
    public final static String CONTENT_TYPE            = "Content-Type";
    public final static String CONTENT_LENGTH          = "Content-Length";
    
    /**
     * These are custom X-Omni- header names, alongside OMNI_JSON, which is a content-type value
     * rather than a header name, and OMNI_VER, which lacks the X-Omni- prefix.
     */
    public final static String OMNI_CLIENTSET          = "X-Omni-Clientset";
    public final static String OMNI_DATE               = "X-Omni-Date";
    public final static String OMNI_JSON               = "text/x-omnistore-json-1.0";
    public final static String OMNI_REQUEST_ID         = "X-Omni-RequestId";
    public final static String OMNI_TARGET             = "X-Omni-Target";
    public final static String OMNI_TOKEN              = "X-Omni-Token";
    public final static String OMNI_SID                = "X-Omni-Sid";
    public final static String OMNI_VER                = "OMNISTORE_VER";
    public final static String OMNI_STATUS             = "X-Omni-Status";
    public final static String OMNI_STATUS_MESSAGE     = "X-Omni-Status-Message";
    public final static String SUCCESS                 = "SUCCESS";
    public final static String FAIL                    = "FAIL";
    public final static String COOKIE                  = "Cookie";
    
    /**
     * Bare lowercase parameter keys, unlike the capitalised header names above, named after the
     * parts of a signed authorization: method, nonce, signature and timestamp.
     */
    public final static String OMNI_AUTH_SIGNATURE_METHOD      = "signature_method";
    public final static String OMNI_AUTH_NONCE                 = "nonce";
    public final static String OMNI_AUTH_SIGNATURE             = "signature";
    public final static String OMNI_AUTH_TIMESTAMP             = "timestamp";
}
