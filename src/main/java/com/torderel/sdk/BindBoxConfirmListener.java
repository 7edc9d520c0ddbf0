/*
 * Confirm handler for binding a box: it swaps the alert dialog for the wait dialog and starts the
 * bind request on a new thread, whose reply goes to the activity's handler.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.io.DeviceState;

final class BindBoxConfirmListener implements View.OnClickListener {

	private BaseActivity activity;

	BindBoxConfirmListener(BaseActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		try {
			activity.alertDialog.dismiss();
			activity.waitDialog.reset();
			activity.waitDialog.setText(R.string.toastbox_bindboxing);
			BaseActivity.showWaitDialog(activity);
			new Thread(new BindBoxTask(activity.handler,
					activity.user.getSessionKey(), DeviceState.lastMessage, "1", ""))
					.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
