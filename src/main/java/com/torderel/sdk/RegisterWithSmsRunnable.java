/*
 * Registers an account with an SMS verification code on a worker thread and reports to a handler
 * with a single message. Account, password, code and mobile number are posted as form fields;
 * status 1 gives 1001, any other status gives 1012 with the server's remark, and a missing status
 * or any exception gives 1011.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.torderel.sdk.http.ApiException;
import com.torderel.sdk.http.ResponseException;

public final class RegisterWithSmsRunnable implements Runnable {

	private Handler handler;
	
	private String userAccount;
	
	private String password;
	
	private String verifyCode;
	
	private String mobile;
	
	public RegisterWithSmsRunnable(Handler handler, String userAccount, String password, String verifyCode, String mobile) {
		this.handler = handler;
		this.userAccount = userAccount;
		this.password = password;
		this.verifyCode = verifyCode;
		this.mobile = mobile;
	}
	
	@Override
	public final void run() {
		Message msg = handler.obtainMessage();
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("userAccount", userAccount));
			postData.add(new BasicNameValuePair("password", password));
			postData.add(new BasicNameValuePair("verify", verifyCode));
			postData.add(new BasicNameValuePair("userMob", mobile));
			
			JSONObject jsonObject = PayRequestBuilder.httpClient.post(
					"https://api.example:8443/app/registerWithSms.htm",
					postData).toJSONObject();
			
			if (jsonObject.has("status")) {
				// The status is read as a string and parsed, so both "1" and 1 match, while a
				// non-numeric status falls to the NumberFormatException catch as 1011.
				if (Integer.parseInt(jsonObject.getString("status")) == 1) {
					msg.what = 1001;
				} else {
					msg.what = 1012;
					// A status other than 1 with no remark throws JSONException here, which turns
					// the result into 1011.
					msg.obj = jsonObject.getString("remark");
				}
			} else {
				msg.what = 1011;
			}
		} catch (NumberFormatException e) {
			msg.what = 1011;// network error
			e.printStackTrace();
		} catch (ResponseException e) {
			msg.what = 1011;// network error
			e.printStackTrace();
		} catch (ApiException e) {
			msg.what = 1011;// network error
			e.printStackTrace();
		} catch (JSONException e) {
			msg.what = 1011;
			e.printStackTrace();
		} catch (Exception e) {
			msg.what = 1011;// network error
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}

}
