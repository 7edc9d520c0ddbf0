/*
 * Opens the agreement screen on top of the registration screen and leaves the registration
 * activity running underneath.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.view.View;

final class OpenAgreementListener implements View.OnClickListener {
	private RegisterActivity activity;
	OpenAgreementListener(RegisterActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent(this.activity, AgreementReadActivity.class);
		this.activity.startActivity(intent);
	}
}
