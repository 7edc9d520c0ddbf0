/*
 * Sends the session key, box id, auth random, DES message and work key to the authBox service,
 * then reports the outcome to the handler as one Message. The Message is taken from the handler
 * before the request, so success, rejection and every exception all reach the single sendMessage
 * at the end of run. A reply with status 1 becomes what=9002. Any other status, or a reply without
 * a status, becomes 9102. Any exception becomes 1011.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.http.ApiException;
import com.torderel.sdk.http.ResponseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthBoxTask implements Runnable {

	private Handler handler;
	
	private String sesskey;
	private String boxId;
	private String authRandom;
	private String desMessage;
	private String workKey;
	
	public AuthBoxTask(Handler handler, String sesskey, String boxId, String authRandom, String desMessage, String workKey) {
		this.handler = handler;
		this.sesskey = sesskey;
		this.boxId = boxId;
		this.authRandom = authRandom;
		this.desMessage = desMessage;
		this.workKey = workKey;
	}
	
	@Override
	public final void run() {
		final Message message = this.handler.obtainMessage();
		
		try {
			final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("sesskey", this.sesskey));
			params.add(new BasicNameValuePair("boxId", this.boxId));
			params.add(new BasicNameValuePair("authRandom", this.authRandom));
			params.add(new BasicNameValuePair("desMessage", this.desMessage));
			// The form key is spelled "workkey", all lowercase, unlike the field name.
			params.add(new BasicNameValuePair("workkey", this.workKey));
			
			final JSONObject jsonObject = SdkHelperHolder.helper.request("https://sdk-server.example:8443/service/authBox-v2.htm", params).getJsonObject();
			boolean hasData = true;
			// A null body and a body without "status" are handled the same way, so getInt below is
			// only reached when the key exists.
			if (jsonObject == null || !jsonObject.has("status")) {
				hasData = false;
			}
			if (hasData) {
				final int status = jsonObject.getInt("status");
				if (status == 1) {	
					message.what = 9002;
				} else {
					message.what = 9102;
				}
			} else {
				message.what = 9102;
			}
		} catch (final ResponseException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final ApiException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final JSONException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final Exception e) {
			message.what = 1011;
			e.printStackTrace();
		}
		this.handler.sendMessage(message);
	}

}
