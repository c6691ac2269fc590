/*
 * Turns JSON text handed to the parent into a list of PersonalPrivacyListData. parseObject gives
 * one result per element of a top-level array, or a one-item list for a single object. parseSingle
 * maps each object's Entries array into PersonalPrivacyData values and pairs them with its Count.
 */
package com.brireria.bo.impl.chameleon;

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

    /**
     * An empty array gives an empty list. A non-array element must be an object, or
     * getAsJsonObject in parseSingle throws.
     */
    @Override
    protected List<PersonalPrivacyListData> parseObject() {
        JsonElement  element = super.getElement();
        
        List<PersonalPrivacyListData> list = new ArrayList<PersonalPrivacyListData>();
        if (element.isJsonArray()) {
            JsonArray jsonArray = element.getAsJsonArray();           
            
            for (int i = 0; i < jsonArray.size(); i++) {
                list.add(parseSingle(jsonArray.get(i).getAsJsonObject()));
            }
        }
        else {
            list.add(parseSingle(element));
        }

        return list;
    }

    /**
     * Each entry must hold all seven fields, because Gson's get returns null for a missing key and
     * the getAs call then throws. A missing or non-array Entries only yields an empty entry list.
     */
    private PersonalPrivacyListData parseSingle(JsonElement element) {
        List<PersonalPrivacyData> list = new ArrayList<PersonalPrivacyData>();
        JsonObject  jo = element.getAsJsonObject();

        JsonElement entries = jo.get("Entries");
        if (entries != null) {
            if (entries.isJsonArray()) {
                JsonArray entryArray = entries.getAsJsonArray();

                for (int i = 0, len = entryArray.size(); i < len; i++) {
                    PersonalPrivacyData data = new PersonalPrivacyData(
                            entryArray.get(i).getAsJsonObject().get("uniqueid").getAsString(), 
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
        
        // Count is read whatever the number of parsed entries, and it must be present or the call
        // throws.
        return new PersonalPrivacyListData(list, jo.get("Count").getAsInt());
    }
    
}
