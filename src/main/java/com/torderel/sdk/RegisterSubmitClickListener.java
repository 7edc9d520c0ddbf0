/*
 * Submit handler for the registration form: it checks username, password, password confirmation,
 * mobile number, verification code and the agreement checkbox in that order and stops at the first
 * failure with a matching toast. When all pass it shows a progress dialog and starts
 * RegisterWithSmsRunnable on a new thread, which is given the activity's uiHandler.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.util.ByteEncoder;
import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

final class RegisterSubmitClickListener
  implements View.OnClickListener
{
  private RegisterActivity activity;

  RegisterSubmitClickListener(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    String username = this.activity.usernameField.getText().toString();
    if (!StringUtils.isValidUsername(username))
    {
      Dialogs.showToast(this.activity, R.string.regist_error_username);
      return;
    }
    String password = this.activity.passwordField.getText().toString();
    if (!StringUtils.isValidPassword(password))
    {
      Dialogs.showToast(this.activity, R.string.regist_error_password);
      return;
    }
    if (!StringUtils.isSame(password, this.activity.passwordConfirmField.getText().toString()))
    {
      Dialogs.showToast(this.activity, R.string.regist_error_confirmpassword);
      return;
    }
    // The runnable receives the password only in this ByteEncoder form, made from its bytes in the
    // platform default charset.
    String encodedPassword = ByteEncoder.encode(password.getBytes());
    // The mobile text passes through StringUtils.stripSpaces before validation, and that same
    // result is submitted.
    String mobile = StringUtils.stripSpaces(this.activity.mobileField.getText().toString());
    if (!StringUtils.isValidMobile(mobile))
    {
      Dialogs.showToast(this.activity, R.string.register_verify_error);
      return;
    }
    String verifyCode = this.activity.verifyCodeField.getText().toString();
    if (!StringUtils.isValidVerifyCode(verifyCode))
    {
      Dialogs.showToast(this.activity, R.string.error_verify_confirm);
      return;
    }
    // The agreement check comes last, so field errors are reported before a missing agreement.
    if (!this.activity.agreementCheckBox.isChecked())
    {
      Dialogs.showToast(this.activity, R.string.regist_error_agreement);
      return;
    }
    this.activity.progressDialog = Dialogs.createProgressDialog(this.activity, this.activity.getString(R.string.loading_wait));
    this.activity.progressDialog.show();
    RegisterWithSmsRunnable localRegisterWithSmsRunnable = new RegisterWithSmsRunnable(this.activity.uiHandler, username, encodedPassword, verifyCode, mobile);
    new Thread(localRegisterWithSmsRunnable).start();
    // Then the countdown stops, as in the other submit listeners.
    RegisterActivity.stopCountdown(this.activity);
  }
}
