/*
 * Turns a ChameleonDB response into PersonalPrivacyListData objects. A top-level array yields one
 * result per array item, and any other top-level value yields exactly one. Within each item, the
 * Entries array becomes PersonalPrivacyData records and Count becomes the result's count.
 */
package com.brireria.bo.chameleon.impl;

import com.brireria.bo.chameleon.JsonParseToObject;
import com.brireria.bo.data.PersonalPrivacyListData;
import com.brireria.bo.impl.PersonalPrivacyData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParsePersonalPrivacy extends JsonParseToObject {

	public JsonParsePersonalPrivacy(String json) {
		super(json);
	}

	@Override
	protected List<PersonalPrivacyListData> parseObject() {
		JsonElement element = super.getElement();
		
		List<PersonalPrivacyListData> list = new ArrayList<PersonalPrivacyListData>();
		// Array items must be JSON objects; Gson's getAsJsonObject throws IllegalStateException
		// otherwise, and process does not turn that into APIException.
		if(element.isJsonArray()) {
			JsonArray jsonArray = element.getAsJsonArray();
			for(int i=0;i<jsonArray.size(); i++) {
				list.add(parseSingle(jsonArray.get(i).getAsJsonObject()));
			}		
		}else {		
			list.add(parseSingle(element));
		}
		
		return list;
	}


	private PersonalPrivacyListData parseSingle(JsonElement element) {
		List<PersonalPrivacyData> list = new ArrayList<PersonalPrivacyData>();
		JsonObject jo = element.getAsJsonObject();
		// A missing or non-array Entries leaves the record list empty, but Count is still read.
		JsonElement entries = jo.get("Entries");
		if(entries != null) {
			if(entries.isJsonArray()) {
				JsonArray entryArray = entries.getAsJsonArray();
				int len = entryArray.size();
				for(int i=0; i<len; i++) {
					// Every field must be present, because a missing key yields null and the
					// following getAs call throws NullPointerException, which process does not
					// catch.
					PersonalPrivacyData data = new PersonalPrivacyData(	entryArray.get(i).getAsJsonObject().get(PersonalPrivacyConstant.entryKeyName).getAsString(), 
																														entryArray.get(i).getAsJsonObject().get("account").getAsLong(), 
																														entryArray.get(i).getAsJsonObject().get("userId").getAsString(), 
																														entryArray.get(i).getAsJsonObject().get("contributorAccount").getAsLong(), 
																														entryArray.get(i).getAsJsonObject().get("fileId").getAsLong(), 
																														entryArray.get(i).getAsJsonObject().get("privacySnippet").getAsString(), 
																														entryArray.get(i).getAsJsonObject().get("version").getAsInt());
					list.add(data);
				}
			}
		}
		// Count is required even when Entries is absent; for example {"Count":0} gives an empty
		// record list with count 0.
		return (new PersonalPrivacyListData(list, jo.get("Count").getAsInt()));
	}

}
