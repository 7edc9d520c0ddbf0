/*
 * Hides an open account record list on any touch of the login panel; returning false leaves the
 * event unconsumed, so normal touch handling still runs.
 */
package com.torderel.sdk.plugin;

import android.view.MotionEvent;
import android.view.View;

/** 点击登录面板时隐藏帐号记录 */
final class LoginTouchListener implements View.OnTouchListener
{
    private final TordeRelSDKLoginActivity activity;

    LoginTouchListener(TordeRelSDKLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (activity.recordListVisible)
        {
            activity.hideAccountRecords();
        }
        return false;
    }
}
