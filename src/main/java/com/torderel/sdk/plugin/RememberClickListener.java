package com.torderel.sdk.plugin;

import android.view.View;

/**
 * 记住密码. The code gives the label no action: a login always stores the account with an empty
 * password and remember flag 0, so a tap changes nothing.
 */
final class RememberClickListener implements View.OnClickListener
{
    RememberClickListener(TordeRelSDKLoginActivity activity)
    {
    }

    @Override
    public void onClick(View v)
    {
    }
}
