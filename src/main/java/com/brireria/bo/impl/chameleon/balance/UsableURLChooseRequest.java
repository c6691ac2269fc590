/*
 * Picks the first URL in a fixed list that answers with HTTP 200. Candidates are probed in list
 * order and the search stops at the first success; init and destory do nothing.
 */
package com.brireria.bo.impl.chameleon.balance;

import com.zallenor.http.api.APIException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class UsableURLChooseRequest extends AbstractURLbalance {
    private List<String> surl;

    public UsableURLChooseRequest(List<String> surl) {
        this.surl = surl;
    }

    @Override
    public void init() {
    }

    @Override
    public String request() throws APIException {
        String url = "";
        int size = surl.size();
        int status;
        // Order matters: an earlier entry wins even if later ones would also answer 200.
        for (int i = 0; i < size; i++) {
            status = requestURL(surl.get(i));
            if (status == HttpURLConnection.HTTP_OK) {
                url = surl.get(i);
                break;
            }
        }
        // An empty list, or one where no URL returns 200, leaves url empty and raises APIException
        // 4902.
        if (url.equals("")) {
            throw new APIException(4902, "It does not have a suitable URL.");
        }
        return url;
    }
    
    /**
     * Returns the response status, or 0 when the URL is malformed or the request fails with an
     * IOException. The read timeout is ten seconds and the connect timeout keeps its default.
     */
    private int requestURL(String surl){
        int status = 0;
        HttpURLConnection http = null;
        try{
            URL url = new URL(surl);
            if(surl.indexOf("https://") > -1){
                http = (HttpsURLConnection)new URL(url.toString()).openConnection();
            }else{
                http = (HttpURLConnection) url.openConnection();
            }
            http.setReadTimeout(10000);
            http.setDoOutput(true);
            http.setDoInput(true);
            http.setUseCaches(false);
            status = http.getResponseCode();
        } catch (IOException e) {
            return status;
        } finally{
            // the connection is never opened when the URL is malformed
            if (http != null) {
                http.disconnect();
            }
        }
        return status;
    }
    
    @Override
    public void destory() {
    }

}
