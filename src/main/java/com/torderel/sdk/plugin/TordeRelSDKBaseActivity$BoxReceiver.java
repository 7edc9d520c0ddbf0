package com.torderel.sdk.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.torderel.sdk.R;
import com.torderel.sdk.BoxState;
import com.torderel.sdk.util.DialogUtil;

/**
 * 
 * Audio驱动Activity的广播接收器
 * <br>
 * 处理验证盒结果与来电状态
 * <br>
 *
 */

public class TordeRelSDKBaseActivity$BoxReceiver extends BroadcastReceiver {

	private TordeRelSDKBaseActivity activity;
	
	public TordeRelSDKBaseActivity$BoxReceiver(TordeRelSDKBaseActivity activity){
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
			} else {
				Message message = activity.handler.obtainMessage();
				message.what = 801;
				activity.handler.sendMessage(message);
			}
		}else if(intent.getAction().equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
			
			if(BoxState.sessionValid){
				DialogUtil.showToastWithIcon(activity,
						R.drawable.toastbox_remove,
						R.string.exit_phonestate);
			
				BoxState.authState = 0;
			}
		}
	}

}
