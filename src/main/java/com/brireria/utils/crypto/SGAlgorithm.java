package com.brireria.utils.crypto;

import com.zallenor.http.api.APIException;
import com.zallenor.utils.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Signatures of the Authorization header: nonce, signature method and timestamp, URL-encoded, signed
 * with the program key.
 */
public class SGAlgorithm {
    /**
     * @param method the signature method with its hyphen, e.g. "HMAC-SHA1"
     * @return the URL-encoded Base64 of the signature
     */
    public static String catchSigntureKey( String method, String nonce, String timestamp, String programKey )
            throws IOException, APIException {
        // The whole parameter string is URL-encoded before signing, so "=" and "&" are signed as
        // %3D and %26.
        String signed = URLEncoder.encode( StringUtils.objcat( "nonce=", nonce, "&signature_method=", method, "&timestamp=",
                timestamp ), "UTF-8" );
        // For example "HMAC-SHA1" becomes "HMACSHA1", which is used as both the Mac name and the
        // key algorithm.
        String algorithm = method.replaceAll( "-", "" );
        try {
            Mac mac = Mac.getInstance( algorithm );
            // The key is the UTF-8 bytes of programKey.
            mac.init( new SecretKeySpec( programKey.getBytes( "UTF-8" ), algorithm ) );
            // Base64 can hold "+", "/" and "=", so the result is URL-encoded again.
            return URLEncoder.encode( Base64.encodeBase64String( mac.doFinal( signed.getBytes( "UTF-8" ) ) ), "UTF-8" );
        } catch ( GeneralSecurityException e ) {
            // An unknown algorithm or an unusable key becomes an APIException.
            throw new APIException( 999, e );
        }
    }
}
