/*
 * Relays two broadcasts to the payment screen: an auth-box broadcast whose "msg" extra is "0"
 * posts message 800 on the activity's handler, and a phone-state broadcast closes the screen with
 * a toast.
 */
package com.torderel.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class ConfirmBoxReceiver extends BroadcastReceiver {
	private ParterPayActivity activity;

	public ConfirmBoxReceiver(ParterPayActivity parterPayActivity) {
		this.activity = parterPayActivity;
	}

	public void onReceive(Context context, Intent intent) {
		
				

		if (intent.getAction().equalsIgnoreCase("com.torderel.sdk.authibox")) {

			if (intent.getStringExtra("msg").equals("0")) {

				Message msg = this.activity.handler.obtainMessage();
                msg.what = 800;
                this.activity.handler.sendMessage(msg);
			}

		} else
			if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE")) {
			// Setting phoneState to 1 before finishing stops the onPause that follows from showing
			// a second exit toast.
			activity.phoneState = 1;
			activity.exitWithToast(R.string.exit_phonestate);
		}

	}
}
