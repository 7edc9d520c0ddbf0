/*
 * Checks the mobile number and verification code on the unbind screen, then starts the unbind
 * request in the background. Either invalid field shows a toast and stops. Results come back
 * through the activity's handler as codes 1032 and 1034.
 */
package com.torderel.sdk;

import android.view.View;

import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

final class DisBindBoxSubmitListener implements View.OnClickListener
{
    private DisBindBoxActivity activity;

    DisBindBoxSubmitListener(DisBindBoxActivity paramDisBindBoxActivity)
    {
        this.activity = paramDisBindBoxActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        // The mobile number is only validated; it is not passed to the request.
        if (!StringUtils.isValidMobile(StringUtils.normalizeMobile(this.activity.mobileView.getText().toString())))
        {
            Dialogs.showToast(this.activity, R.string.register_verify_error);
            return;
        }
        String verifyCode = this.activity.codeEdit.getText().toString();
        if (!StringUtils.isValidVerifyCode(verifyCode))
        {
            Dialogs.showToast(this.activity, R.string.error_verify_confirm);
            return;
        }
        this.activity.progressDialog = Dialogs.createProgressDialog(this.activity, activity.getString(R.string.loading_wait));
        this.activity.progressDialog.show();
        // The task gets the session key, box id, the literal "0" and the code. It runs on its own
        // thread so the network call does not block the UI.
        new Thread(new BindBoxTask(this.activity.handler, this.activity.user.getSesskey(), this.activity.boxId, "0", verifyCode)).start();
        // The countdown stops while the request is pending.
        this.activity.stopCountdown();
    }
}
