/*
 * Bound to one row's position; a tap asks the adapter's activity to confirm deleting that record.
 */
package com.torderel.sdk.plugin;

import android.view.View;

/** 帐号记录的删除按钮 */
final class DeleteAccountClickListener implements View.OnClickListener
{
    private final AccountListAdapter adapter;
    private final int position;

    DeleteAccountClickListener(AccountListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        adapter.activity.confirmDeleteAccount(position);
    }
}
