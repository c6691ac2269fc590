/*
 * Builds the JSON body for storing one privacy record. The snippet is encrypted with
 * AES128Encrypt, and an encryption failure becomes APIException 13. The body then gets SchemaName
 * and AliasSchemaName plus an Entry object holding a fresh random key and the record's fields,
 * with the encrypted snippet in place of the plain one.
 */
package com.brireria.bo.chameleon.impl;

import com.brireria.bo.ChameleonRequest;
import com.brireria.bo.crypto.AES128Encrypt;
import com.brireria.bo.impl.PersonalPrivacyData;
import com.zallenor.http.api.APIException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.UUID;

public class PersonalPrivacyNewJSON extends ChameleonRequest {

	public PersonalPrivacyNewJSON(Serializable data) {
		super(data);
	}

	@Override
	protected String parseJson() throws APIException {
		PersonalPrivacyData privacy = (PersonalPrivacyData) super.getData();
		
		AES128Encrypt encrypt  = new AES128Encrypt(privacy.getPrivacySnippet());
		String encode;
		try {
			encode = encrypt.encrypt();
		} catch (Exception e) {
			throw new APIException(13, "Encrytion is not successfully.");
		}
		
		JsonObject json = new JsonObject();
		json.addProperty("SchemaName", PersonalPrivacyConstant.scheamName);
		// AliasSchemaName carries the numeric account, so one schema is addressed separately for
		// each account.
		json.addProperty("AliasSchemaName", privacy.getAccount());
		
		JsonObject entry = new JsonObject();
		// A new random UUID is created on each call, so building the same data twice yields two
		// different entry keys.
		entry.addProperty(PersonalPrivacyConstant.entryKeyName, UUID.randomUUID().toString());
		entry.addProperty("account", privacy.getAccount());
		entry.addProperty("userId", privacy.getUserId());
		entry.addProperty("contributorAccount", privacy.getContributorAccount());
		entry.addProperty("fileId", privacy.getFileId());
		entry.addProperty("privacySnippet", encode);
		entry.addProperty("version", privacy.getVersion());
		json.add("Entry", entry);

		try {
			// Re-parses its own output as a syntax check; a failure maps to APIException 225.
			new JsonParser().parse(json.toString());
		}catch(JsonSyntaxException e) {
			throw new APIException(225, "Json format is not correct.");
		}
		
		return json.toString();
	}

}
