package com.torderel.sdk.plugin;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.torderel.sdk.R;
import com.torderel.sdk.util.DialogUtil;

/**
 * The submit button, as the partner PIN screen's (PinConfirmListener): with no card read yet it
 * starts reading one (11100); a PIN other than six digits is refused. This screen holds no PIN
 * submit step (its twin ParterPayNextActivity does), so nothing more is sent from here.
 */
final class RepaymentSubmitListener implements OnClickListener {

	private TordeRelSDKConfirmRepaymentActivity activity;

	RepaymentSubmitListener(TordeRelSDKConfirmRepaymentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (TextUtils.isEmpty(activity.cardNumberInput.getText().toString())) {
			activity.handler.sendMessage(activity.handler.obtainMessage(11100));
			return;
		}
		if (activity.passwordInput.getText().toString().length() != 6) {
			DialogUtil.showMessage(activity, R.string.confirm_pwd_lost);
			activity.passwordInput.requestFocus();
		}
	}
}
