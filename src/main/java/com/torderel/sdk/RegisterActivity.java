/*
 * Runs the account registration screen with username, password, mobile number and verification
 * code fields. onCreate binds the views and the click listeners, and the static methods take the
 * activity as a parameter to update its views and timer. onVerifyCodeSent sets countdownSeconds to
 * 120 and starts a Timer that runs RegisterTimeoutTask every second. stopCountdown and
 * clearVerifyCode reset the code button, and onRegisterSuccess stores the account with an
 * encrypted password before closing. The countdown Timer is shared state, cancelled on success, on
 * stop and in onDestroy.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.model.AccountRecord;
import com.torderel.sdk.util.Encryptor;
import com.torderel.sdk.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class RegisterActivity extends Activity {

	EditText usernameField;
	EditText passwordField;
	EditText passwordConfirmField;
	EditText mobileField;
	EditText verifyCodeField;
	Button getVerifyCodeButton;
	CheckBox agreementCheckBox;
	private TextView titleView;
	Button submitButton;
	ProgressDialog progressDialog;
	private TextView agreementTextView;
	/**
	 * Set to 120 in onVerifyCodeSent; nothing else in this class changes it.
	 */
	int countdownSeconds;
	Timer countdownTimer;

	/**
	 * Submit is re-enabled before the dismiss attempt, so the button returns even if dismiss
	 * throws.
	 */
	final void dismissProgressDialog() {
		submitButton.setEnabled(true);

		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	// Stops the countdown and lets the user request a new verification code
	static void stopCountdown(RegisterActivity activity) {
		// One try guards all the steps, so if an early step throws, the later ones are skipped and
		// the exception is only printed.
		try {
			if (activity.countdownTimer != null) {
				activity.countdownTimer.cancel();
			}
			activity.verifyCodeField.setText("");
			activity.getVerifyCodeButton.setCompoundDrawables(null, null, null, null);
			activity.getVerifyCodeButton.setEnabled(true);
			activity.getVerifyCodeButton.setText(R.string.register_verify_reget);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike stopCountdown, this leaves the timer running and the button's enabled state and
	 * drawables as they are.
	 */
	static void clearVerifyCode(RegisterActivity activity) {
		activity.verifyCodeField.setText("");
		activity.getVerifyCodeButton.setText(R.string.register_verify_reget);
	}

	// Saves the new account locally and closes the screen
	static void onRegisterSuccess(RegisterActivity activity) {
		try {
			// Cancelling a null timer throws, which is caught so the account is still saved when
			// no code was ever requested.
			activity.countdownTimer.cancel();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		activity.dismissProgressDialog();
		ToastUtils.show(activity, R.string.regist_success);
		try {
			AccountRecord user = new AccountRecord();
			user.setUserName(activity.usernameField.getText().toString());
			// The creation time is stored as text in yyyy-MM-dd HH:mm:ss, in the device's default
			// time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String password = activity.passwordField.getText().toString();
			user.setPassword(new Encryptor().encrypt(password));
			user.setState(0);
			user.setCreateTime(format.format(new Date()));
			// A failed save is only printed; the screen finishes either way.
			DatabaseManager.saveAccountRecord(user);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		activity.finish();
	}

	// Starts the 120 second countdown after a verification code was sent
	static void onVerifyCodeSent(RegisterActivity activity) {
		activity.dismissProgressDialog();
		activity.countdownSeconds = 120;
		ToastUtils.show(activity, R.string.register_verify_success);
		// The task first runs one second from now and then repeats every second.
		activity.countdownTimer = new Timer();
		activity.countdownTimer.schedule(new RegisterTimeoutTask(activity), 1000L, 1000L);
		activity.verifyCodeField.setVisibility(View.VISIBLE);
		activity.verifyCodeField.setEnabled(true);
		activity.verifyCodeField.setFocusable(true);
	}

	Handler uiHandler = new RegisterHandler(this);

	private View.OnClickListener getVerifyCodeListener = new RegisterClickListener(this);

	private View.OnClickListener agreementListener = new AgreementClickListener(this);
	private View.OnClickListener submitListener = new RegisterSubmitClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.register);

		titleView = (TextView) findViewById(R.id.titlebar_name);
		usernameField = (EditText) findViewById(R.id.registerUserName);
		passwordField = (EditText) findViewById(R.id.registerPassword);
		passwordConfirmField = (EditText) findViewById(R.id.registerPasswordConfirm);
		agreementCheckBox = (CheckBox) findViewById(R.id.regAgreementCheckBox);
		submitButton = (Button) findViewById(R.id.registerSubmit);
		agreementTextView = (TextView) findViewById(R.id.reg_read_agreement);
		mobileField = (EditText) findViewById(R.id.registVerifyMobile);
		getVerifyCodeButton = (Button) findViewById(R.id.registerGetVerifyCode);
		verifyCodeField = (EditText) findViewById(R.id.registerVerifyCode);
		titleView.setText(R.string.register_title);
		agreementTextView.setText(Html.fromHtml(getString(R.string.cbx_agreement_textview)));
		submitButton.setOnClickListener(submitListener);
		agreementTextView.setOnClickListener(agreementListener);
		getVerifyCodeButton.setOnClickListener(getVerifyCodeListener);
	}

	// The countdown stops with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null)
			countdownTimer.cancel();
	}
}
