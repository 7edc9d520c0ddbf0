/*
 * Validates the registration form in a fixed order (username, password, confirmation, mobile,
 * verification code, then the agreement checkbox) and shows the toast for the first check that
 * fails. When all checks pass, it shows a loading dialog and starts RegisterWithSmsRequest on a
 * new thread with the handler, name, MD5 password, code and normalized mobile.
 * sendMessageRegisterOver is called right after the thread starts, without waiting for the
 * request.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DialogUtil;
import com.torderel.sdk.util.Md5Utils;

final class RegisterSubmitListener implements View.OnClickListener {

    private RegisterActivity activity;

    RegisterSubmitListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String mName = activity.userNameView.getText().toString();
        boolean isUserError = CommonUtils.isValidUserName(mName) ? false : true;
        if (isUserError) {
            DialogUtil.showToast(activity, R.string.regist_error_username);
        } else {
            String mPassword = activity.passwordView.getText().toString();
            boolean isPasswordError = CommonUtils.isValidPassword(mPassword) ? false : true;
            if (isPasswordError) {
                DialogUtil.showToast(activity, R.string.regist_error_password);
            } else {
                String mConfirm = activity.confirmPasswordView.getText().toString();
                boolean isConfirmError = CommonUtils.isPasswordConfirmed(mPassword, mConfirm) ? false : true;
                if (isConfirmError) {
                    DialogUtil.showToast(activity, R.string.regist_error_confirmpassword);
                } else {
                    // Hashing happens only after the confirmation check, which compares the plain
                    // texts; the request receives the uppercase hex MD5 of the password's bytes in
                    // the platform default charset.
                    mPassword = Md5Utils.md5ToHexUpper(mPassword.getBytes());

                    // 手机号校验
                    String mCellphone = CommonUtils.normalizeMobile(activity.mobileView.getText().toString());
                    // The mobile is validated after normalization, and the normalized value is the
                    // one sent with the request.
                    boolean isMobileError = CommonUtils.isValidMobile(mCellphone) ? false : true;
                    if (isMobileError) {
                        DialogUtil.showToast(activity, R.string.register_verify_error);
                    } else {
                        String mVerify = activity.verifyCodeView.getText().toString();

                        // 验证码数字校验
                        boolean isVerify = CommonUtils.isValidVerifyCode(mVerify) ? false : true;
                        if (isVerify) {
                            DialogUtil.showToast(activity, R.string.error_verify_confirm);
                        } else {
                            // The agreement box is checked last, so an unchecked box is reported
                            // only once every field is valid.
                            boolean isChecked = activity.agreementBox.isChecked();
                            if (isChecked) {
                                activity.progressDialog =
                                        DialogUtil.createLoadingDialog(activity, activity.getString(R.string.loading_wait));
                                activity.progressDialog.show();
                                Thread thread =
                                        new Thread(new RegisterWithSmsRequest(activity.handler, mName, mPassword, mVerify,
                                                mCellphone));
                                thread.start();
                                activity.sendMessageRegisterOver();
                            } else {
                                DialogUtil.showToast(activity, R.string.regist_error_agreement);
                            }
                        }
                    }
                }
            }
        }
    }
}
