/*
 * Handles the request-code tap on the unbind screen. An empty or failing dash-free phone number
 * shows an error; otherwise a progress dialog appears and a SendSmsTask runs on a new thread with
 * the session key, the number and the type "unbindBox".
 */
package com.torderel.sdk;

import android.text.TextUtils;
import android.view.View;

import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DialogUtil;

/**
 * 获取手机验证码
 *
 */
final class DisBindUnbindClickListener implements View.OnClickListener {
	private DisBindBoxActivity activity;

	DisBindUnbindClickListener(DisBindBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String phone = CommonUtils.removeDashes(activity.mobileEdit.getText().toString());
		if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumber(phone)) {
			DialogUtil.showMessage(activity, R.string.register_verify_error);
		} else {
			activity.progressDialog = DialogUtil.createProgressDialog(
					activity, activity.getString(R.string.loading_wait));
			activity.progressDialog.show();

			Thread loadThread = new Thread(new SendSmsTask(activity.handler,
					activity.boxInfo.getSesskey(), phone, "unbindBox"));
			loadThread.start();


		}
	}

}
