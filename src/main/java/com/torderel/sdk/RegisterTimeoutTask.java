/*
 * Timer task that sends message 901 through the registration activity's uiHandler, moving the
 * timeout from the timer thread to that handler's thread.
 */
package com.torderel.sdk;

import android.os.Message;

import java.util.TimerTask;

final class RegisterTimeoutTask extends TimerTask
{
  private RegisterActivity activity;

  RegisterTimeoutTask(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }

  @Override
  public final void run()
  {
    Message localMessage = this.activity.uiHandler.obtainMessage();
    localMessage.what = 901;
    this.activity.uiHandler.sendMessage(localMessage);
  }
}
