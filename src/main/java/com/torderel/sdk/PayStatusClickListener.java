/*
 * Button handler on the pay status screen that picks the next step from activity.payStatus. Status
 * "3991" returns to the partner through returnToPartner. Any other value starts the partner pay
 * action with payParam as the PARTER_PAYPARAM extra and finishes this screen.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.util.Log;
import android.view.View;

final class PayStatusClickListener implements View.OnClickListener {

    private ParterPayStatusActivity activity;

    PayStatusClickListener(ParterPayStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Log.w("", "===================================onClick===================================");
        Log.w("", "=================================== " + activity.payStatus);
        // payStatus has to be non-null here, because equals is called on it directly.
        if (activity.payStatus.equals("3991"))
        {
            // 关闭dialog
            activity.returnToPartner();
        } else {
            // The action string is matched against intent filters; setPackage below restricts the
            // match to this app's package.
            Intent intent = new Intent("COM.TORDEREL.TORDEREL.PARTERPAYACTIVITY");
            // The pay parameters carry the session key: only this app's partner screen takes them.
            intent.setPackage(activity.getPackageName());
            intent.putExtra("PARTER_PAYPARAM", activity.payParam);
            Log.e("", "**************************************************************************");
            System.out.println(activity.payParam.toString());
            Log.e("", "**************************************************************************");
            activity.startActivity(intent);
            // 注销当前Activity
            activity.finish();
        }
    }

}
