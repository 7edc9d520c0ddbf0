/*
 * Closes the alert, then opens DisBindBoxActivity with the box id taken from the shared
 * DeviceState field rather than from anything on screen.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.view.View;

import com.torderel.sdk.io.DeviceState;

/** "Unbind this box?" confirmed: DisBindBoxActivity unbinds the plugged box. */
final class UnbindBoxConfirmListener implements View.OnClickListener {
	private BaseActivity activity;

	UnbindBoxConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.alertDialog.dismiss();
		Intent intent = new Intent(activity, DisBindBoxActivity.class);
		// Read at click time, so the id sent is whatever the shared field holds at that moment.
		intent.putExtra("boxId", DeviceState.lastMessage);
		activity.startActivity(intent);
	}
}
