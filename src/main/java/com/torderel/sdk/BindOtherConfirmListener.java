/*
 * Works from any BaseActivity, because the alert it closes is the shared alertDialog field of that
 * activity.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.view.View;

/**
 * 
 * 关闭对话框并打开绑定页面
 */
final class BindOtherConfirmListener implements View.OnClickListener {

	private BaseActivity activity;
	
	BindOtherConfirmListener(BaseActivity baseActivity){
		this.activity = baseActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.alertDialog.dismiss();
		// BindBoxActivity opens on top; the current screen is not finished.
		activity.startActivity(new Intent(activity, BindBoxActivity.class));
	}
}
