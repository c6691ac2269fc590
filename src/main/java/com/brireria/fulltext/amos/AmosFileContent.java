/*
 * Streams the parsed text of an input to an output, choosing XML, HTML or plain-text parsing by an
 * integer kind. readFileContent maps each checked exception from parsing to a RestAPIException
 * return code. An instance holds only a uuid, which tags its debug log lines; the callers shown
 * create a new instance for each use.
 */
package com.brireria.fulltext.amos;

import com.zallenor.cloud.amos.ContentForText;
import com.zallenor.cloud.amos.ContentForXHTML;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class AmosFileContent {
	private static final Logger log = Logger.getLogger(AmosFileContent.class);
	public static final String HEADER_IS_ORIG_FILE_TEXT_FILE = "x-is_orig_file_text_file";
	/**
	 * Name of the query parameter that FullTextProcessor reads to pick the kind.
	 */
	public static final String PARAM_KIND = "kind";
	private String uuid;
	public AmosFileContent(String uuid)
	{
		this.uuid = uuid;
	}
	
	/**
	 * FileNotFoundException must be caught before its superclass IOException, and
	 * NoSuchAlgorithmException before GeneralSecurityException, or the code would not compile.
	 * Both security failures map to APIEXP_999999.
	 */
	public void readFileContent(InputStream in,int kind,OutputStream out)throws RestAPIException
	{
		try {
			readFileToOutStream(in, kind, out);
		} catch (FileNotFoundException e) {
			throw new RestAPIException(ReturnCode.WRELAY_FILEER, e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			throw new RestAPIException(ReturnCode.APIEXP_999999, e.getMessage());
		} catch (IOException e) {
			throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, e.getMessage()); 
		} catch (GeneralSecurityException e) {
			throw new RestAPIException(ReturnCode.APIEXP_999999, e.getMessage()); 
		} 
	}
	private void readFileToOutStream(InputStream in,int kind,OutputStream out)throws NoSuchAlgorithmException, RestAPIException, IOException, GeneralSecurityException, FileNotFoundException{
		// Kind 1 selects XML and 2 selects HTML; every other value, including the 0 default that
		// FullTextProcessor uses, falls through to plain text.
		switch (kind) {
		case 1:{ //Read XML Format.
			log.debug(String.format("%s| parsing XML form",uuid));

			ContentForXHTML.doParsingXML(in, out, log,uuid);
			break;
		}
		case 2:{ //Read HTML Format.
			log.debug(String.format("%s| parsing HTML form",uuid));

			ContentForXHTML.doParsingHTML(in, out, log,uuid);
			break;
		}
		default:{
			log.debug(String.format("%s| parsing TXT form",uuid));
			ContentForText.doParsing(in, out, log,uuid);
			break;
		}
		}
	}
}
