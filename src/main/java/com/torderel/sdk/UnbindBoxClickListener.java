package com.torderel.sdk;

import android.text.TextUtils;
import android.view.View;

import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

final class UnbindBoxClickListener implements View.OnClickListener
{
    private DisBindBoxActivity activity;

    UnbindBoxClickListener(DisBindBoxActivity paramDisBindBoxActivity)
    {
        this.activity = paramDisBindBoxActivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Empty or invalid numbers only get a toast. Otherwise an "unbindBox" code is requested
        // with the session key, reporting to its handler.
        String mobile = StringUtils.normalizeMobile(this.activity.mobileView.getText().toString());
        if ((TextUtils.isEmpty(mobile)) || (!StringUtils.isValidMobile(mobile))){
        	Dialogs.showToast(this.activity, R.string.register_verify_error);
        }else{
        	this.activity.progressDialog = Dialogs.createProgressDialog(this.activity, this.activity.getString(R.string.loading_wait));
        	this.activity.progressDialog.show();
        	new Thread(new SmsSendTask(this.activity.handler, this.activity.user.getSesskey(), mobile, "unbindBox")).start();
        }
    }
}
