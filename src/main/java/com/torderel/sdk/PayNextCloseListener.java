/*
 * Close button of the partner pay screen: it finishes the activity, and if finish throws, calls
 * finish once more and prints the trace.
 */
package com.torderel.sdk;

import android.view.View;

final class PayNextCloseListener implements View.OnClickListener {

    private ParterPayNextActivity activity;

    PayNextCloseListener(ParterPayNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            activity.finish();
        } catch (Exception e) {
            activity.finish();
            e.printStackTrace();
        }
    }
}
