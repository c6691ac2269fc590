/*
 * Two-step JSON reader: process parses the stored string into a JsonElement and turns a syntax
 * error into APIException 225. Only after that does it call the subclass's parseObject, which
 * reads the tree through getElement. getElement returns null until process has run.
 */
package com.brireria.bo.chameleon;

import com.zallenor.http.api.APIException;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public abstract class JsonParseToObject {

	private String json;
	private JsonElement element;
	
	public JsonParseToObject(String json) {
		this.json = json;
	}
	
	
	public Object process() throws APIException {
		try {
			element = new JsonParser().parse(json);
		}catch(JsonSyntaxException e) {
			throw new APIException(225, "Json format is not correct.");
		}
		return parseObject();
	}
	
	protected abstract Object parseObject();
	
	protected JsonElement getElement() {
		return element;
	}
	
}
