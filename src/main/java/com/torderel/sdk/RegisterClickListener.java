/*
 * Handles the get-code button on the registration screen by validating the normalized mobile
 * number. For a valid number it opens a progress dialog and sends a "register" SMS request, with
 * an empty session key, on a new thread. Results go to the activity's uiHandler.
 */
package com.torderel.sdk;

import android.text.TextUtils;
import android.view.View;

import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

final class RegisterClickListener implements View.OnClickListener
{
    private RegisterActivity activity;

    RegisterClickListener(RegisterActivity paramRegisterActivity)
    {
        this.activity = paramRegisterActivity;
    }

    @Override
    public void onClick(View view)
    {
        String mobile = StringUtils.normalizeMobile(this.activity.mobileField.getText().toString());
        if ((TextUtils.isEmpty(mobile)) || (!StringUtils.isValidMobile(mobile))){
            Dialogs.showToast(this.activity, R.string.register_verify_error);
        }else{
            this.activity.progressDialog = Dialogs.createProgressDialog(this.activity, this.activity.getString(R.string.loading_wait));
            this.activity.progressDialog.show();
            // No session exists yet at registration, so the session key argument is the empty
            // string.
            new Thread(new SmsSendTask(this.activity.uiHandler, "", mobile, "register")).start();
        }
    }
}
