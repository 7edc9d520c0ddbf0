/*
 * Click handler that opens RegisterActivity on top of the login activity passed to its
 * constructor.
 */
package com.torderel.sdk.plugin;

import android.content.Intent;
import android.view.View;

import com.torderel.sdk.RegisterActivity;

/** 注册 */
final class RegisterClickListener implements View.OnClickListener
{
    private final TordeRelSDKLoginActivity activity;

    RegisterClickListener(TordeRelSDKLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The held login activity is both the Intent's context and its launcher, so registration
        // opens above the login screen.
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }
}
