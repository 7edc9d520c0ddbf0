/*
 * Handles the send-code button on the change mobile screen. When the user is logged in and the
 * entered number passes the phone check, it shows a wait dialog and starts SendSmsTask on a new
 * thread with the "changeMob" purpose. A bad number gets a toast, and a lost login goes to the
 * session expired path.
 */
package com.torderel.sdk;

import android.text.TextUtils;
import android.view.View;

import com.torderel.sdk.util.CommonUtils;

final class ChangeMobileClickListener implements View.OnClickListener {
    private AccountChangeMobileActivity activity;
    
    ChangeMobileClickListener(AccountChangeMobileActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        if(this.activity.isLoggedIn()) {
            // The input is shown with dashes by its text watcher, so the dashes are stripped
            // before the number is checked and sent.
            String mobile = CommonUtils.removeDashes(this.activity.mobileInput.getText().toString());
            if(!TextUtils.isEmpty(mobile) && CommonUtils.isPhoneNumber(mobile)) {
                this.activity.progressDialog = this.activity.showProgress(this.activity.getString(R.string.loading_wait));
                this.activity.progressDialog.show();
                new Thread(new SendSmsTask(this.activity.handler, this.activity.account.getSesskey(), mobile, "changeMob")).start();
                return;
            }
            // Both an empty number and one that fails the phone check end here, before any dialog
            // or thread is started.
            this.activity.showToast(R.string.register_verify_error);
            return;
        }
        AccountChangeMobileActivity.handleSessionExpired(this.activity);
    }
}
