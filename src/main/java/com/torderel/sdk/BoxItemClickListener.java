/*
 * Opens DisBindBoxActivity for the clicked box, passing the clicked view's text as the "boxId"
 * extra.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

final class BoxItemClickListener implements View.OnClickListener {
	private BindBoxActivity activity;
	BoxItemClickListener(BindBoxActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view must be a TextView, or this cast throws ClassCastException.
		TextView textView = (TextView)v;
		String boxId = textView.getText().toString();
		Intent intent = new Intent(this.activity,DisBindBoxActivity.class);
		intent.putExtra("boxId", boxId);
		this.activity.startActivity(intent);
	}
}
