package com.torderel.sdk;

import java.util.TimerTask;

/**
 * Timer callback that posts 901, so the timeout is handled on the handler's thread.
 */
final class TimeoutTask extends TimerTask
{
  private BaseActivity activity;

  TimeoutTask(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }

  @Override
  public final void run()
  {
    this.activity.handler.sendEmptyMessage(901);
  }
}
