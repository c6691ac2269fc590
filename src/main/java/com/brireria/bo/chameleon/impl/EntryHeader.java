/*
 * String constants shared by the ChameleonDB request code: standard and X-Omni HTTP header names,
 * a JSON content type value, the SUCCESS and FAIL status words, a Cookie header name, and four
 * signature field names.
 */
package com.brireria.bo.chameleon.impl;

public interface EntryHeader {

	public static final String CHAMELEONDB = "ChameleonDB";			//NE API 的存取型態
	public static final String AUTHORIZATION = "Authorization";		//授權方式
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String CONTENT_LENGTH = "Content-Length";
	public static final String OMNI_CLIENTSET = "X-Omni-Clientset";
	public static final String OMNI_DATE = "X-Omni-Date";
	/**
	 * A Content-Type value rather than a header name, unlike the constants around it.
	 */
	public static final String OMNI_JSON = "text/x-omnistore-json-1.0";
	public static final String OMNI_REQUEST_ID = "X-Omni-RequestId";
	public static final String OMNI_TARGET = "X-Omni-Target";
	public static final String OMNI_TOKEN= "X-Omni-Token";
	public static final String OMNI_SID= "X-Omni-Sid";
	/**
	 * Unlike the other OMNI_ names, this value has no X-Omni- prefix.
	 */
	public static final String OMNI_VER= "OMNISTORE_VER";
	public static final String OMNI_STATUS = "X-Omni-Status";
	public static final String OMNI_STATUS_MESSAGE = "X-Omni-Status-Message";

	/**
	 * Status words rather than header names.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String FAIL = "FAIL";
	
	public static final String COOKIE = "Cookie";
	
	//金鑰
	public static final String OMNI_AUTH_SIGNATURE_METHOD = "signature_method";
	public static final String OMNI_AUTH_NONCE = "nonce";
	public static final String OMNI_AUTH_SIGNATURE="signature";
	public static final String OMNI_AUTH_TIMESTAMP="timestamp";
	
}
