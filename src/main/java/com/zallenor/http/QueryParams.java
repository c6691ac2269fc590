package com.zallenor.http;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of a request, by name.
 */
public class QueryParams {
    private final Map<String, String> params = new HashMap<String, String>();

    public void setValue( String name, String value ) {
        // A repeated name keeps only its last value; a name never set reads null.
        params.put( name, value );
    }

    public String getValue( String name ) {
        return params.get( name );
    }
}
