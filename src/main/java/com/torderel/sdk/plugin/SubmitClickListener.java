/*
 * Validates the login form and starts the login: account and verify code are trimmed, the password
 * is not, and each empty required field stops with its own message. Only then is a progress dialog
 * shown and LoginTask run on a new thread.
 */
package com.torderel.sdk.plugin;

import android.app.ProgressDialog;
import android.view.View;

import com.torderel.sdk.LoginTask;
import com.torderel.sdk.R;
import com.torderel.sdk.util.ByteEncoder;
import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

/** 登录: checks the fields, then LoginTask replies to the activity's handler. */
final class SubmitClickListener implements View.OnClickListener
{
    private final TordeRelSDKLoginActivity activity;

    SubmitClickListener(TordeRelSDKLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        String account = activity.userNameEdit.getText().toString().trim();
        String password = activity.passwordEdit.getText().toString();
        String verify = activity.verifyEdit.getText().toString().trim();
        if (!StringUtils.isNotEmpty(account))
        {
            Dialogs.showMessage(activity, R.string.regist_error_username);
            return;
        }
        if (!StringUtils.isNotEmpty(password))
        {
            Dialogs.showMessage(activity, R.string.regist_error_password);
            return;
        }
        // The verify code is required only while verifyLayout is visible; when hidden, the field
        // is sent as typed, possibly empty.
        if (activity.verifyLayout.getVisibility() == View.VISIBLE && !StringUtils.isNotEmpty(verify))
        {
            Dialogs.showMessage(activity, R.string.error_verify_confirm);
            return;
        }
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getString(R.string.loading_wait));
        activity.progressDialog.show();
        // The password is sent only as the upper-case hex MD5 from ByteEncoder, taken over
        // getBytes in the platform default encoding.
        new Thread(new LoginTask(activity.handler, account, ByteEncoder.encode(password.getBytes()), verify)).start();
    }
}
