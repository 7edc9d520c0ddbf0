/*
 * Shared base for the SDK's screens that work with a device reached through audio. Strings are
 * encoded into sample arrays and played through boxChannel, while boxConnection records input and
 * is given the handler. It keeps the login state, the current user, one timer, and the wait,
 * progress and alert dialogs, and offers static steps that take the activity as argument. onResume
 * registers a BoxReceiver and may post message 801, and onPause unregisters it, cancels the timer
 * and stops both audio objects. Connection, auth, lock and volume values live in static SdkState
 * fields shared by all screens, and the empty protected hooks are left for subclasses.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.torderel.sdk.data.LocalStore;
import com.torderel.sdk.io.AudioDecoder;
import com.torderel.sdk.io.AudioSignalSender;
import com.torderel.sdk.io.AuthSignal;
import com.torderel.sdk.io.DeviceState;
import com.torderel.sdk.io.SignalEncoder;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.util.ByteEncoder;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.CryptoHelper;
import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.SdkUtils;

import java.util.Timer;

public class BaseActivity extends Activity
{
  /**
   * A BaseActivityHandler built with this activity; the receiver and several methods here post
   * messages 800 and 801 to it.
   */
  public Handler handler = new BaseActivityHandler(this);
  public LoginInfo user;
  ToastAnimDialog waitDialog;

  String lastError;
  AudioSignalSender boxChannel;
  private BoxReceiver boxReceiver;
  CustomDialog alertDialog;
  boolean paused;
  /**
   * One shared slot: each start...Timer method overwrites it, and onPause cancels only whichever
   * timer it holds.
   */
  Timer timer;
  AudioDecoder boxConnection;
  String authMode;
  String authKey;
  String pendingTag;
  /**
   * Set back to 0 in onPause whenever a timer was cancelled.
   */
  int timeoutCount = 0;
  private IApplication app;
  private ProgressDialog progressDialog;

  int retryCount = 0;
  /**
   * Decides whether onResume reloads the user. Example: onCreate loads the user and sets false, so
   * the first onResume skips the reload and sets true, and a later resume reloads. A login result
   * of 77001 loads the user and sets false, so the following resume does not load again.
   */
  private boolean loginPending = true;

  /**
   * Stops and releases the decoder, and stops and flushes playback, each only when present; the
   * fields keep their objects afterwards.
   */
  static void onNetworkError(BaseActivity activity)
  {
    activity.dismissDialogs();
    Dialogs.showToast(activity, R.string.auth_neterror);
    if (activity.boxConnection != null)
    {
      activity.boxConnection.stop();
      activity.boxConnection.release();
    }
    if (activity.boxChannel != null)
    {
      activity.boxChannel.stopPlayback();
      activity.boxChannel.audioTrack.flush();
    }
  }

  /**
   * Needs boxChannel set beforehand; a null channel throws here.
   */
  static void sendBoxData(BaseActivity activity, String data)
  {
    SignalEncoder encoder = new SignalEncoder();
    encoder.setData(data);
    short[] samples = encoder.encode();
    activity.boxChannel.sendData(samples);
  }

  static void closeDialogs(BaseActivity activity)
  {
    activity.dismissDialogs();
  }

  static void showWaitDialog(BaseActivity activity)
  {
    if ((activity.waitDialog != null) && (!activity.waitDialog.isShowing()))
    {
      activity.waitDialog.show();
    }
  }

  /**
   * Creates a fresh decoder given the handler and starts it recording, then blocks the calling
   * thread for 650 ms. An interrupt ends the wait early and is only printed.
   */
  static void startDecoder(BaseActivity activity)
  {
    SdkUtils.prepare(10);
    activity.boxConnection = new AudioDecoder(activity.handler);
    activity.boxConnection.startRecording();
    try
    {
      Thread.sleep(650L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Like sendBoxData, this depends on boxChannel being non-null.
   */
  static void sendAuthSignal(BaseActivity activity)
  {
    short[] samples = new AuthSignal().toSamples();
    activity.boxChannel.sendSignal(samples);
  }

  static void startAuthCheckTimer(BaseActivity activity)
  {
    activity.timer = new Timer();
    // The first check runs two seconds after scheduling, then once a second, on the Timer's
    // background thread.
    activity.timer.schedule(new AuthCheckTask(activity), 2000L, 1000L);
  }

  static void startResponseCheckTimer(BaseActivity activity)
  {
    activity.timer = new Timer();
    // Same pattern with a six-second first delay, then once a second.
    activity.timer.schedule(new ResponseCheckTask(activity), 6000L, 1000L);
  }

  /**
   * Each of these dialog steps first closes any showing dialog and then replaces alertDialog with
   * a new one, so only the latest one stays reachable for dismissal.
   */
  static void showAuthFailureDialog(BaseActivity activity)
  {
    activity.dismissDialogs();
    activity.alertDialog = new CustomDialog(activity);
    activity.alertDialog.setSingleButton();
    activity.alertDialog.setTitle(R.string.dialog_title);
    activity.alertDialog.setMessage(R.string.toastbox_auth_failure);
    activity.alertDialog.setPositiveListener(new AuthFailureConfirmListener(activity));
    CustomDialog.resetState();
    activity.alertDialog.show();
  }

  static void showAuthUnavailableDialog(BaseActivity activity)
  {
    activity.dismissDialogs();
    activity.alertDialog = new CustomDialog(activity);
    activity.alertDialog.setSingleButton();
    activity.alertDialog.setTitle(R.string.dialog_title);
    activity.alertDialog.setMessage(R.string.toastbox_auth_unavailable);
    activity.alertDialog.setPositiveListener(new AuthUnavailableConfirmListener(activity));
    CustomDialog.resetState();
    activity.alertDialog.show();
  }

  // Uses the stored key for an automatic auth when it decrypts to 16 characters, else forces a new one
  static void startAuth(BaseActivity activity)
  {
    activity.authMode = "Force";
    activity.authKey = LocalStore.read(activity.user.getUserKey());
    if (SdkUtils.isNotEmpty(activity.authKey))
    {
      // Example: a stored value that decrypts to 16 characters switches to Auto, and the key
      // becomes ByteEncoder.encode of its bytes in the default charset. A decrypted value of 15
      // characters falls back to Force with an empty key.
      String key = new CryptoHelper().decrypt(activity.authKey);
      if (key.length() == 16)
      {
        activity.authMode = "Auto";
        activity.authKey = ByteEncoder.encode(key.getBytes());
      }
      else
      {
        activity.authKey = "";
      }
    }
    else
    {
      activity.authKey = "";
    }
    // AuthRandomTask runs on a new thread with the handler, session key, DeviceState.lastMessage,
    // mode and key. The user must be non-null, since both getUserKey and getSesskey are called on
    // it.
    new Thread(new AuthRandomTask(activity.handler, activity.user.getSesskey(), DeviceState.lastMessage, activity.authMode, activity.authKey)).start();
  }

  static void showBindBoxDialog(BaseActivity activity)
  {
    activity.dismissDialogs();
    activity.alertDialog = new CustomDialog(activity);
    // Not cancelable, so the user must pick the confirm or the cancel button.
    activity.alertDialog.setCancelable(false);
    activity.alertDialog.setTitle(R.string.dialog_bind_box_title);
    activity.alertDialog.setMessage(R.string.bindbox_bindmess);
    activity.alertDialog.setPositiveListener(new BindBoxConfirmListener(activity));
    activity.alertDialog.setNegativeListener(new BindBoxCancelListener(activity));
    activity.alertDialog.show();
  }

  static void showBindOtherDialog(BaseActivity activity)
  {
    activity.dismissDialogs();
    activity.alertDialog = new CustomDialog(activity);
    activity.alertDialog.setTitle(R.string.dialog_bind_box_title);
    activity.alertDialog.setMessage(R.string.bindbox_error_bindother);
    activity.alertDialog.setPositiveListener(new BindOtherConfirmListener(activity));
    CustomDialog.resetState();
    activity.alertDialog.show();
  }

  static void showUnbindBoxDialog(BaseActivity activity)
  {
    activity.dismissDialogs();
    activity.alertDialog = new CustomDialog(activity);
    activity.alertDialog.setCancelable(false);
    activity.alertDialog.setTitle(R.string.dialog_bind_box_title);
    activity.alertDialog.setMessage(R.string.dialog_disbind_box);
    activity.alertDialog.setPositiveListener(new UnbindBoxConfirmListener(activity));
    activity.alertDialog.setNegativeListener(new UnbindBoxCancelListener(activity));
    activity.alertDialog.show();
  }

  static void showNoBoxDialog(BaseActivity activity)
  {
    activity.dismissDialogs();
    activity.alertDialog = new CustomDialog(activity);
    activity.alertDialog.setCancelable(false);
    activity.alertDialog.setTitle(R.string.dialog_title);
    activity.alertDialog.setMessage(R.string.toastbox_nothisbox_msg);
    activity.alertDialog.setPositiveListener(new NoBoxConfirmListener(activity));
    activity.alertDialog.show();
  }

  /**
   * The hooks below are empty, and none of this class's code calls them.
   */
  protected void onAuthSuccess()
  {
  }

  protected void onAuthFailure()
  {
  }

  protected void onConnectionLost()
  {
  }

  protected void onBoxDetached()
  {
  }

  protected void onDataReceived()
  {
  }

  protected void onTimeout()
  {
  }

  protected void onBindSuccess()
  {
  }

  protected void onBindFailure()
  {
  }

  protected void onLoginRequired()
  {
  }

  protected void onLogout()
  {
  }

  private AudioManager audioManager;

  public final boolean isLoggedIn()
  {
    SharedPreferences prefs = getSharedPreferences("torderel_preferences", 0);
    // The flag must be exactly TRUE, case included, and a user must be loaded; a stored true gives
    // false.
    return (prefs.getString("is_login", "").equals("TRUE")) && (user != null);
  }

  public final boolean ensureLogin()
  {
    if (!isLoggedIn())
    {
      Dialogs.showToast(this, R.string.error_login_null);
      // Returns false at once; the login outcome arrives later through onActivityResult.
      startActivityForResult(new Intent(this, TordeRelSDKLoginActivity.class), 77001);

      return false;
    }
    return true;
  }

  public final void redirectToLogin()
  {
    dismissDialogs();
    // The toast says the session timed out when the user still counts as logged in, and otherwise
    // that no login exists; the login screen opens in both cases.
    if (isLoggedIn())
    {
      Dialogs.showToast(this, R.string.error_login_timeout);
    }
    else
    {
      Dialogs.showToast(this, R.string.error_login_null);
    }
    startActivityForResult(new Intent(this, TordeRelSDKLoginActivity.class), 77001);
  }

  public final boolean checkBoxPlugged()
  {
    if (SdkState.isConnected)
    {
      // Returns true only for a connected device with authState 1. With -1 it shows the auth
      // failure toast, with 0 it posts 801 and returns false, and any other state asks for a
      // replug.
      switch (SdkState.authState)
      {
      case 1:
        return true;
      case -1:
        Dialogs.showIconToast(this, R.drawable.toastbox_auth_failure, R.string.toastbox_auth_failure);
        return false;
      case 0:
        handler.sendEmptyMessage(801);
        return false;
      }
      Dialogs.showIconToast(this, R.drawable.toastbox_remove, R.string.toastbox_replug);
      return false;
    }

    Dialogs.showIconToast(this, R.drawable.toastbox_remove, R.string.toastbox_noplug);
    return false;
  }

  /**
   * Raises STREAM_MUSIC to its maximum one step at a time. The step count goes in
   * SdkState.raisedSteps so restoreVolume can lower by the same amount. Example: max 15, current 9
   * gives 6 steps.
   */
  public final void maximizeVolume()
  {
    audioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
    SdkState.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    SdkState.currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    SdkState.raisedSteps = (SdkState.maxVolume - SdkState.currentVolume);
    for (int i = 0; i < SdkState.raisedSteps; i++)
      this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    String msg = "resultCode:" + resultCode;
    // Switches on resultCode, not requestCode, so only a login screen that sets result 77001
    // counts as success. Any other result, cancel included, marks the user for reload on the next
    // resume.
    switch (resultCode)
    {
    case 77001:
      user = app.getCurrentUser();
      loginPending = false;
      // Message 801 is posted only while the device is connected and SdkState.visible is set.
      if ((SdkState.isConnected) && (SdkState.visible)) {
        handler.sendEmptyMessage(801);
      }
      break;
    default:
      loginPending = true;
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Cleared before super.onCreate; onPause sets it back to true.
    SdkState.suspended = false;
    super.onCreate(savedInstanceState);
    app = ((IApplication)getApplication());
    user = app.getCurrentUser();
    loginPending = false;
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The menu key opens the options menu and is consumed; other keys go to the default handling.
    if (keyCode == KeyEvent.KEYCODE_MENU)
    {
      openOptionsMenu();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // paused is set outside the try, so it is true even if the cleanup below throws.
    paused = true;
    try
    {
      SdkState.suspended = true;
      dismissDialogs();
      unregisterReceiver(boxReceiver);
      if (this.timer != null)
      {
        this.timer.cancel();
        this.timeoutCount = 0;
      }

      if (this.boxConnection != null)
      {
        this.boxConnection.stop();
        this.boxConnection.release();
      }
      if (this.boxChannel != null)
      {
        this.boxChannel.stopPlayback();
        this.boxChannel.audioTrack.flush();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.retryCount = 0;
    this.paused = false;
    dismissDialogs();
    // A new wait dialog and a new receiver are made on every resume, so the receiver's boxAuthSent
    // flag starts false each time.
    this.waitDialog = new ToastAnimDialog(this);
    this.boxReceiver = new BoxReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.torderel.sdk.authibox");
    filter.addAction("android.media.AUDIO_BECOMING_NOISY");
    filter.addAction("android.intent.action.PHONE_STATE");
    CommonUtils.registerPrivateReceiver(this, this.boxReceiver, filter);

    if (loginPending)
    {
      user = app.getCurrentUser();
    }
    loginPending = true;
    // A locked flag still set while the device is connected triggers message 801; the flag is
    // cleared afterwards in either case.
    if ((SdkState.locked) && (SdkState.isConnected)) {
      handler.sendEmptyMessage(801);
    }
    SdkState.locked = false;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  /**
   * Lowers by SdkState.raisedSteps steps, the count maximizeVolume raised. Volume changed in between
   * is not accounted for.
   */
  public final void restoreVolume()
  {
    this.audioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
    for (int i = 0; i < SdkState.raisedSteps; i++)
      this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_VIBRATE);
  }

  /**
   * Private, so the same-named methods in subclasses do not override it, and calls inside this
   * class always run this version. Each dialog has its own try, so a failure closing one still
   * lets the others close.
   */
  private void dismissDialogs()
  {
    try
    {
      if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      {
        this.progressDialog.dismiss();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    try
    {
      if ((this.alertDialog != null) && (this.alertDialog.isShowing()))
      {
        this.alertDialog.dismiss();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    try
    {
      if ((this.waitDialog != null) && (this.waitDialog.isShowing()))
      {
        this.waitDialog.dismiss();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static class BoxReceiver extends BroadcastReceiver
  {
    /**
     * Makes an auth broadcast post 801 at most once per receiver until a becoming-noisy event
     * clears it. Example: two broadcasts with msg 1 give one 801.
     */
    private boolean boxAuthSent = false;
    private BaseActivity activity;

    public BoxReceiver(BaseActivity baseActivity)
    {
      this.activity = baseActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equalsIgnoreCase("com.torderel.sdk.authibox"))
      {
        if (!"1".equals(intent.getStringExtra("msg")) || boxAuthSent)
          return;
        boxAuthSent = true;
        activity.handler.sendEmptyMessage(801);
        return;
      }

      // A phone-state change while connected resets authState to 0, so the next checkBoxPlugged
      // posts 801 instead of returning true.
      if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE"))
      {
        if (!SdkState.isConnected)
          return;
        Dialogs.showIconToast(activity, R.drawable.toastbox_remove, R.string.exit_phonestate);
        SdkState.authState = 0;
        return;
      }

      // On audio becoming noisy the device is marked disconnected and the flag is cleared so a
      // later auth broadcast works again. Playback then stops, the decoder is released and 800 is
      // posted.
      if (intent.getAction().equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY"))
      {
        SdkState.isConnected = false;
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
}
