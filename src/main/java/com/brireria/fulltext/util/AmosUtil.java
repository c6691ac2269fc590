/*
 * Builds an HTTP URL for the amos server from a backslash-separated location. The location's third
 * segment becomes the host. The remaining segments become a Base64-encoded file path, followed by
 * the project, processor and kind.
 */
package com.brireria.fulltext.util;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class AmosUtil {

    public static String combineAmosURL(String location, String amos_project, String amos_port, String processor,
            int kind) {
        String url = "";

        String DEF_PORT = "80";
        String HTTP = "http";
        String PROCESSOR = "processor";
        String FILE = "file";
        String port = amos_port;

        if ((location != null) && !(location.equals(""))) {

            // A null port falls back to 80.
            if (amos_port == null) {
                port = DEF_PORT;
            }

            // get location's server-location announce path
            List<String> list = Arrays.asList(location.replace("\\", ",").split(","));
            StringBuffer sb = new StringBuffer();

            int size = list.size();
            // Joins indexes 3 onward with "/", giving "docs/a.txt" with no leading or trailing
            // slash.
            for (int i = 3; i < size; i++) {
                sb.append(list.get(i));
                if (i < (size - 1))
                    sb.append("/");
            }

            // amos server://host:port/project/processor
            String host = HTTP + "://" + list.get(2) + ":" + port + "/";

            // the file path is passed Base64-encoded as a single path segment, in the URL-safe
            // alphabet, which has no "/" or "+"
            url = host + amos_project + "/" + FILE + "/"
                    + Base64.encodeBase64URLSafeString(sb.toString().getBytes()) + "/" + PROCESSOR + "?" + PROCESSOR
                    + "=" + processor + "&kind=" + kind;

            return url;
        }
        // A null or empty location yields null rather than a URL.
        return null;

    }

}
