/*
 * Handler that turns result codes from registration background work into UI changes on its
 * RegisterActivity, including the 1006, 1021 and 1011 codes SmsSendTask sends. Codes without a
 * case, such as 886, are ignored.
 */
package com.torderel.sdk;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

/**
 * 
 * 注册时的Handler
 */
final class RegisterHandler extends Handler{

	private RegisterActivity activity;
	
	RegisterHandler(RegisterActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1001:
			RegisterActivity.onRegisterSuccess(activity);
			break;
		case 1006:
			RegisterActivity.onVerifyCodeSent(activity);
			break;
		case 901:
			// 验证码倒计时
			if(activity.countdownSeconds>0){
				Drawable drawable = activity.getResources().getDrawable(R.drawable.register_timer);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				activity.getVerifyCodeButton.setCompoundDrawables(drawable, null, null, null);
				activity.getVerifyCodeButton.setText(" "+activity.countdownSeconds+activity.getString(R.string.register_sec));
				activity.getVerifyCodeButton.setEnabled(false);
				activity.countdownSeconds--;
			}else{
				RegisterActivity.stopCountdown(activity);
			}
			break;
		case 1021:
			activity.dismissProgressDialog();
			String smsCodeError = (String) msg.obj;
			// A verification-code error disables the submit button; a null or empty message falls
			// back to the register_verify_failure string.
			activity.submitButton.setEnabled(false);
			if (StringUtils.isNotEmpty(smsCodeError)) {

				Dialogs.showMessage(activity, smsCodeError);
			} else {

				Dialogs.showMessage(activity, R.string.register_verify_failure);
			}
			break;
		case 1012:
			activity.dismissProgressDialog();
			String err = (String) msg.obj;
			Dialogs.showMessage(activity,err);
			// A server error with text also clears the entered verification code.
			RegisterActivity.clearVerifyCode(activity);
			break;
		case 1011:
			activity.dismissProgressDialog();
			Dialogs.showMessage(activity, R.string.error_network_connection);
			break;
		}
	}
	
}
