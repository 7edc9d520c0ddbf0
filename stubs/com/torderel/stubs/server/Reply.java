package com.torderel.stubs.server;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply of the server stand-in: always HTTP 200, a JSON object (business errors go in
 * "status"/"remark") or, for the captcha, an image.
 */
public final class Reply {
    final String contentType;
    final byte[] body;

    private Reply(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    /** json("status", 1, "remark", "...") : keys and values in turn; null values are left out. */
    public static Reply json(Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return json(json);
    }

    public static Reply json(JSONObject json) {
        return new Reply("application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply image(byte[] png) {
        return new Reply("image/png", png);
    }
}
