/*
 * On click, opens DisBindBoxActivity with the box id currently in the bind activity's
 * bindCardText, passed as the "boxId" extra. The text is read at click time and may be empty.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.view.View;

final class OpenDisBindBoxListener implements View.OnClickListener {
	
	private BindBoxActivity activity;
	
	OpenDisBindBoxListener(BindBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		final String boxId = this.activity.bindCardText.getText().toString();
		Intent intent = new Intent(this.activity, DisBindBoxActivity.class);
		intent.putExtra("boxId", boxId);
		this.activity.startActivity(intent);
	}
	
}
