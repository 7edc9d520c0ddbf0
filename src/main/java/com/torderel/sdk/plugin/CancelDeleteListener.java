/*
 * Dismisses the delete-confirmation dialog and leaves both the in-memory account records and the
 * stored accounts as they were.
 */
package com.torderel.sdk.plugin;

import android.view.View;

import com.torderel.sdk.CustomDialog;

/** 取消删除 */
final class CancelDeleteListener implements View.OnClickListener
{
    private final CustomDialog dialog;

    CancelDeleteListener(TordeRelSDKLoginActivity activity, CustomDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
