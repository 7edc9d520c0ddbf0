/*
 * Toggles the login screen's account record list, keyed on the activity's recordListVisible flag,
 * which this listener reads and sets through markRecordListVisible.
 */
package com.torderel.sdk.plugin;

import android.view.View;

/** 显示或隐藏帐号记录 */
final class AccountRecordClickListener implements View.OnClickListener
{
    private final TordeRelSDKLoginActivity activity;

    AccountRecordClickListener(TordeRelSDKLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.recordListVisible)
        {
            activity.hideAccountRecords();
        }
        else
        {
            // A new adapter is built each time the list opens, so it shows the current contents of
            // accountRecords, including any records removed since.
            activity.accountRecordList.setAdapter(new AccountListAdapter(activity, activity, activity.accountRecords));
            activity.accountRecordList.setVisibility(View.VISIBLE);
            TordeRelSDKLoginActivity.markRecordListVisible(activity);
        }
    }
}
