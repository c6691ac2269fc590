/*
 * Builds the JSON body that stores one PersonalPrivacyData entry. The snippet is AES-encrypted
 * first. A SchemaName and AliasSchemaName wrapper then holds an Entry object with a fresh random
 * uniqueid and the other fields copied from the data.
 */
package com.brireria.bo.impl.chameleon;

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
        // The constructor's data must be a PersonalPrivacyData or this cast fails. Any exception
        // while encrypting the snippet is reported as APIException code 13.
        AES128Encrypt encrypt = new AES128Encrypt(privacy.getPrivacySnippet());
        
        String encode;
        try {
            encode = encrypt.encrypt();
        } catch (Exception e) {
            throw new APIException(13, "Encrytion is not successfully.");
        }
        
        JsonObject json = new JsonObject();
        json.addProperty("SchemaName", PersonalPrivacyConstant.scheamName);
        json.addProperty("AliasSchemaName", privacy.getAccount());
        
        JsonObject entry = new JsonObject();
        // A new UUID is made on every call, so building the same data twice yields two entries
        // with different keys.
        entry.addProperty("uniqueid", UUID.randomUUID().toString());
        entry.addProperty("account", privacy.getAccount());
        entry.addProperty("userId", privacy.getUserId());
        entry.addProperty("contributorAccount", privacy.getContributorAccount());
        entry.addProperty("fileId", privacy.getFileId());
        entry.addProperty("privacySnippet", encode);
        entry.addProperty("version", privacy.getVersion());
        
        json.add("Entry", entry);
        
        // Re-parses the generated text and maps a syntax error to APIException code 225.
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
