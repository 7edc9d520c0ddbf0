/*
 * Receives the replies of the login and verify-code tasks on the handler's thread and routes each
 * message code to a static step of the login activity, casting msg.obj to what that code carries.
 */
package com.torderel.sdk.plugin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.model.LoginResponse;

/** 登录请求结果处理器: LoginTask and VerifyCodeTask reply here. */
final class LoginResultHandler extends Handler
{
    private final TordeRelSDKLoginActivity activity;

    LoginResultHandler(TordeRelSDKLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Codes other than these four are ignored.
        switch (msg.what)
        {
            case 1001:
                TordeRelSDKLoginActivity.onLoginSuccess(activity, (LoginResponse) msg.obj);
                break;
            case 1012:
                TordeRelSDKLoginActivity.onLoginFailed(activity, (String[]) msg.obj);
                break;
            case 1006:
                TordeRelSDKLoginActivity.showVerifyImage(activity, (Bitmap) msg.obj);
                break;
            case 1011:
                // Any array but the 3-entry reply is reported as a network error.
                TordeRelSDKLoginActivity.onLoginFailed(activity, new String[0]);
                break;
        }
    }
}
