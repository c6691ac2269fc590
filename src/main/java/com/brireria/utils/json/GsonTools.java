package com.brireria.utils.json;

import com.google.gson.Gson;

/**
 * The shared Gson instance.
 */
public class GsonTools {
    /**
     * Gson instances are thread-safe, so one can be shared.
     */
    public static Gson gson = new Gson();
}
