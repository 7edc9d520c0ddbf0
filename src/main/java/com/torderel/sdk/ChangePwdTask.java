/*
 * Runnable that posts the current and new passwords with the activity user's session key to the
 * gateway's modPassword endpoint, then reports the result to the activity's changePwdHandler as
 * one message. Status 1 becomes 1001, 886 stays 886, and any other status becomes 1012 with the
 * server remark as msg.obj. A missing status, a missing remark or any exception becomes 1011.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.torderel.sdk.http.ApiException;
import com.torderel.sdk.http.HttpRequester;
import com.torderel.sdk.http.ResponseException;

/**
 * 
 * 修改密码的task
 */

final class ChangePwdTask implements Runnable {

	private AccountChangePwdActivity activity;
	private String password;
	private String newPassword;
	
	
	public ChangePwdTask(AccountChangePwdActivity accountChangePwdActivity,String password,String newPassword){
		this.activity = accountChangePwdActivity;
		this.password = password;
		this.newPassword = newPassword;
	}
	
	@Override
	public final void run() {
		// The message is obtained before the try so the catch paths still have a message to send.
		Message msg = activity.changePwdHandler.obtainMessage();
		try {
			// Unlike SmsSendTask, this creates a new HttpRequester on each run instead of using
			// the shared client.
			HttpRequester httpClient = new HttpRequester();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("sesskey", activity.user.getSesskey()));
			parameters.add(new BasicNameValuePair("password", password));
			parameters.add(new BasicNameValuePair("newPass", newPassword));
			JSONObject json = httpClient.post("https://www.paygate.example:8443/gateway/modPassword.htm", parameters).getJson();
			if (json.has("status")) {
				int status = json.getInt("status");
				if (status == 1) {
					msg.what = 1001;
				}else if(status == 886){
					msg.what = 886;
				} else {
					msg.what = 1012;
					if (json.has("remark")) {
						msg.obj = json.getString("remark");
					} else {// 错误信息丢失
						// Without a remark, 1012 would carry no text, so the code is replaced with
						// 1011.
						msg.what = 1011;
					}
				}
			} else {
				msg.what = 1011;
			}
		} catch (ResponseException e) {
			msg.what = 1011;
			e.printStackTrace();
		} catch (ApiException e) {
			msg.what = 1011;
			e.printStackTrace();
		} catch (JSONException e) {
			msg.what = 1011;
			e.printStackTrace();
		} catch (Exception e) {
			msg.what = 1011;
			e.printStackTrace();
		}
		activity.changePwdHandler.sendMessage(msg);

	}
	
}
