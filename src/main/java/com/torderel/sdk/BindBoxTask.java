/*
 * Submits a bindBox request with a bindType and reports the result to the handler as one Message
 * whose what encodes both the outcome and the bindType. With bindType "1", success maps to 1031
 * and failure to 1033. With any other bindType, success maps to 1032 and failure to 1034. Statuses
 * 92, 93, 96 and 886 are passed on unchanged, and any exception becomes 1011.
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

public final class BindBoxTask implements Runnable {

	private Handler handler;
	
	private String sesskey;
	private String boxId;
	private String bindType;
	private String smsVerify;
	
	public BindBoxTask(Handler handler, String sesskey, String boxId, String bindType, String smsVerify) {
		this.handler = handler;
		this.sesskey = sesskey;
		this.boxId = boxId;
		this.bindType = bindType;
		this.smsVerify = smsVerify;
	}
	
	@Override
	public final void run() {
		final Message message = this.handler.obtainMessage();
		
		try {
			final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("sesskey", this.sesskey));
			params.add(new BasicNameValuePair("boxId", this.boxId));
			params.add(new BasicNameValuePair("bindType", this.bindType));
			// smsVerify is sent only for bindType "0"; for other types the field is left out
			// entirely.
			if (this.bindType.equals("0")) {
				params.add(new BasicNameValuePair("smsVerify", smsVerify));
			}
			
			final JSONObject jsonObject = PayRequestBuilder.httpClient.request("https://sdk-server.example:8443/service/bindBox.htm", params).getJsonObject();
			
			boolean hasData = true;
			if (jsonObject == null || !jsonObject.has("status")) {
				hasData = false;
			}

			if (hasData) {
				final int status = jsonObject.getInt("status");
				// Example: status 1 with bindType "1" gives 1031. With bindType "0" it gives 1032,
				// which BindBoxHandler answers by clearing SdkState.authState and reloading the
				// box list.
				if (status == 1) {
					if (this.bindType.equals("1")) {
						message.what = 1031;
					} else {
						message.what = 1032;
					}
				} else if (jsonObject.getInt("status") == 92) {
					message.what = 92;
				} else if (jsonObject.getInt("status") == 93) {
					message.what = 93;
				} else if (jsonObject.getInt("status") == 96) {
					message.what = 96;
				} else if (jsonObject.getInt("status") == 886) {
					message.what = 886;
				} else {
					// The test is on "1": bindType "1" gives 1033 and every other value gives
					// 1034. A reply without a status gives 1033 whatever the bindType.
					if (!this.bindType.equals("1")) {
						message.what = 1034;
					} else {
						message.what = 1033;
					}
				}
			} else {
				message.what = 1033;
			}
			// Any remark in the reply is attached as obj whatever the status, so a failure code
			// can carry the server's explanation text.
			if (jsonObject.has("remark"))
				message.obj = jsonObject.get("remark");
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
