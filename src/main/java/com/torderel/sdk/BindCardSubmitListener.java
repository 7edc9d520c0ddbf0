/*
 * Submit button of the add-card screen: if a card number is shown, it opens a loading dialog and
 * starts BindCardTask in bind mode ("1") with an empty bank, and the result comes back to the
 * activity's handler.
 */
package com.torderel.sdk;

import android.text.TextUtils;
import android.view.View;

import com.torderel.sdk.util.DialogUtil;

final class BindCardSubmitListener implements View.OnClickListener {

    private BindCardAddActivity activity;

    BindCardSubmitListener(BindCardAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String cardNo = activity.cardNumEdit.getText().toString();
        if (!TextUtils.isEmpty(cardNo)) {
            activity.progressDialog =
                    DialogUtil.createLoadingDialog(activity, activity.getString(R.string.loading_wait));
            activity.progressDialog.show();
            Thread bindcard =
                    new Thread(new BindCardTask(activity.handler, activity.userInfo.getSessionKey(), cardNo, "", "1"));
            bindcard.start();
        } else {
            // An empty number field skips binding and hands control to sendAuthResult.
            activity.sendAuthResult();
        }
    }

}
