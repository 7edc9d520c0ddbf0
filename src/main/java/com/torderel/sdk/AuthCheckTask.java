/*
 * Timer task that posts message 901 to the activity's handler, where the auth retry-or-fail branch
 * runs.
 */
package com.torderel.sdk;

import java.util.TimerTask;

final class AuthCheckTask extends TimerTask
{
  private BaseActivity activity;

  AuthCheckTask(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }

  @Override
  public final void run()
  {
    this.activity.handler.sendEmptyMessage(901);
  }
}
