package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.util.ByteEncoder;
import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

/**
 * Checks registration fields in order and stops at the first failure with its own toast. Only when
 * all pass does it register on a background thread.
 */
final class RegisterClickListener2
  implements View.OnClickListener
{
  private RegisterActivity activity;

  RegisterClickListener2(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    String str1 = this.activity.usernameField.getText().toString();
    if (!StringUtils.isValidUsername(str1))
    {
      Dialogs.showToast(this.activity, R.string.regist_error_username);
      return;
    }
    String str2 = this.activity.passwordField.getText().toString();
    if (!StringUtils.isValidPassword(str2))
    {
      Dialogs.showToast(this.activity, R.string.regist_error_password);
      return;
    }
    if (!StringUtils.isSame(str2, this.activity.passwordConfirmField.getText().toString()))
    {
      Dialogs.showToast(this.activity, R.string.regist_error_confirmpassword);
      return;
    }
    // Only the ByteEncoder form of the password (from platform-default-charset bytes) is sent. The
    // plain text is used just for the checks above.
    String str3 = ByteEncoder.encode(str2.getBytes());
    // Spaces are removed from the mobile number before both validation and sending.
    String str4 = StringUtils.stripSpaces(this.activity.mobileField.getText().toString());
    if (!StringUtils.isValidMobile(str4))
    {
      Dialogs.showToast(this.activity, R.string.register_verify_error);
      return;
    }
    String str5 = this.activity.verifyCodeField.getText().toString();
    if (!StringUtils.isValidVerifyCode(str5))
    {
      Dialogs.showToast(this.activity, R.string.error_verify_confirm);
      return;
    }
    if (!this.activity.agreementCheckBox.isChecked())
    {
      Dialogs.showToast(this.activity, R.string.regist_error_agreement);
      return;
    }
    this.activity.progressDialog = Dialogs.createProgressDialog(this.activity, this.activity.getString(R.string.loading_wait));
    this.activity.progressDialog.show();
    // Argument order is username, encoded password, verification code, mobile.
    RegisterWithSmsRunnable localRegisterWithSmsRunnable = new RegisterWithSmsRunnable(this.activity.uiHandler, str1, str3, str5, str4);
    new Thread(localRegisterWithSmsRunnable).start();
    // Then the countdown stops, as in the other submit listeners.
    RegisterActivity.stopCountdown(this.activity);
  }
}
