/*
 * Click handler on the card-binding screen that opens the add-card screen only when the activity
 * reports the box as plugged in; if it is not, the click does nothing.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.view.View;

final class AddCardClickListener implements View.OnClickListener {

    private BindCardActivity activity;

    AddCardClickListener(BindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        boolean isBoxReady = activity.checkBoxPlugged();
        if (isBoxReady) {
            Intent intent = new Intent(activity, BindCardAddActivity.class);
            activity.startActivity(intent);
        }
    }

}
