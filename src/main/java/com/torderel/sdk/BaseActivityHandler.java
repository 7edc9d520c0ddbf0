/*
 * Runs the box authentication sequence from the activity's handler thread: 801 starts a run with
 * an audio player, decoder, auth signal and check timer; 10012 and 10016 take the box's replies,
 * and 10016 hands the exchange to AuthBoxTask on a new thread; 9002 finishes with success and 9102
 * with failure. AuthCheckTask and ResponseCheckTask post 901 and 902, which count timeoutCount and
 * retryCount against small limits and escalate to 9102. State is shared through activity fields
 * (timer, counters, lastError, pendingTag, authKey, waitDialog, boxConnection, boxChannel) and
 * static SdkState and BoxSession fields. Outcomes reach the activity through hooks such as
 * onAuthSuccess, onAuthFailure and onTimeout.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.io.AudioPlayer;
import com.torderel.sdk.io.BoxIdResponse;
import com.torderel.sdk.io.BoxSession;
import com.torderel.sdk.io.CodeResponse;
import com.torderel.sdk.util.AesCipher;
import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.HexUtils;
import com.torderel.sdk.util.KeyEncoder;
import com.torderel.sdk.util.StringUtils;


/**
 * Handles box-session messages on this handler's thread. Each box message first checks
 * SdkState.isConnected, and if the session has ended it posts 800 instead, so all teardown
 * happens in one branch.
 */
final class BaseActivityHandler extends Handler
{
  private BaseActivity activity;

