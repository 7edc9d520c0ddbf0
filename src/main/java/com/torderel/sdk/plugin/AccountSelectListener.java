package com.torderel.sdk.plugin;

import android.view.View;
import android.widget.AdapterView;

/** 选择帐号记录: fills the fields with the tapped record and hides the list. */
final class AccountSelectListener implements AdapterView.OnItemClickListener
{
    private final TordeRelSDKLoginActivity activity;

    AccountSelectListener(TordeRelSDKLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        activity.fillAccountFields(position);
        activity.hideAccountRecords();
    }
}
