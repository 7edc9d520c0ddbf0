package com.torderel.stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the server stand-in: its path, its cookie session and its parameters, from the
 * query, a form body (HttpRequester) or a multipart body (MultipartHttpClient).
 */
public final class Request {
    public final String path;
    /** The client's cookie session (SID), new when the client sent none. */
    public final String session;
    private final Map<String, String> params = new HashMap<>();

    Request(String path, String query, String session, String contentType, byte[] body) {
        this.path = path;
        this.session = session;
        String text = new String(body, StandardCharsets.UTF_8);
        parseForm(query);
        if (contentType == null) {
            return;
        }
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text);
        } else if (contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : text.split(boundary)) {
                int name = part.indexOf("name=\"");
                int start = part.indexOf("\r\n\r\n");
                if (name >= 0 && start >= 0 && part.endsWith("\r\n")) {
                    params.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                            part.substring(start + 4, part.length() - 2));
                }
            }
        }
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The parameter's value, "" when it came without one, null when absent. */
    public String param(String name) {
        return params.get(name);
    }
}
