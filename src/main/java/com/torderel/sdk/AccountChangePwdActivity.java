/*
 * Shows the change-password form. onCreate slides in from the right, binds the title, the old, new
 * and confirm password fields and the submit button, and hands submit clicks to a
 * ChangePwdClickListener built with this activity. The fields, the progress dialog and the
 * ChangePwdHandler are package-private, so same-package classes holding the activity can reach
 * them.
 */
package com.torderel.sdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class AccountChangePwdActivity extends BaseActivity {

	private TextView titleText;

	EditText oldPwdEdit;
	EditText newPwdEdit;
	EditText confirmPwdEdit;
	private Button submitButton;

	ProgressDialog progressDialog;

	Handler changePwdHandler = new ChangePwdHandler(this);

	private View.OnClickListener submitClickListener = new ChangePwdClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		setContentView(R.layout.accountchangepwd);

		titleText = (TextView) findViewById(R.id.titlebar_name);
		oldPwdEdit = (EditText) findViewById(R.id.account_chgpwd_pwd);
		newPwdEdit = (EditText) findViewById(R.id.account_chgpwd_newpwd);
		confirmPwdEdit = (EditText) findViewById(R.id.account_chgpwd_newpwd_confirm);
		submitButton = (Button) findViewById(R.id.account_chgpwd_submit);

		titleText.setText(R.string.account_chgpwd_title);
		submitButton.setOnClickListener(submitClickListener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Set right after finish() so the exit uses the left-slide animations instead of the
			// default ones.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
		return super.onKeyDown(keyCode, event);
	}
}
