/*
 * Sends personal privacy records to a ChameleonDB service over HTTP and reads results back. Each
 * method gets a fresh connection from a ChameleonResourceManager built by ChameleonManagerFactory
 * from the path given to its init, turns its argument into JSON through a ChameleonRequest, sets
 * the token, length and X-Omni-Target headers, and writes the body as UTF-8. Adding reads back
 * only a status header, while the two query methods read a JSON body parsed by
 * JsonParsePersonalPrivacy or throw APIException. Streams are closed and the connection is
 * disconnected in finally blocks, on success or failure.
 */
package com.brireria.bo.impl;

import com.brireria.bo.ChameleonRequest;
import com.brireria.bo.ChameleonResourceManager;
import com.brireria.bo.PersonalPrivacyManager;
import com.brireria.bo.chameleon.JsonParseToObject;
import com.brireria.bo.chameleon.impl.JsonParsePersonalPrivacy;
import com.brireria.bo.chameleon.impl.PersonalPrivacyNewJSON;
import com.brireria.bo.chameleon.impl.PersonalPrivacyQueryJSON;
import com.brireria.bo.data.PersonalPrivacyListData;
import com.brireria.bo.factory.ChameleonManagerFactory;
import com.brireria.utils.StringUtil;
import com.zallenor.http.api.APIException;
import com.zallenor.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class PersonalPrivacyImpl implements PersonalPrivacyManager{	

	/**
	 * Stores one entry with target ChameleonDB.PutEntry and returns the server's X-Omni-Status
	 * value as an int; the HTTP response code itself is not read here.
	 */
	@Override
	public int addPersonalPrivacyData(String token,
			PersonalPrivacyData personalPrivacyData) throws Exception {
		ChameleonManagerFactory chameleonfactory = ChameleonManagerFactory.getInstance();
        ChameleonResourceManager manager = chameleonfactory.getChameleonResourceManager();
        ChameleonRequest request = new PersonalPrivacyNewJSON(personalPrivacyData);
        String content = request.parse();
        // Headers are set before getOutputStream, because HttpURLConnection refuses new request
        // properties once the connection is open.
        HttpURLConnection http = manager.connect(); 
        http.setRequestProperty("X-Omni-Token", token);
        // Content-Length counts the UTF-8 bytes sent; for example, "é" is 1 char but 2 bytes.
        http.setRequestProperty("Content-Length", String.valueOf(content.getBytes("utf-8").length));
    	// This header names the server operation; the query methods below send ChameleonDB.Query
    	// and ChameleonDB.MultipleQuery instead.
    	http.setRequestProperty("X-Omni-Target", "ChameleonDB.PutEntry");
        OutputStream out = null;
        ByteArrayInputStream in = null;
        try {
        	out = http.getOutputStream();
        	byte buf[] = content.getBytes("utf-8");
        	in = new ByteArrayInputStream(buf);
        	// copyIO pumps the whole byte array into the request body, and the flush pushes it out
        	// before the response header is read.
        	IOUtils.copyIO(in, out);
        	
        	out.flush();

        	// Read before disconnect; a missing header makes parseInt throw NumberFormatException.
        	return Integer.parseInt(http.getHeaderField("X-Omni-Status"));
        } finally {
        	// Closing in finally means an exception from writing or from parseInt still releases
        	// both streams and disconnects.
        	IOUtils.closeQuitely(out);
        	IOUtils.closeQuitely(in); 
        	http.disconnect();
        }
	}

	/**
	 * Runs one ChameleonDB.Query for the given entry and returns the first element of the parsed
	 * list; an empty list makes get(0) throw IndexOutOfBoundsException, and a wrong element type
	 * throws ClassCastException.
	 */
	@Override
	public PersonalPrivacyListData getAccountPersonalPrivacy(String token,
			PersonalPrivacyData personalPrivacyData) throws Exception {
		
		ChameleonManagerFactory chameleonfactory = ChameleonManagerFactory.getInstance(); 
        ChameleonResourceManager manager = chameleonfactory.getChameleonResourceManager();
        ChameleonRequest request = new PersonalPrivacyQueryJSON(personalPrivacyData);
        String content = request.parse();
        HttpURLConnection http = manager.connect(); 
        http.setRequestProperty("X-Omni-Token", token);
        http.setRequestProperty("Content-Length", String.valueOf(content.length()));
    	http.setRequestProperty("X-Omni-Target", "ChameleonDB.Query");
        OutputStream out = null; 
        ByteArrayInputStream in = null;
        try {
        	out = http.getOutputStream();
        	byte buf[] = content.getBytes("UTF-8");
        	in = new ByteArrayInputStream(buf);
        	IOUtils.copyIO(in, out);
        	out.flush();
        	
        	// Any non-200 reply becomes an APIException carrying the server's status and message
        	// headers, or 999 and the HTTP status line when the status header is missing.
        	if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	// The whole body is read into a string before parsing; process() returns a raw
            	// list whose first element is cast to PersonalPrivacyListData.
            	InputStream is = http.getInputStream(); 
            	String response = StringUtil.convertInputStream(is);
            	JsonParseToObject obj = new JsonParsePersonalPrivacy(response);
            	return (PersonalPrivacyListData) ((List)obj.process()).get(0);
            } else {
            	String status = http.getHeaderField("X-Omni-Status");
            	if (status == null) {
            		throw new APIException(999, http.getHeaderField(0));
            	}
            	// A non-numeric status header makes parseInt throw NumberFormatException instead
            	// of APIException.
            	throw new APIException(Integer.parseInt(status), http.getHeaderField("X-Omni-Status-Message"));
            }
        	
        } finally {
        	IOUtils.closeQuitely(out);
        	IOUtils.closeQuitely(in);
        	http.disconnect();
        }
	}
	
	/**
	 * Batches several queries into one ChameleonDB.MultipleQuery call and returns the list the
	 * parser builds from the reply.
	 */
	@Override
	public List<PersonalPrivacyListData> listAccountPersonalPrivacy(String token,
			List<PersonalPrivacyData> personalPrivacyList) throws Exception {
		
		ChameleonManagerFactory chameleonfactory = ChameleonManagerFactory.getInstance(); 
        ChameleonResourceManager manager = chameleonfactory.getChameleonResourceManager();
        
        ChameleonRequest request;
        // personalPrivacyList must be non-null; an empty list still sends "[]".
        int personalPrivacySize = personalPrivacyList.size();
        StringBuilder content = new StringBuilder();
        content.append("[");
        // Joins each query's JSON inside one array with commas between items, so two queries a and
        // b give [a,b], with no comma after the last.
        for(int i = 0; i < personalPrivacySize ; i++){
        	request = new PersonalPrivacyQueryJSON(personalPrivacyList.get(i));
        	content.append(request.parse());
        	if(i<(personalPrivacySize - 1)) content.append(",");
		}
        content.append("]");
        
        HttpURLConnection http = manager.connect();
        http.setRequestProperty("X-Omni-Token", token);
        http.setRequestProperty("Content-Length", String.valueOf(content.length()));
    	http.setRequestProperty("X-Omni-Target", "ChameleonDB.MultipleQuery");
        OutputStream out = null; 
        ByteArrayInputStream in = null;
        // Every path after this either replaces the list with the parsed result or throws, so this
        // empty list itself is never returned.
        List<PersonalPrivacyListData> list = new ArrayList<PersonalPrivacyListData>();
        try {
        	out = http.getOutputStream();
        	byte buf[] = content.toString().getBytes("utf-8");
        	in = new ByteArrayInputStream(buf);
        	IOUtils.copyIO(in, out);
        	out.flush();
        	
        	// Errors are handled as in getAccountPersonalPrivacy: a non-200 reply throws
        	// APIException, with status 999 when X-Omni-Status is absent.
        	if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
            	InputStream is = http.getInputStream(); 
            	String response = StringUtil.convertInputStream(is);
            	JsonParseToObject obj = new JsonParsePersonalPrivacy(response);
            	// The cast is unchecked, so an element of another type surfaces only later, as a
            	// ClassCastException where the caller reads it.
            	list = (List<PersonalPrivacyListData>) obj.process();
            } else {
            	String status = http.getHeaderField("X-Omni-Status");
            	if (status == null) {
            		throw new APIException(999, http.getHeaderField(0));
            	}
            	throw new APIException(Integer.parseInt(status), http.getHeaderField("X-Omni-Status-Message"));
            }
        	return list;
        } finally {
        	// Runs on success and on every exception, so the connection is always released.
        	IOUtils.closeQuitely(out);
        	IOUtils.closeQuitely(in);
        	http.disconnect();
        }
	}
}
