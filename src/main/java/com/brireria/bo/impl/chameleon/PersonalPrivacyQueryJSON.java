/*
 * Builds the JSON body of a paged query over the personal privacy schema, with the account as
 * AliasSchemaName and no entry data attached.
 */
package com.brireria.bo.impl.chameleon;

import com.brireria.bo.ChameleonRequest;
import com.brireria.bo.impl.PersonalPrivacyData;
import com.zallenor.http.api.APIException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class PersonalPrivacyQueryJSON extends ChameleonRequest {

    public PersonalPrivacyQueryJSON(Serializable data) {
        super(data);
    }

    @Override
    protected String parseJson() throws APIException {
        PersonalPrivacyData privacy = (PersonalPrivacyData) super.getData();

        JsonObject json = new JsonObject();
        json.addProperty("SchemaName", PersonalPrivacyConstant.scheamName);
        json.addProperty("AliasSchemaName", privacy.getAccount());
        // Limit takes getRange() and LastEvaluatedEntryNumber takes getStartRow(). The re-parse
        // check below maps bad JSON to code 225, as the insert builder does.
        json.addProperty("Limit", privacy.getRange());
        json.addProperty("LastEvaluatedEntryNumber", privacy.getStartRow());
        
        try {
            JsonParser parser = new JsonParser();
            parser.parse(json.toString());
        }
        catch(JsonSyntaxException je) {
            throw new APIException(225, "Json format is not correct.");
        }

        return json.toString();
    }

}
