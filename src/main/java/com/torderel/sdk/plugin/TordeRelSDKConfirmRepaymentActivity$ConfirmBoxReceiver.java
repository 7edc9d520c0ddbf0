package com.torderel.sdk.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.torderel.sdk.R;

public class TordeRelSDKConfirmRepaymentActivity$ConfirmBoxReceiver extends BroadcastReceiver {

	private TordeRelSDKConfirmRepaymentActivity activity;
	
	public TordeRelSDKConfirmRepaymentActivity$ConfirmBoxReceiver(TordeRelSDKConfirmRepaymentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent
				.getAction()
				.equalsIgnoreCase(
						"com.torderel.sdk.authibox")){
			if (intent
					.getStringExtra("msg")
					.equals(
							"0")) {
				Message message = activity.handler.obtainMessage();
				message.what = 800;
				activity.handler.sendMessage(message);
			}
		}else if(intent.getAction().equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
			activity.phoneStateFlag = 1;
			activity.showErrorAndFinish(R.string.exit_phonestate);
		}
	}

}
