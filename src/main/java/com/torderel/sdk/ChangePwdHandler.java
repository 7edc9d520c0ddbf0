/*
 * Handles the result messages of a password change on the main thread, closing the progress dialog
 * for each known code. Code 1001 clears the saved password and login flag, removes the stored
 * login account and blanks its work key, then opens the login screen and ends this one; 886 sends
 * the user to login, 1011 shows a network error and 1012 shows the server's text. Other codes are
 * ignored.
 */
package com.torderel.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;

final class ChangePwdHandler extends Handler {
	
	private AccountChangePwdActivity activity;
	
	ChangePwdHandler(AccountChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1001:
			activity.progressDialog.dismiss();
			com.torderel.sdk.util.Dialogs.showToast(activity, R.string.chgpwd_success);
			SharedPreferences sharedPreferences = activity.getSharedPreferences("torderel_preferences", Context.MODE_PRIVATE);
			sharedPreferences.edit().putString("user_password", "").commit();
			sharedPreferences.edit().putString("is_login", "FALSE").commit();
			// Database cleanup failures are only logged, so the move to the login screen below
			// still happens.
			try {
				if (activity.user != null) {
					DatabaseManager.deleteLoginAccount(activity.user.getAccount());
					DatabaseManager.updateWorkKey(activity.user.getUserKey(), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 跳转到登录界面
			activity.startActivity(new Intent(activity, TordeRelSDKLoginActivity.class));
			activity.finish();
			break;
		case 886:// sesskey invalid
			activity.progressDialog.dismiss();
			activity.redirectToLogin();
			break;
		case 1011:
			activity.progressDialog.dismiss();
			com.torderel.sdk.util.Dialogs.showToast(activity, R.string.error_network_connection);
			break;
		case 1012:
			activity.progressDialog.dismiss();
			String mess = (String) msg.obj;
			com.torderel.sdk.util.Dialogs.showToast(activity, mess);
			break;
		}
	}
	
}
