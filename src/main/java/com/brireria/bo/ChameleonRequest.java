/*
 * Wraps a Serializable payload that a subclass turns into a JSON request string; parse checks the
 * payload and only then calls parseJson, so subclasses can cast getData without their own null
 * check.
 */
package com.brireria.bo;

import com.brireria.bo.impl.PersonalPrivacyData;
import com.zallenor.http.api.APIException;

import java.io.Serializable;

public abstract class ChameleonRequest {

	private Serializable data;
	
	
	public ChameleonRequest(Serializable data) {
		this.data = data;
	}


	public String parse() throws APIException {
		if(getData()==null) {
			throw new APIException(225, "It does not have any data.");
		}
		
		// Fails fast when the data is not personal privacy data
		PersonalPrivacyData temp = (PersonalPrivacyData)data;
		
		return parseJson();
	}
	
	
	/**
	 * Called only from parse, after the payload has been checked; returns the finished request
	 * body.
	 */
	protected abstract String parseJson() throws APIException ;
	
	public Serializable getData() {
		return data;
	}

	
	
}
