/*
 * Builds a signed POST connection to one Chameleon endpoint, rereading an XML configuration on
 * each connect() call. connect() takes the URL list, program key and sid from the file, signs the
 * current millisecond timestamp with the program key, and lets a URL balancer pick the endpoint.
 * It then opens an HTTP or HTTPS connection and sets the method and headers. Nothing is sent here:
 * the caller writes the body and reads the response.
 */
package com.brireria.bo.resource.impl;

import com.brireria.bo.ChameleonResourceManager;
import com.brireria.bo.chameleon.balance.impl.AbstractURLbalance;
import com.brireria.bo.chameleon.balance.impl.UsableURLChooseRequest;
import com.brireria.utils.crypto.SGAlgorithm;
import com.zallenor.http.api.APIException;
import com.zallenor.utils.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * {@link ChameleonResourceManager}
 */
public class ChameleonManager implements ChameleonResourceManager {
    /**
     * The method name and the fixed nonce are both fed to the signature and echoed in the
     * Authorization header, so the server sees the same values that were signed.
     */
    private static final String method = "HMAC-SHA1";
    private static final String nonce = "1234567890";
    /**
     * Only the path is kept; the file is parsed again in every connect(), so edits to it apply on
     * the next call without a new instance.
     */
    private String config;

    public ChameleonManager(String config) throws IOException, APIException {
        this.config = config;
    }

    @Override
    public HttpURLConnection connect() throws IOException, APIException {
        Configuration conf = null;
        try {
            conf = new XMLConfiguration(config);
        } catch (ConfigurationException e) {
            // Any parse or load failure, such as a missing file, surfaces as APIException code
            // 4901.
            throw new APIException(4901, "It does not find Chameleon configuration.");
        }
        List<String> lsurl = conf.getList("chameleon.location.url");
        // Missing keys default to empty strings, so the signature and the X-Omni-Sid header are
        // still built, with empty values, rather than failing here.
        String progkey = conf.getString("chameleon.programKey","");
        String sid = conf.getString("chameleon.sid","");
        // Computed once so the signed timestamp and the one in the header are identical.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signature = SGAlgorithm.catchSigntureKey(method, nonce, timestamp, progkey);
        AbstractURLbalance balance = new UsableURLChooseRequest(lsurl);
        String surl = balance.choice();
        URL url = new URL(surl);

        HttpURLConnection http = null;
        if (surl.indexOf("https://") > -1) {
            HttpsURLConnection https = (HttpsURLConnection) new URL(url.toString()).openConnection();
            try {
                SSLContext sc = SSLContext.getInstance("SSL");
                // default trust managers: server certificates are verified
                sc.init(null, null, new SecureRandom());
                https.setSSLSocketFactory(sc.getSocketFactory());
                http = https;

            } catch (NoSuchAlgorithmException e) {
                // Both SSL setup failures are wrapped as code 999.
                throw new APIException(999, e);
            } catch (KeyManagementException e) {
                throw new APIException(999, e);
            }
        } else {
            http = (HttpURLConnection) url.openConnection();
        }

        // Output must be enabled so the caller can get the output stream for the POST body.
        http.setDoOutput(true);
        http.setDoInput(true);
        http.setUseCaches(false); //Post請求不能使用緩存
        http.setRequestProperty("Content-type", "text/html");
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "text/x-omnistore-json-1.0");
        http.setRequestProperty("X-Omni-Clientset", "privacyaware");
        http.setRequestProperty("X-Omni-Target", "ChameleonDB.PutEntry");
        http.setRequestProperty("X-Omni-Sid", sid);
        // Yields a value like
        // signature_method="HMAC-SHA1",nonce="1234567890",signature="<sig>",timestamp="<millis>".
        http.setRequestProperty("Authorization", StringUtils.strcat(
                "signature_method=\"", method, "\","
                , "nonce=\"", nonce, "\","
                , "signature=\"", signature, "\","
                , "timestamp=\"", timestamp, "\""
        ));

        return http;
    }
}
