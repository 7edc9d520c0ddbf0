/*
 * Asks the server for an auth random for a box, sending the session key, box id, authFlag and
 * wkMD5, and turns the reply's status into one Message for the handler. Status 1 with a usable
 * random gives what=9001 with the random in obj. Statuses 317, 58, 886, 92 and 93 are passed on as
 * their own what, and 481 is mapped to 9002. Any other status, a bad random or any exception gives
 * 1011.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.http.ApiException;
import com.torderel.sdk.http.ResponseException;
import com.torderel.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthRandomTask implements Runnable {

	private Handler handler;
	
	private String sesskey;
	private String boxId;
	private String authFlag;
	private String wkMD5;
	
	public AuthRandomTask(Handler handler, String sesskey, String boxId, String authFlag, String wkMD5) {
		this.handler = handler;
		this.sesskey = sesskey;
		this.boxId = boxId;
		this.authFlag = authFlag;
		this.wkMD5 = wkMD5;
	}
	
	@Override
	public final void run() {
		
		final Message message = this.handler.obtainMessage();
		
		try {
			final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("sesskey", this.sesskey));
			params.add(new BasicNameValuePair("boxId", this.boxId));
			params.add(new BasicNameValuePair("authFlag", this.authFlag));
			params.add(new BasicNameValuePair("wkMD5", this.wkMD5));
				
			final JSONObject jsonObject = SdkHelperHolder.helper.request("https://sdk-server.example:8443/service/getAuthRandom-v2.htm", params).getJsonObject();
			boolean hasData = true;
			if (jsonObject == null || !jsonObject.has("status")) {
				hasData = false;
			}
		
			if (hasData) {
				final int status = jsonObject.getInt("status");
				switch (status) {
					case 1:
						if (jsonObject.has("authRandom")) {
							String authRandom = jsonObject.getString("authRandom");
							boolean hasRandom = StringUtils.isNotEmpty(authRandom);
							// A random is accepted only if it is non-empty and exactly 8
							// characters long. For example, a 7- or 9-character value is reported
							// as 1011 and is not forwarded.
							if (hasRandom && authRandom.length() == 8) {
								message.what = 9001;
								message.obj = authRandom;
							} else {
								message.what = 1011;
							}
						} else {
							message.what = 1011;
						}
					break;
					case 317:
						message.what = 317;
					break;
					case 58:
						message.what = 58;
					break;
					case 886:
						message.what = 886;
					break;
					// Status 92 is reported as 92 even when no random comes back. obj carries the
					// random only when it passes the same 8-character check, otherwise obj stays
					// null, so a receiver must check obj before using it.
					case 92:
						message.what = 92;
						if (jsonObject.has("authRandom")) {
							String authRandom = jsonObject.getString("authRandom");
							boolean hasRandom = StringUtils.isNotEmpty(authRandom);
							if (hasRandom && authRandom.length() == 8) {
								message.obj = authRandom;
							}
						}
					break;
					case 93:
						message.what = 93;
					break;
					// Status 481 is reported with 9002, the same what that AuthBoxTask sends for a
					// status-1 reply.
					case 481:
						message.what = 9002;
					break;
					// Every status not listed above is reported as 1011.
					default:
						message.what = 1011;
					break;
				}
			} else if (jsonObject != null && jsonObject.has("status") && jsonObject.getInt("status") == 886) {
				message.what = 886;
			} else {
				message.what = 1011;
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
