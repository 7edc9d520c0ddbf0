/*
 * Click handler on the registration screen that opens the agreement reading screen, leaving the
 * registration screen open beneath it.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.view.View;

final class AgreementClickListener implements View.OnClickListener {

	private RegisterActivity activity;

	AgreementClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, AgreementReadActivity.class);
		activity.startActivity(intent);
	}
}
