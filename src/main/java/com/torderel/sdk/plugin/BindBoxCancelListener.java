/*
 * Dismisses the base activity's shared errorDialog on a tap and does nothing else, leaving the
 * screen open beneath it.
 */
package com.torderel.sdk.plugin;

import android.view.View;
import android.view.View.OnClickListener;

// 不绑定盒子: closes the bind dialog
final class BindBoxCancelListener implements OnClickListener {
	private TordeRelSDKBaseActivity activity;

	BindBoxCancelListener(TordeRelSDKBaseActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.errorDialog.dismiss();
	}
}
