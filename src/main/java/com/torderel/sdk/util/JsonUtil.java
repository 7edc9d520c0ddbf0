package com.torderel.sdk.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a reply body as a JSON object, as CommonUtils.readJsonObject does.
 */
public final class JsonUtil {

	public static JSONObject readJsonObject(InputStream inStream) throws IOException, JSONException {
		return CommonUtils.readJsonObject(inStream);
	}
}
