package com.torderel.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torderel.sdk.util.Dialogs;

public class BaseActivity$BoxReceiver extends BroadcastReceiver
{
  private boolean boxAuthSent = false;
  private BaseActivity activity;

  public BaseActivity$BoxReceiver(BaseActivity baseActivity)
  {
    this.activity = baseActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equalsIgnoreCase("com.torderel.sdk.authibox"))
    {
      // Only msg 1 counts, and only the first per receiver instance. Later ones are ignored until
      // an unplug clears the flag or onResume makes a new receiver.
      if (!"1".equals(intent.getStringExtra("msg")) || boxAuthSent)
        return;
      boxAuthSent = true;
      activity.handler.sendEmptyMessage(801);
      return;
    }

    if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE"))
    {
      // With a valid session, a phone-state change resets authState to 0, so checkBoxPlugged
      // re-triggers auth.
      if (!SdkState.sessionValid)
        return;
      Dialogs.showIconToast(activity, R.drawable.toastbox_remove, R.string.exit_phonestate);
      SdkState.authState = 0;
      return;
    }

    if (intent.getAction().equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY"))
    {
      // On AUDIO_BECOMING_NOISY the session is invalidated before audio is stopped and 800 is
      // posted.
      SdkState.sessionValid = false;
      boxAuthSent = false;

      if (activity.boxChannel != null)
      {
        activity.boxChannel.stopPlayback();
        activity.boxChannel.audioTrack.flush();
      }
      if (activity.boxConnection != null)
      {
        activity.boxConnection.release();
      }
      activity.handler.sendEmptyMessage(800);
    }
  }
}
