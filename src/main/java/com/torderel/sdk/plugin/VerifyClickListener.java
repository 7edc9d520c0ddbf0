/*
 * Refreshes the verify code image: the progress indicator is shown, then VerifyCodeTask fetches a
 * new image on a new thread and replies to the activity's handler.
 */
package com.torderel.sdk.plugin;

import android.view.View;

import com.torderel.sdk.VerifyCodeTask;

/** 刷新验证码 */
final class VerifyClickListener implements View.OnClickListener
{
    private final TordeRelSDKLoginActivity activity;

    VerifyClickListener(TordeRelSDKLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.verifyProgress.setVisibility(View.VISIBLE);
        new Thread(new VerifyCodeTask(activity.handler)).start();
    }
}
