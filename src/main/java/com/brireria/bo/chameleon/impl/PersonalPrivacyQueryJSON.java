/*
 * Builds the JSON body for a paged read of one account's privacy records. It uses the same schema
 * and per-account alias as the insert body, has no Entry object, and adds a limit and a start
 * position taken from the data.
 */
package com.brireria.bo.chameleon.impl;

import com.brireria.bo.ChameleonRequest;
import com.brireria.bo.impl.PersonalPrivacyData;
import com.zallenor.http.api.APIException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class PersonalPrivacyQueryJSON extends ChameleonRequest{

	public PersonalPrivacyQueryJSON(Serializable data) {
		super(data);
	}

	@Override
	protected String parseJson() throws APIException {
		PersonalPrivacyData privacy = (PersonalPrivacyData) super.getData();

		JsonObject json = new JsonObject();
		json.addProperty("SchemaName", PersonalPrivacyConstant.scheamName);
		json.addProperty("AliasSchemaName", privacy.getAccount());

		// For example, a range of 20 and a start row of 40 send Limit 20 and
		// LastEvaluatedEntryNumber 40.
		json.addProperty("Limit", privacy.getRange());
		json.addProperty("LastEvaluatedEntryNumber", privacy.getStartRow());
		
		try {
			new JsonParser().parse(json.toString());
		}catch(JsonSyntaxException e) {
			throw new APIException(225, "Json format is not correct.");
		}
		
		return json.toString();
	}

}
