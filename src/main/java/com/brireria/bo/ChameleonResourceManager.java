/*
 * Contract for opening an HTTP connection, with I/O and API failures reported as separate
 * exception types.
 */
package com.brireria.bo;

import com.zallenor.http.api.APIException;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ChameleonResourceManager {

	public HttpURLConnection connect() throws IOException, APIException ;

	
}
