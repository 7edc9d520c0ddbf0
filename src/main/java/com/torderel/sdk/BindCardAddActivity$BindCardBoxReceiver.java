package com.torderel.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * 银行卡广播类
 * 
 */
public class BindCardAddActivity$BindCardBoxReceiver extends BroadcastReceiver {

	private BindCardAddActivity activity;

	public BindCardAddActivity$BindCardBoxReceiver(BindCardAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase("com.torderel.sdk.authibox")) {
			if (intent.getStringExtra("msg").equals("0")) {
				/** 认证成功 **/
				Message msg = activity.handler.obtainMessage();
				msg.what = 800;
				activity.handler.sendMessage(msg);
			} else {
				/** 认证失败 **/
				Message msg = activity.handler.obtainMessage();
				msg.what = 801;
				activity.handler.sendMessage(msg);
			}
		}
	}
}
