/*
 * Dispatches results from CardListTask and BindCardTask to the card-list screen on its handler
 * thread. A successful unbind (1025) starts a new CardListTask on a background thread with this
 * same handler and session key, so the reloaded list comes back here as 1026. Error cases show the
 * server remark when there is one, and a fixed string otherwise.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.sdk.model.CardModel;

import java.util.ArrayList;

/**
 * Handler class for BindCardActivity
 */
final class BindCardHandler extends Handler {

    private BindCardActivity activity;

    BindCardHandler(BindCardActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        case 886:
            activity.reloginWithCard();
            break;
        case 1011:
            activity.dismissLoading();
            activity.showToast(R.string.error_network_connection);
            break;
        case 1012: {
            activity.dismissLoading();
            // Remark from CardListTask; when it is null or empty, the generic error toast is shown
            // instead.
            String error = (String) msg.obj;
            if (error != null && !TextUtils.isEmpty(error)) {
                activity.showMessage(error);
            } else {
                activity.showToast(R.string.error);
            }
        }
            break;
        case 1026:
            // The list is null when CardListTask got status 89; showCardList receives it
            // unchanged, and no loading dismissal happens in this branch.
            ArrayList<CardModel> array = (ArrayList<CardModel>) msg.obj;
            activity.showCardList(array);
            break;
        case 1025:
            activity.dismissLoading();
            activity.showToast(R.string.bindcard_disbind_success);
            Thread sessionTask =
                    new Thread(new CardListTask(activity.handler, activity.userInfo.getSessionKey()));
            sessionTask.start();
            break;
        case 1030:
            activity.dismissLoading();
            String error = (String) msg.obj;
            if (!TextUtils.isEmpty(error)) {
                activity.showMessage(error);
            } else {
                activity.showToast(R.string.bindcard_error_disbind);
            }
            break;
        default:
            break;
        }
    }

}
