/*
 * Background task that posts the session key, mobile number and message tag to the sendSMS
 * endpoint and sends one Message with the outcome to the handler. Status 1 becomes 1006, status
 * 886 stays 886, and any other status becomes 1021, with the remark in msg.obj.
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
 * 发送短信
 */
public final class SendSmsTask implements Runnable {
	private Handler handler;
	private String sessionKey;
	private String userMobile;
	private String messageTag;

	public SendSmsTask(Handler handler, String sesskey, String userMobile,
			String messageTag) {
		this.handler = handler;
		this.sessionKey = sesskey;
		this.userMobile = userMobile;
		this.messageTag = messageTag;
	}

	@Override
	public final void run() {
		Message localMessage = this.handler.obtainMessage();
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("sesskey", this.sessionKey);
			parameters.put("userMob", this.userMobile);
			parameters.put("messageTag", this.messageTag);

			// only the parameter names are logged, the session key stays out of the log
			LogUtil.debug(parameters.keySet().toString());
			InputStream response = MultipartHttpClient.post(
					"https://203.0.113.10:8443/sdk/sendSMS.htm", parameters);
			JSONObject json = JsonUtil.readJsonObject(response);
			LogUtil.debug(json.toString());
			// 1011 is set first so a reply with no "status" field is reported as a failure instead
			// of leaving what at 0.
			localMessage.what = 1011;
			
			if ((json != null) && json.has("status")) {
				int status = json.getInt("status");
				if (status == 1) {
					localMessage.what = 1006;
				} else if (status == 886){
					localMessage.what = 886;
				} else {
					localMessage.what = 1021;
					// Unlike ModUserMobileTask, the remark is attached only on this branch:
					// {"status":2,"remark":"busy"} gives 1021 with obj "busy", while
					// {"remark":"busy"} gives 1011 with no obj.
					if (json.has("remark")) {
						localMessage.obj = json.getString("remark");
					}
				}
			}
		} catch (SdkException e) {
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
