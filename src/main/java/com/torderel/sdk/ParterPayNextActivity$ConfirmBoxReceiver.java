package com.torderel.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class ParterPayNextActivity$ConfirmBoxReceiver extends BroadcastReceiver
{
  private ParterPayNextActivity activity;

  public ParterPayNextActivity$ConfirmBoxReceiver(ParterPayNextActivity paramParterPayNextActivity)
  {
    this.activity = paramParterPayNextActivity;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent.getAction().equalsIgnoreCase("com.torderel.sdk.authibox"))
    {
      if (paramIntent.getStringExtra("msg").equals("0"))
      {
        Message localMessage = this.activity.handler.obtainMessage();
        localMessage.what = 800;
        this.activity.handler.sendMessage(localMessage);
      }
    }
    else
      if (paramIntent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE"))
      {
        this.activity.phoneStateReceived = 1;
        this.activity.showErrorAndFinish(R.string.exit_phonestate);
      }
  }
}
