/*
 * Sends one request as an HTTP POST and fills a response object from the reply. process lets the
 * request write its XML straight into the request body in UTF-8, checks the status, then hands a
 * StAX event reader over the reply body to the response. The reply is parsed only on 200, and the
 * connection is disconnected on every path.
 */
package com.zallenor.http.api.client;

import com.zallenor.http.api.APIException;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Posts an XML request to one URL and reads the XML reply.
 */
public class HttpClienlet {
    private final String url;

    /**
     * Package-private; instances come from HttpClienletManager.
     */
    HttpClienlet( String url ) {
        this.url = url;
    }

    public void process( HttpClienletStaxRequest req, HttpClienletStaxResponse rsp ) throws APIException, IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL( url ).openConnection();
        InputStream in = null;
        try {
            conn.setDoOutput( true );
            conn.setRequestMethod( "POST" );
            conn.setRequestProperty( "Content-Type", "text/xml; charset=utf-8" );
            OutputStream out = conn.getOutputStream();
            // The writer's encoding matches the charset declared in the Content-Type header above.
            XMLStreamWriter xmlsw = XMLOutputFactory.newInstance().createXMLStreamWriter( out, "utf-8" );
            req.sendToXMLStream( xmlsw );
            xmlsw.flush();
            xmlsw.close();
            // The body must be complete and closed before the response code is read.
            out.close();
            int status = conn.getResponseCode();
            if ( status != HttpURLConnection.HTTP_OK ) {
                // The HTTP status itself becomes the error code; for example, a 404 gives an
                // APIException with code 404 and the message "HTTP 404 from " followed by the URL.
                throw new APIException( status, StringUtils.objcat( "HTTP ", status, " from ", url ) );
            }
            in = conn.getInputStream();
            rsp.readFromXMLEvent( XMLInputFactory.newInstance().createXMLEventReader( in ) );
        } catch ( XMLStreamException e ) {
            // XML errors on either side, writing the request or reading the reply, are wrapped
            // with code 999.
            throw new APIException( 999, StringUtils.objcat( "bad XML for ", url ), e );
        } finally {
            // in stays null when the failure came before the reply was opened; closeQuitely skips
            // null.
            IOUtils.closeQuitely( in );
            conn.disconnect();
        }
    }
}
