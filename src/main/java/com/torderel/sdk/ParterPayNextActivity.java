/*
 * Runs the card-payment confirmation screen: the PIN typed in the password field is RSA-encrypted
 * when the pin flag asks for it, then the payment fields are packed into JSON, encrypted with a
 * key derived from the user's stored work key, given a MAC and posted from a worker thread. Worker
 * threads, the broadcast receiver and checkBoxAuth all report through numbered messages on the
 * shared handler. onResume registers the receiver and starts a once-a-second timer; onPause undoes
 * both and, unless phoneStateReceived was set first, shows an error and finishes. Sending stops
 * after three attempts, after which message 3992 is posted.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.io.BoxDevice;
import com.torderel.sdk.io.CardInfo;
import com.torderel.sdk.io.SessionCodeParts;
import com.torderel.sdk.model.PaymentConfirmModel;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.util.ByteCodec;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DataCipher;
import com.torderel.sdk.util.DialogUtil;
import com.torderel.sdk.util.KeyUtil;
import com.torderel.sdk.util.MacUtil;
import com.torderel.sdk.util.NumericDisSequenceKeyboard;
import com.torderel.sdk.util.PaddingMode;
import com.torderel.sdk.util.PinEncoder;
import com.torderel.sdk.util.RsaUtil;

import java.util.Timer;

import org.json.JSONObject;

public class ParterPayNextActivity extends Activity
{
  private TextView titleView;
  private Button submitButton;
  TextView cardNumView;
  private TextView creditTipView;
  EditText passwordView;
  NumericDisSequenceKeyboard keyboard;
  LoadingDialog waitDialog;
  ProgressDialog progressDialog;
  Dialog exitDialog;
  String pinFlag;
  private LoginInfo user;
  PaymentConfirmModel payParam;
  CardInfo cardInfo;
  /**
   * Number of send attempts made by retryPay; it also counts attempts whose request building
   * threw, so three calls of any outcome end the retries.
   */
  int retryCount = 0;
  /**
   * Used as a flag: 0 means a pause is unexpected and onPause aborts the payment; 1 means the
   * screen is being left on purpose or the phone-state branch already handled the exit.
   */
  int phoneStateReceived = 0;
  boolean verified = false;
  String sessionCode;
  /**
   * Shared message target for worker threads, the receiver and checkBoxAuth; PinSubmitRequest and
   * RandomNumRequest are handed it when started.
   */
  public Handler handler = new ParterPayHandler(this);
  /**
   * Reset to 600 on every onResume.
   */
  int countdownSeconds;
  /**
   * Recreated on every onResume and cancelled in onPause or cancelTimer, so cancelTimer relies on
   * onResume having run.
   */
  Timer countdownTimer;
  String cardNumber;
  private View.OnClickListener submitListener = new PinConfirmListener(this);
  private View.OnClickListener creditTipListener = new OpenTipCreditListener(this);
  private TextWatcher passwordWatcher = new PinTextWatcher(this);
  private View.OnFocusChangeListener passwordFocusListener = new PinFocusListener(this);
  private View.OnClickListener passwordClickListener = new KeypadShowListener(this);
  private View.OnClickListener retryListener = new PayNextCloseListener(this);
  private ConfirmBoxReceiver receiver;

  void showRetryDialog()
  {
    // Closes the loading dialogs first, then shows the error dialog wired to PayNextCloseListener.
    dismissDialogs();
    DialogUtil.showErrorDialog(this, this.retryListener);
  }

  void showErrorAndFinish(int paramInt)
  {
    DialogUtil.showIconToast(this, R.drawable.toastbox_remove, paramInt);
    // BoxState.authState is static, so resetting it to 0 sends the next checkBoxAuth into its
    // not-authenticated branch until the state is set to 1 again.
    BoxState.authState = 0;
    finish();
  }

  void requestPay()
  {
    Log.e("", "======= getPay =======");
    Log.e("URL", this.payParam.getPostUrl());
    // Reads the session key, pin flag, encrypted content, MAC and URL that retryPay stored on
    // payParam, so it must run after retryPay has set them; the request runs on a new thread, off
    // the UI thread.
    new Thread(new PinSubmitRequest(this.handler, this.user.getSesskey(), this.payParam.getPinFlag(), this.payParam.getMd5Content(), this.payParam.getMac(), this.payParam.getPostUrl())).start();
  }

  void showWaitDialog()
  {
    if (!this.waitDialog.isShowing())
      this.waitDialog.show();
  }

  void dismissDialogs()
  {
    // Either dialog may be null or already hidden; exceptions thrown while dismissing are caught
    // and printed so callers such as onPause carry on.
    try
    {
      if ((this.waitDialog != null) && (this.waitDialog.isShowing()))
        this.waitDialog.dismiss();
      if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
        this.progressDialog.dismiss();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  void startDelayTimer()
  {
    DelayedTimerTask localTask = new DelayedTimerTask(this);
    // Runs DelayedTimerTask once, one second later, on a new Timer thread rather than the UI
    // thread.
    new Timer().schedule(localTask, 1000L);
  }

  void onNetworkError()
  {
    dismissDialogs();
    finish();
    DialogUtil.showToast(this, R.string.auth_neterror);
  }

  // Encrypts the entered PIN (when required) and sends the payment request.
  void submitPin()
  {
    try
    {
      String pin = this.passwordView.getText().toString();
      String encryptedPin = "";
      if (this.pinFlag.equals("havePin"))
      {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append(new StringBuffer("").reverse());
        localStringBuffer.append(new StringBuffer("").reverse());
        localStringBuffer.append("");
        localStringBuffer.append(new StringBuffer("").reverse());
        System.out.println("" + localStringBuffer.toString());
        // PinEncoder formats the PIN bytes, RsaUtil encrypts them with PKCS#1 padding under the
        // key decoded from the buffer, and ByteCodec turns the ciphertext into text for the JSON
        // pin field.
        encryptedPin = ByteCodec.encode(RsaUtil.encrypt(ByteCodec.decode(localStringBuffer.toString()), PinEncoder.encode(pin.getBytes()), PaddingMode.PKCS1Padding));
      }
      this.payParam.setPin(encryptedPin);
      this.payParam.setTrackBatchNo("012345");
      this.payParam.setPinBatchNo("012345");
      if (this.payParam != null)
        retryPay();
      else
        showRetryDialog();
    }
    catch (Exception localException)
    {
      // Any failure while encrypting or building the request ends in the retry dialog instead of
      // an uncaught crash.
      showRetryDialog();
      localException.printStackTrace();
    }
  }

  void showBindCardDialog()
  {
    dismissDialogs();
    Dialog localDialog = new Dialog(this, R.style.cusdom_dialog);
    // Non-cancelable, so the user must pick one of the two buttons; each listener receives this
    // dialog instance.
    localDialog.setCancelable(false);
    View localView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog, null);
    ((TextView)localView.findViewById(R.id.dialog_message)).setText(R.string.bindcard_bindmess);
    ((Button)localView.findViewById(R.id.dialog_btnleft)).setText(R.string.bindcard_yes);
    ((Button)localView.findViewById(R.id.dialog_btnleft)).setOnClickListener(new ConfirmSendClickListener(this, localDialog));
    ((Button)localView.findViewById(R.id.dialog_btnright)).setText(R.string.bindcard_no);
    ((Button)localView.findViewById(R.id.dialog_btnright)).setOnClickListener(new BindCardCancelListener(this, localDialog));
    localDialog.setContentView(localView);
    localDialog.show();
  }

  // Rebuilds the signed payment request and sends it again, at most three times.
  void retryPay()
  {
    // Example: calls with retryCount 0, 1 and 2 each rebuild and send the request; the fourth call
    // finds 3 and only posts message 3992.
    if (this.retryCount < 3)
    {
      try
      {
        PaymentConfirmModel localModel = this.payParam;
        JSONObject localJSONObject = new JSONObject();
        String postUrl = "https://203.0.113.10:8443/sdk/" + "";
        // The JSON is filled only when all thirteen of these fields are non-empty; pinBatchNo is
        // not among the checked fields.
        if ((!TextUtils.isEmpty(localModel.getTrack())) && (!TextUtils.isEmpty(localModel.getPin()))
            && (!TextUtils.isEmpty(localModel.getOrderAmount())) && (!TextUtils.isEmpty(localModel.getOrdSerial()))
            && (!TextUtils.isEmpty(localModel.getUserId())) && (!TextUtils.isEmpty(localModel.getBoxId()))
            && (!TextUtils.isEmpty(localModel.getTradeType())) && (!TextUtils.isEmpty(localModel.getTrackBatchNo()))
            && (!TextUtils.isEmpty(localModel.getOrderNo())) && (!TextUtils.isEmpty(localModel.getParterId()))
            && (!TextUtils.isEmpty(localModel.getBizType())) && (!TextUtils.isEmpty(localModel.getBoxRandomNum()))
            && (!TextUtils.isEmpty(localModel.getToken())))
        {
          localJSONObject.put("track", localModel.getTrack());
          localJSONObject.put("pin", localModel.getPin());
          localJSONObject.put("orderMoney", localModel.getOrderAmount());
          localJSONObject.put("ordSerial", localModel.getOrdSerial());
          localJSONObject.put("userId", localModel.getUserId());
          localJSONObject.put("boxId", localModel.getBoxId());
          localJSONObject.put("tradeType", localModel.getTradeType());
          localJSONObject.put("trackBatchNo", localModel.getTrackBatchNo());
          localJSONObject.put("pinBatchNo", localModel.getPinBatchNo());
          localJSONObject.put("orderNo", localModel.getOrderNo());
          localJSONObject.put("parterId", localModel.getParterId());
          localJSONObject.put("", localModel.getBizType());
          localJSONObject.put("boxRandomNum", localModel.getBoxRandomNum());
          localJSONObject.put("token", localModel.getToken());
          localJSONObject.put("tradeType", "17");
          localJSONObject.put("trackBatchNo", localModel.getTrackBatchNo());
          localJSONObject.put("pinBatchNo", localModel.getPinBatchNo());
        }
        localModel.setPostUrl(postUrl);
        // The cipher key comes from the work key stored in DatabaseManager for this user id,
        // passed through KeyUtil.deriveKey together with a second decoded input.
        byte[] arrayOfByte = KeyUtil.deriveKey(ByteCodec.decode(DatabaseManager.getWorkKey(localModel.getUserId())), ByteCodec.decode(""));
        String md5Content = ByteCodec.encode(DataCipher.encrypt(localJSONObject.toString().getBytes(), arrayOfByte));
        localModel.setMd5Content(md5Content);
        // The MAC is computed over the same encoded ciphertext that is stored as md5Content, so
        // the two must stay built from one string.
        localModel.setMac(ByteCodec.encode(MacUtil.calculate(md5Content.getBytes(), "".getBytes())));
        this.payParam = localModel;
        if (this.payParam != null)
          requestPay();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      // Incremented after the try, so an attempt that throws while building still counts toward
      // the limit of three.
      this.retryCount += 1;
    }
    else
    {
      this.handler.sendMessage(this.handler.obtainMessage(3992));
    }
  }

  void markVerified()
  {
    this.verified = true;
  }

  void markPhoneStateReceived()
  {
    this.phoneStateReceived = 1;
  }

  void splitSessionCode()
  {
    // Requires sessionCode to have at least 18 characters, or substring throws; e.g. a
    // 20-character code yields characters 0 to 11 and 12 to 17, and the last two are dropped.
    String firstPart = this.sessionCode.substring(0, 12);
    String secondPart = this.sessionCode.substring(12, 18);
    SessionCodeParts localParts = new SessionCodeParts();
    localParts.setFirstPart(firstPart);
    localParts.setSecondPart(secondPart);
  }

  void onLoginTimeout()
  {
    dismissDialogs();
    DialogUtil.showToast(this, R.string.error_login_timeout);
    // Sends the user back to the SDK login screen and closes this one.
    startActivity(new Intent(this, TordeRelSDKLoginActivity.class));
    finish();
  }

  // Leaving the screen on purpose (pay, tip screen, exit) marks the pause that follows as no abort.
  void cancelTimer() { this.countdownTimer.cancel(); markPhoneStateReceived(); }

  // The back key stopped nothing here (the reader runs on the swipe screen): nothing to resume.
  void onExitCanceled() { }

  // Checks the card reader state and starts its authentication when it is ready.
  void checkBoxAuth()
  {
    // Message 800 carries a string resource id in obj; the id tells a reader that is not plugged
    // in apart from one that is not authenticated.
    Message localMessage = this.handler.obtainMessage();
    if (BoxState.isConnected)
    {
      switch (BoxState.authState)
      {
      case 1:
        // The box id is taken from the last message recorded by the device layer.
        this.payParam.setBoxId(BoxDevice.lastMessage);
        // When card data is already present nothing new is started here.
        if (this.cardInfo == null)
        {
          this.waitDialog.reset();
          this.waitDialog.setMessage(R.string.loading_wait);
          showWaitDialog();
          if (CommonUtils.isNotEmpty(this.payParam.getBoxId()))
          {
            // Without a session code a RandomNumRequest thread is started with the box id and
            // partner id; with one, message 11100 moves straight on.
            if (TextUtils.isEmpty(this.sessionCode))
            {
              new Thread(new RandomNumRequest(this.handler, this.payParam.getBoxId(), this.payParam.getParterId())).start();
              break;
            }
            this.handler.sendMessage(this.handler.obtainMessage(11100));
            break;
          }
          localMessage.what = 800;
          localMessage.obj = R.string.exit_authbox_nosuc;
        }
        break;
      default:
        localMessage.what = 800;
        localMessage.obj = R.string.exit_authbox_nosuc;
        break;
      }
    }
    else
    {
      localMessage.what = 800;
      localMessage.obj = R.string.exit_authbox_nopulg;
    }
    this.handler.sendMessage(localMessage);
  }

  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // Only the first back press (action down, no repeat) opens the exit dialog and returns true so
    // default handling does not close the activity; other keys and events go to the superclass.
    if ((paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (paramKeyEvent.getRepeatCount() == 0))
    {
      dismissDialogs();
      this.exitDialog = new Dialog(this, R.style.cusdom_dialog);
      // Non-cancelable, so the choice goes through the buttons: the left runs
      // PayExitClickListener, the right DismissAndCancelListener.
      this.exitDialog.setCancelable(false);
      View localView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog, null);
      ((TextView)localView.findViewById(R.id.dialog_message)).setText(R.string.exit_mess);
      ((Button)localView.findViewById(R.id.dialog_btnleft)).setOnClickListener(new PayExitClickListener(this));
      ((Button)localView.findViewById(R.id.dialog_btnright)).setOnClickListener(new DismissAndCancelListener(this));
      this.exitDialog.setContentView(localView);
      this.exitDialog.show();
      return true;
    }
    return super.dispatchKeyEvent(paramKeyEvent);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Log.e("", "ParterPayNextActivity onCreate");
    Log.e("", "ParterPayNextActivity onCreate");
    System.out.println("ParterPayNextActivity onCreate");
    // Keeps the screen on for PIN entry and payment.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.confirmrepayment);
    this.titleView = ((TextView)findViewById(R.id.titlebar_name));
    this.submitButton = ((Button)findViewById(R.id.confirm_submit));
    this.cardNumView = ((EditText)findViewById(R.id.confirm_cardnum));
    this.creditTipView = ((TextView)findViewById(R.id.confirm_credit_tip));
    this.passwordView = ((EditText)findViewById(R.id.confirm_password));
    this.keyboard = ((NumericDisSequenceKeyboard)findViewById(R.id.numericdissequencekeyboard));
    this.titleView.setText(R.string.confirmpayment_title);
    this.submitButton.setText(R.string.parter_pay_submit);
    this.waitDialog = new LoadingDialog(this);
    this.user = ((IApplication)getApplication()).getUserModel();
    // The intent must carry a PaymentConfirmModel under the param extra, since its box id and card
    // number are read right away.
    this.payParam = ((PaymentConfirmModel)getIntent().getSerializableExtra("param"));
    Log.e("", "" + this.payParam.getBoxId());
    this.cardNumView.setText(this.payParam.getCardNum());
    // Each keypad child gets its own KeypadClickListener.
    View[] arrayOfView = new View[this.keyboard.getChildCount()];
    for (int i = 0; i < this.keyboard.getChildCount(); i++)
    {
      arrayOfView[i] = this.keyboard.getChildAt(i);
      arrayOfView[i].setOnClickListener(new KeypadClickListener(this));
    }
    this.submitButton.setOnClickListener(this.submitListener);
    this.passwordView.setOnClickListener(this.passwordClickListener);
    this.passwordView.setOnFocusChangeListener(this.passwordFocusListener);
    this.passwordView.addTextChangedListener(this.passwordWatcher);
    this.creditTipView.setOnClickListener(this.creditTipListener);
  }

  protected void onPause()
  {
    super.onPause();
    // Cancelling the timer or unregistering the receiver can throw, for instance when the receiver
    // is not registered; the catch lets dialog cleanup and the abort check still run.
    try
    {
      if (this.countdownTimer != null)
        this.countdownTimer.cancel();
      unregisterReceiver(this.receiver);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    dismissDialogs();
    // An unmarked pause, such as the app going to the background, aborts the payment; cancelTimer
    // and the phone-state branch set the flag beforehand to skip this.
    if (this.phoneStateReceived == 0)
      showErrorAndFinish(R.string.exit_onpause);
  }

  protected void onResume()
  {
    super.onResume();
    // A new receiver is registered on each resume to match the unregister in onPause, listening
    // for reader broadcasts and phone-state changes.
    this.receiver = new ConfirmBoxReceiver(this);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.torderel.sdk.authibox");
    localIntentFilter.addAction("android.intent.action.PHONE_STATE");
    CommonUtils.registerPrivateReceiver(this, this.receiver, localIntentFilter);
    // The keypad starts hidden on each resume.
    this.keyboard.setVisibility(View.GONE);
    this.countdownSeconds = 600;
    this.countdownTimer = new Timer();
    // The countdown restarts at 600 and PayNextHideTimerTask ticks every second after a one-second
    // delay.
    this.countdownTimer.schedule(new PayNextHideTimerTask(this), 1000L, 1000L);
  }

  /**
   * Holds a strong reference to the activity that created it in onResume.
   */
  public static class ConfirmBoxReceiver extends BroadcastReceiver
  {
    private ParterPayNextActivity activity;

    public ConfirmBoxReceiver(ParterPayNextActivity paramParterPayNextActivity)
    {
      this.activity = paramParterPayNextActivity;
    }

    public void onReceive(Context paramContext, Intent paramIntent)
    {
      if (paramIntent.getAction().equalsIgnoreCase("com.torderel.sdk.authibox"))
      {
        // Only a msg extra equal to 0 reacts, posting message 800 with no obj; other values are
        // ignored.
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
          // Sets the flag before finishing so the onPause that follows does not show a second exit
          // message.
          this.activity.phoneStateReceived = 1;
          this.activity.showErrorAndFinish(R.string.exit_phonestate);
        }
    }
  }
}
