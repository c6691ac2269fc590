/*
 * Chooses a working endpoint from a list: request probes each URL in list order and returns the
 * first one whose status code is HTTP 200. Each probe goes through requestURL, which opens a
 * connection, reads only the response code and disconnects any connection it opened. When nothing
 * answers 200, including when the list is empty, APIException 4902 is thrown.
 */
package com.brireria.bo.chameleon.balance.impl;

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
		// Probes sequentially; each probe may wait up to the 10 s connect and 10 s read timeouts.
		for(int i=0; i<size; i++) {
			int status = requestURL(surl.get(i));
			if(status == HttpURLConnection.HTTP_OK) {
				url = surl.get(i);
				break;
			}
		}
		
		if(url.equals("")) {
			throw new APIException(4902, "It does not have a suitable URL.");
		}
		
		return url;
	}
	
	private int requestURL(String surl) {
		
		int status = 0;
		HttpURLConnection http = null;
	
		try {
			URL url = new URL(surl);
			if(surl.indexOf("https://") > -1){
				http = (HttpsURLConnection) new URL(url.toString()).openConnection();
			}else{
				http =  (HttpURLConnection) url.openConnection();
				
			}
			
			http.setConnectTimeout(10000);
			http.setReadTimeout(10000);
            http.setDoOutput(true);
			http.setDoInput(true);
			http.setUseCaches(false);
			status = http.getResponseCode();
		} catch (IOException e) {
			// A failure to connect or read returns 0, which never equals 200, so the loop moves on
			// to the next URL.
			return status;
		}
		finally{
			if(http != null) {
				http.disconnect();
			}
		}		
		return status;
	}
	@Override
	public void destory() {
		
	}
	
}
