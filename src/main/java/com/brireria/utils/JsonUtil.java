package com.brireria.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Writes the object as JSON in UTF-8 and flushes; the stream stays open.
     */
    public static void writeJsonStream(Object obj, Type type, OutputStream out) throws IOException {
        // The writer is flushed, not closed, because closing it would close out.
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        // Passing the type keeps generic parameters that the runtime class of obj lacks.
        gson.toJson(obj, type, writer);
        writer.flush();
    }
}
