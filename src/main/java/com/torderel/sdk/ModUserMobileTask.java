/*
 * Background task that posts the session key, new mobile number and SMS code to the modUserMobile
 * endpoint and reports the result to the handler as one Message. Status 1 becomes 1001, status 886
 * stays 886, and any other or missing status becomes 1012. A "remark" field, if present, goes into
 * msg.obj.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.net.BaseSdkException;
import com.torderel.sdk.net.MultipartHttpClient;
import com.torderel.sdk.net.SdkException;
import com.torderel.sdk.util.JsonUtil;
import com.torderel.sdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 *
 */
public final class ModUserMobileTask implements Runnable {

	private Handler handler;
	private String sessionKey;
	private String userMobile;
	private String smsVerify;

	public ModUserMobileTask(Handler handler, String sessionKey,
			String userMobile, String smsVerify) {
		this.handler = handler;
		this.sessionKey = sessionKey;
		this.userMobile = userMobile;
		this.smsVerify = smsVerify;
	}

	@Override
	public final void run() {
		// The message is obtained before the try so every catch branch can still set its code and
		// reach the single send below.
		Message localMessage = this.handler.obtainMessage();
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("sesskey", this.sessionKey);
			parameters.put("userMob", this.userMobile);
			parameters.put("smsVerify", this.smsVerify);

			// only the parameter names are logged, the session key stays out of the log
			LogUtil.debug(parameters.keySet().toString());

			InputStream response = MultipartHttpClient.post(
					"https://203.0.113.10:8443/sdk/modUserMobile.htm", parameters);
			JSONObject json = JsonUtil.readJsonObject(response);

			// If readJsonObject returns null, this call throws NullPointerException, which the
			// last catch turns into 1011.
			LogUtil.debug(json.toString());
			if ((json != null) && json.has("status")
					&& json.getInt("status") == 1) {
				localMessage.what = 1001;
			} else if (json != null&& json.has("status") && json.getInt("status") == 886) {
				localMessage.what = 886;
			} else {
				localMessage.what = 1012;
			}
			// The remark is copied for every status, so {"status":886,"remark":"x"} gives what=886
			// and obj="x".
			if (json.has("remark")) {
				localMessage.obj = json.getString("remark");
			}

		} catch (SdkException e) {
			// Every catch sets the same code 1011, so the handler cannot tell a network failure
			// from a parse error.
			localMessage.what = 1011;
			e.printStackTrace();
		} catch (BaseSdkException e) {
			localMessage.what = 1011;
			e.printStackTrace();
		} catch (JSONException e) {
			localMessage.what = 1011;
			e.printStackTrace();
		} catch (IOException e) {
			localMessage.what = 1011;
			e.printStackTrace();
		} catch (Exception e) {
			localMessage.what = 1011;
			e.printStackTrace();
		}
		this.handler.sendMessage(localMessage);
	}
}
