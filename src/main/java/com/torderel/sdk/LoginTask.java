/*
 * Posts the account, password and verify code to the login service and reports to the handler with
 * one Message. Status 1 builds a LoginResult and sends it as what=1001. Its LoginInfo holds each
 * profile field found in the reply, and its resultInfo is {status, remark, verify}. Any other
 * status sends 1012 with that same three-element array as obj. A missing status, or any exception,
 * sends 1011.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.http.ApiException;
import com.torderel.sdk.http.ResponseException;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.model.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginTask implements Runnable {

	private Handler handler;
	
	private String userAccount;
	private String password;
	private String verify;
	
	public LoginTask(Handler handler, String userAccount, String password, String verify) {
		this.handler = handler;
		this.userAccount = userAccount;
		this.password = password;
		this.verify = verify;
	}
	
	@Override
	public final void run() {
		final Message message = this.handler.obtainMessage();
		try {
			final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("userAccount", this.userAccount));
			params.add(new BasicNameValuePair("password", this.password));
			params.add(new BasicNameValuePair("verify", this.verify));
			
			final JSONObject jSONObject = PayRequestBuilder.httpClient.request("https://sdk-server.example:8443/service/login.htm", params).getJsonObject();
			final boolean containsStatus = jSONObject.has("status");
			
			if (containsStatus) {
				// The status is read as a string and then parsed, so both 1 and "1" in the reply
				// work. A non-numeric value throws NumberFormatException, which is caught below as
				// 1011.
				final int status = Integer.parseInt(jSONObject.getString("status"));
				if (status == 1) {
					final LoginResult result = new LoginResult();
					final LoginInfo loginInfo = new LoginInfo();
					
					// Each field is copied only if it is present. A missing key leaves that
					// LoginInfo value unset instead of failing the login.
					if (jSONObject.has("sesskey")) {
						loginInfo.setSesskey(jSONObject.getString("sesskey"));
					}
					if (jSONObject.has("userId")) {
						loginInfo.setUserId(jSONObject.getString("userId"));
					}
					if (jSONObject.has("userAccount")) {
						loginInfo.setUserAccount(jSONObject.getString("userAccount"));
					}
					if (jSONObject.has("loginTime")) {
						loginInfo.setLoginTime(jSONObject.getString("loginTime"));
					}
					if (jSONObject.has("userImg")) {
						loginInfo.setUserImg(jSONObject.getString("userImg"));
					}
					if (jSONObject.has("userNick")) {
						loginInfo.setUserNick(jSONObject.getString("userNick"));
					}
					if (jSONObject.has("userMob")) {
						loginInfo.setUserMob(jSONObject.getString("userMob"));
					}
					if (jSONObject.has("userName")) {
						loginInfo.setUserName(jSONObject.getString("userName"));
					}
					if (jSONObject.has("idCard")) {
						loginInfo.setIdCard(jSONObject.getString("idCard"));
					}
					if (jSONObject.has("userCity")) {
						loginInfo.setUserCity(jSONObject.getString("userCity"));
					}
					if (jSONObject.has("token")) {
						loginInfo.setToken(jSONObject.getString("token"));
					}
					result.setLoginInfo(loginInfo);
					
					String _remark = null;
					if (jSONObject.has("remark")) {
						_remark = jSONObject.getString("remark");
					}
					String _verify = null;
					if (jSONObject.has("verify")) {
						_verify = jSONObject.getString("verify");
					}
					// Index 0 holds the status as text, 1 the remark and 2 the verify value.
					// Either of the last two is null when the reply does not include it.
					result.setResultInfo(new String[]{String.valueOf(status), _remark, _verify});
					message.what = 1001;
					message.obj = result;
				} else {
					message.what = 1012;
					String _remark = null;
					if (jSONObject.has("remark")) {
						_remark = jSONObject.getString("remark");
					}
					String _verify = null;
					if (jSONObject.has("verify")) {
						_verify = jSONObject.getString("verify");
					}
					// On failure obj is a bare String[], not a LoginResult, so the receiver must
					// cast according to what.
					message.obj = new String[]{String.valueOf(status), _remark, _verify};
				}
			} else {
				message.what = 1011;
			}
		} catch (final ResponseException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final ApiException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final NumberFormatException e) {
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