  BaseActivityHandler(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // While paused, the switch is skipped entirely, so no message, not even 800, is acted on; the
    // else branch only tries to stop the box connection.
    if (!this.activity.paused)
    {
      switch (paramMessage.what)
      {
      // With a live session this sets authState to -1 and shows the no-box dialog; no activity
      // hook is called.
      case 58:
        if (SdkState.isConnected)
        {
          BaseActivity.closeDialogs(this.activity);
          SdkState.authState = -1;
          BaseActivity.showNoBoxDialog(this.activity);
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 92:
        if (SdkState.isConnected)
        {
          // The obj string is kept as lastError, which the retry paths 902, 1031 and 10017 resend
          // and 10016 passes to AuthBoxTask.
          this.activity.lastError = (String)paramMessage.obj;
          BaseActivity.showBindBoxDialog(this.activity);
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 93:
        if (SdkState.isConnected)
        {
          BaseActivity.closeDialogs(this.activity);
          BaseActivity.showBindOtherDialog(this.activity);
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 96:
        if (SdkState.isConnected)
        {
          BaseActivity.closeDialogs(this.activity);
          BaseActivity.showUnbindBoxDialog(this.activity);
          // Unlike 93, this path also reports onBindFailure to the activity.
          this.activity.onBindFailure();
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 317:
        if (SdkState.isConnected)
        {
          // Same teardown as 9102 without touching the timer or counters, then the
          // auth-unavailable dialog.
          BaseActivity.closeDialogs(this.activity);
          SdkState.authState = -1;
          this.activity.boxConnection.stop();
          this.activity.boxConnection.reset();
          BaseActivity.showAuthUnavailableDialog(this.activity);
        }
        else
        {
          this.activity.handler.sendEmptyMessage(800);
        }
        // onLoginRequired is called whether or not the session was still valid.
        this.activity.onLoginRequired();
        break;
      // Sets isConnected to false and authState to 0. Any session message that arrives later is
      // therefore routed back here. timeoutCount is reset only when a timer exists.
      case 800:
        this.activity.restoreVolume();
        BaseActivity.closeDialogs(this.activity);
        SdkState.isConnected = false;
        SdkState.authState = 0;
        if (this.activity.timer != null)
        {
          this.activity.timer.cancel();
          this.activity.timeoutCount = 0;
        }
        if (this.activity.boxConnection != null)
        {
          this.activity.boxConnection.stop();
          this.activity.boxConnection.reset();
        }
        // The old player is stopped and flushed but the field is kept; the next 801 replaces it.
        if (this.activity.boxChannel != null)
        {
          this.activity.boxChannel.stopPlayback();
          this.activity.boxChannel.audioTrack.flush();
        }
        Dialogs.showIconToast(this.activity, R.drawable.toastbox_remove, R.string.toastbox_remove);
        this.activity.onBoxDetached();
        break;
      case 801:
        if (SdkState.isConnected)
        {
          if (this.activity.isLoggedIn())
          {
            // The wait dialog created here is the one 9002 later switches to the success message,
            // so 9002 depends on an earlier 801.
            this.activity.waitDialog = new ToastAnimDialog(this.activity);
            this.activity.waitDialog.startLoadingAnimation();
            this.activity.waitDialog.showMessage(R.string.toastbox_recognize);
            BaseActivity.showWaitDialog(this.activity);
            // Volume is raised before audio starts; teardown in 800 calls restoreVolume.
            this.activity.maximizeVolume();
            if (this.activity.boxChannel != null)
            {
              this.activity.boxChannel.stopPlayback();
              this.activity.boxChannel.audioTrack.flush();
            }
            this.activity.boxChannel = new AudioPlayer();
            this.activity.boxChannel.startPlayback();
            BaseActivity.startDecoder(this.activity);
            // This 500 ms sleep blocks this handler's thread, so no other message is handled until
            // the auth signal is sent and the auth check timer armed.
            StringUtils.sleep(500);
            BaseActivity.sendAuthSignal(this.activity);
            BaseActivity.startAuthCheckTimer(this.activity);
          }
          else
          {
            // Without a login, onLogout runs instead, but onDataReceived below is still called.
            this.activity.onLogout();
          }
          this.activity.onDataReceived();
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 886:
        this.activity.onLogout();
        break;
      case 901:
        if (SdkState.isConnected)
        {
          // Example: the first 901 makes timeoutCount 1, below 2, so the connection is reset, the
          // decoder restarted and the auth signal resent; the second makes it 2 and posts 9102.
          // onTimeout runs either way. 800, 9102 and 10012 clear the count, but only when a timer
          // exists.
          this.activity.timeoutCount++;
          if (this.activity.timeoutCount < 2)
          {
            if (this.activity.boxConnection != null)
            {
              this.activity.boxConnection.stop();
              this.activity.boxConnection.reset();
            }
            BaseActivity.startDecoder(this.activity);
            BaseActivity.sendAuthSignal(this.activity);
          }
          else
          {
            this.activity.handler.sendEmptyMessage(9102);
          }
          this.activity.onTimeout();
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 902:
        if (SdkState.isConnected)
        {
          // Same two-step limit, on retryCount; the resend prefers lastError over a fresh auth
          // signal, and no timer is armed again here.
          this.activity.retryCount++;
          if (this.activity.retryCount < 2)
          {
            if (StringUtils.isNotEmpty(this.activity.lastError))
              BaseActivity.sendBoxData(this.activity, this.activity.lastError);
            else
              BaseActivity.sendAuthSignal(this.activity);
          }
          else
          {
            this.activity.handler.sendEmptyMessage(9102);
          }
          this.activity.onTimeout();
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 1011:
        // Handled whatever the connection state, unlike the session messages.
        BaseActivity.onNetworkError(this.activity);
        this.activity.onConnectionLost();
        break;
      case 1031:
        if (SdkState.isConnected)
        {
          // Neither counter changes here; each path arms its own timer, the response timer after
          // resending lastError and the auth timer after a new auth signal.
          if (StringUtils.isNotEmpty(this.activity.lastError))
          {
            BaseActivity.sendBoxData(this.activity, this.activity.lastError);
            BaseActivity.startResponseCheckTimer(this.activity);
            break;
          }
          BaseActivity.sendAuthSignal(this.activity);
          BaseActivity.startAuthCheckTimer(this.activity);
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 1033:
        if (SdkState.isConnected)
        {
          String str = (String)paramMessage.obj;
          // Shows the server text from obj when present, otherwise a generic bind error, then
          // reopens the bind dialog.
          if (!TextUtils.isEmpty(str))
            Dialogs.showToastText(this.activity, str);
          else
            Dialogs.showToast(this.activity, R.string.bindbox_error);
          BaseActivity.showBindBoxDialog(this.activity);
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 2222:
        BaseActivity.closeDialogs(this.activity);
        break;
      case 9001:
        if (SdkState.isConnected)
        {
          // The two sleeps block this thread for 350 ms before sending. retryCount is only read
          // here, not raised: below 3 the data goes out with the response timer, otherwise 9102.
          this.activity.lastError = (String)paramMessage.obj;
          StringUtils.sleep(300);
          StringUtils.sleep(50);
          if (this.activity.retryCount < 3)
          {
            BaseActivity.sendBoxData(this.activity, this.activity.lastError);
            BaseActivity.startResponseCheckTimer(this.activity);
            break;
          }
          this.activity.handler.sendEmptyMessage(9102);
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 9002:
        if (SdkState.isConnected)
        {
          BaseActivity.closeDialogs(this.activity);
          // The random tag made in 10016 is encoded with KeyEncoder and saved under the user id
          // before authState becomes 1; an empty tag is skipped.
          if (StringUtils.isNotEmpty(this.activity.pendingTag))
            DatabaseManager.saveUserKey(this.activity.user.getUserId(), new KeyEncoder().encode(this.activity.pendingTag));
          SdkState.authState = 1;
          this.activity.waitDialog.stopLoadingAnimation();
          this.activity.waitDialog.showMessage(R.string.toastbox_auth_success);
          BaseActivity.showWaitDialog(this.activity);
          AuthSuccessTask localAuthSuccessTask = new AuthSuccessTask(this.activity);
          // AuthSuccessTask runs once, 1000 ms later, posted on this handler (no Timer thread
          // is left behind).
          this.activity.handler.postDelayed(localAuthSuccessTask, 1000L);
          this.activity.onAuthSuccess();
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 9102:
        // Counters are cleared only when a timer exists, and unlike 800 retryCount is cleared too.
        // onAuthFailure runs even when the session had already ended and 800 was posted instead.
        if (this.activity.timer != null)
        {
          this.activity.timer.cancel();
          this.activity.timeoutCount = 0;
          this.activity.retryCount = 0;
        }
        if (SdkState.isConnected)
        {
          BaseActivity.closeDialogs(this.activity);
          SdkState.authState = -1;
          this.activity.boxConnection.stop();
          this.activity.boxConnection.reset();
          BaseActivity.showAuthFailureDialog(this.activity);
        }
        else
        {
          this.activity.handler.sendEmptyMessage(800);
        }
        this.activity.onAuthFailure();
        break;
      case 10012:
        if (this.activity.timer != null)
        {
          this.activity.timer.cancel();
          this.activity.timeoutCount = 0;
        }
        if (SdkState.isConnected)
        {
          // The BoxIdResponse data becomes BoxSession.lastMessage, which 10016 passes to
          // AuthBoxTask and 10017 checks before resending.
          BoxSession.lastMessage = ((BoxIdResponse)paramMessage.obj).getData();
          BaseActivity.startAuth(this.activity);
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 10016:
        if (this.activity.timer != null)
        {
          this.activity.timer.cancel();
          this.activity.retryCount = 0;
        }
        if (SdkState.isConnected)
        {
          // The CodeResponse data becomes BoxSession.lastData and the connection is closed before
          // a new random tag is drawn; only a non-empty 16-character tag goes on, any other result
          // goes to 9102.
          BoxSession.lastData = ((CodeResponse)paramMessage.obj).getData();
          this.activity.boxConnection.stop();
          this.activity.boxConnection.reset();
          this.activity.pendingTag = StringUtils.randomKey();
          if ((StringUtils.isNotEmpty(this.activity.pendingTag)) && (this.activity.pendingTag.length() == 16))
          {
            // authKey is the hex text of the tag's bytes (platform default charset), encrypted by
            // AesCipher with the fixed hex value AesCipher.SERVER_KEY.
            this.activity.authKey = HexUtils.toHex(AesCipher.encrypt(this.activity.pendingTag.getBytes(), HexUtils.fromHex(AesCipher.SERVER_KEY)));
            // AuthBoxTask gets this handler, the user's session key, the box message, lastError,
            // the code data and authKey, and runs on its own thread rather than this handler's.
            AuthBoxTask localAuthBoxTask = new AuthBoxTask(this.activity.handler, this.activity.user.getSessionKey(), BoxSession.lastMessage, this.activity.lastError, BoxSession.lastData, this.activity.authKey);
            new Thread(localAuthBoxTask).start();
            break;
          }
          this.activity.handler.sendEmptyMessage(9102);
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      case 10017:
        if (SdkState.isConnected)
        {
          // Example: retryCount 1 becomes 2, below 3, so a retry runs; at 2 it becomes 3 and posts
          // 9102. The connection is stopped before either retry path, and onTimeout runs in each
          // branch here.
          this.activity.retryCount++;
          if (this.activity.retryCount < 3)
          {
            this.activity.boxConnection.stop();
            // lastError is resent only when both it and the box message are present. Otherwise the
            // exchange starts over from startAuth.
            if ((StringUtils.isNotEmpty(this.activity.lastError)) && (StringUtils.isNotEmpty(BoxSession.lastMessage)))
            {
              this.activity.boxConnection.reset();
              BaseActivity.sendBoxData(this.activity, this.activity.lastError);
              BaseActivity.startResponseCheckTimer(this.activity);
            }
            else
            {
              BaseActivity.startAuth(this.activity);
            }
          }
          else
          {
            this.activity.handler.sendEmptyMessage(9102);
          }
          this.activity.onTimeout();
          break;
        }
        this.activity.handler.sendEmptyMessage(800);
        break;
      default:
        break;
      }
    }
    else
    {
      try
      {
        // Any exception from stopping, including a missing connection, is only logged so it cannot
        // escape handleMessage.
        this.activity.boxConnection.stop();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
