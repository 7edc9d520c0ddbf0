/*
 * Timer task that posts message 902 to the activity's handler, which resends pending data or
 * escalates to failure.
 */
package com.torderel.sdk;

import java.util.TimerTask;

final class ResponseCheckTask extends TimerTask
{
  private BaseActivity activity;

  ResponseCheckTask(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }

  @Override
  public final void run()
  {
    this.activity.handler.sendEmptyMessage(902);
  }
}
