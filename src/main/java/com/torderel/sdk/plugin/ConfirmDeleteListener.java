/*
 * Deletes the account record at a fixed list position once confirmed: it is removed from the
 * database and from the activity's list, then the login fields are refilled from the first record.
 */
package com.torderel.sdk.plugin;

import android.view.View;

import com.torderel.sdk.CustomDialog;
import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.model.AccountRecord;

/** 确认删除帐号记录 */
final class ConfirmDeleteListener implements View.OnClickListener
{
    private final TordeRelSDKLoginActivity activity;
    private final CustomDialog dialog;
    private final int position;

    ConfirmDeleteListener(TordeRelSDKLoginActivity activity, CustomDialog dialog, int position)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // The record is read before the list removal, since the database delete needs its account
        // name.
        AccountRecord record = (AccountRecord) activity.accountRecords.get(position);
        DatabaseManager.deleteLoginAccount(record.getAccount());
        activity.accountRecords.remove(position);
        activity.fillAccountFields(0);
    }
}
