/*
 * Runs the forgotten-password screen, where the get-code and submit buttons hand clicks to
 * listeners built with this activity and AccountPasswordHandler also holds it. When a code has
 * been sent, onVerifyCodeSent starts a countdown timer from 120 and opens the code field.
 * resetVerifyCodeButton stops that timer and lets the user ask again, while onPasswordReset blanks
 * the saved password and closes the screen. onVerifyCodeSent and onPasswordReset first call
 * dismissDialogs, and the countdown state sits in the package-private countdown and countdownTimer
 * fields, shared with the countdown task built with the activity.
 */
package com.torderel.sdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torderel.sdk.util.Dialogs;

import java.util.Timer;

public class AccountGetPasswordActivity extends BaseActivity
{

  private TextView titleText;

  EditText mobileEdit;
  Button getCodeButton;
  EditText verifyCodeEdit;
  EditText newPasswordEdit;
  EditText confirmPasswordEdit;
  Button submitButton;

  ProgressDialog progressDialog;
  /**
   * Set to 120 in onVerifyCodeSent; no other line in this class changes it.
   */
  int countdown;
  Timer countdownTimer;

  Handler passwordHandler = new AccountPasswordHandler(this);

  private View.OnClickListener getCodeClickListener = new FindPasswordClickListener(this);
  private View.OnClickListener submitClickListener = new AccountPasswordSubmitListener(this);

  // Stops the countdown and lets the user request a new verification code
  static void resetVerifyCodeButton(AccountGetPasswordActivity activity)
  {
    try
    {
      // The timer stays null until the first code is sent, hence the check.
      if (activity.countdownTimer != null)
      {
        activity.countdownTimer.cancel();
      }
      // Clearing also empties any code already typed, so a fresh code must be entered after a
      // reset.
      activity.verifyCodeEdit.setText("");
      activity.getCodeButton.setCompoundDrawables(null, null, null, null);
      activity.getCodeButton.setEnabled(true);
      activity.getCodeButton.setText(R.string.register_verify_reget);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  static void onPasswordReset(AccountGetPasswordActivity activity)
  {
    activity.dismissDialogs();
    // After a reset, the saved "user_password" is blanked so the old password is not reused.
    activity.getSharedPreferences("torderel_preferences", MODE_PRIVATE).edit().putString("user_password", "").commit();
    Dialogs.showToast(activity, R.string.getpassword_success);
    activity.finish();
  }

  static void onVerifyCodeSent(AccountGetPasswordActivity activity)
  {
    activity.dismissDialogs();
    activity.countdown = 120;
    Dialogs.showToast(activity, R.string.register_verify_success);
    // A new Timer replaces the field each time. The first tick comes one second after scheduling
    // and then every second, on the Timer's own background thread rather than the UI thread.
    activity.countdownTimer = new Timer();
    activity.countdownTimer.schedule(new VerifyCodeCountdownTask(activity), 1000L, 1000L);
    // Within this class the code field is made visible, enabled and focusable only here, after a
    // send succeeded.
    activity.verifyCodeEdit.setVisibility(View.VISIBLE);
    activity.verifyCodeEdit.setEnabled(true);
    activity.verifyCodeEdit.setFocusable(true);
  }

  // The names the handler and the submit listener call the steps above by.
  final void stopCountdown() { resetVerifyCodeButton(this); }
  final void startCountdown() { onVerifyCodeSent(this); }
  final void onPasswordReset() { onPasswordReset(this); }

  final void dismissDialogs()
  {
    // Both buttons are re-enabled before the dialog is dismissed, so the user can retry even when
    // dismissing throws.
    getCodeButton.setEnabled(true);
    submitButton.setEnabled(true);

    try
    {
      if ((progressDialog != null) && (progressDialog.isShowing()))
      {
        progressDialog.dismiss();
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.accountgetpassword);

    titleText = ((TextView)findViewById(R.id.titlebar_name));
    mobileEdit = ((EditText)findViewById(R.id.account_getpwd_verifymobile));
    getCodeButton = ((Button)findViewById(R.id.account_getpwd_GetVerifyCode));
    verifyCodeEdit = ((EditText)findViewById(R.id.account_getpwd_VerifyCode));
    newPasswordEdit = ((EditText)findViewById(R.id.account_getpwd_newpass));
    confirmPasswordEdit = ((EditText)findViewById(R.id.account_getpwd_newpass_confirm));
    submitButton = ((Button)findViewById(R.id.account_getpwd_submit));
    titleText.setText(R.string.getpassword_title);

    getCodeButton.setOnClickListener(getCodeClickListener);
    submitButton.setOnClickListener(submitClickListener);
  }

  // The countdown stops with the screen, whether the reset finished it or the user left.
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (countdownTimer != null)
      countdownTimer.cancel();
  }
}
