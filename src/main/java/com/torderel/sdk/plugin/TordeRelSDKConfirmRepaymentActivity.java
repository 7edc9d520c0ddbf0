/*
 * A confirm-repayment screen that collects a card number and a PIN and drives the audio card
 * reader through handler messages. onCreate reads a PaymentConfirmModel from the "param" extra,
 * creates the loading dialog, runs checkAndSubmit and wires listeners to the keypad and fields.
 * onResume registers a receiver and starts a one-second countdown timer at 600. onPause cancels
 * the timer, stops reader I/O and unregisters the receiver. Every pause ends the screen: a
 * phone-state broadcast finishes it first, and otherwise onPause calls showErrorAndFinish. Device
 * status comes from the static BoxState fields.
 */
package com.torderel.sdk.plugin;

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
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torderel.sdk.R;
import com.torderel.sdk.ToastBoxDialog;
import com.torderel.sdk.BoxState;
import com.torderel.sdk.model.PaymentConfirmModel;
import com.torderel.sdk.io.AudioCardReader;
import com.torderel.sdk.io.AudioSender;
import com.torderel.sdk.io.RandomNumberCommand;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DialogUtil;
import com.torderel.sdk.util.NumericDisSequenceKeyboard;

import java.util.Timer;

public class TordeRelSDKConfirmRepaymentActivity extends Activity {
	
	private TextView titleView;
	
	Button submitButton;
	
	/**
	 * Set in onCreate from the intent; sendRandomNumber needs its random number to be at least 18
	 * characters.
	 */
	PaymentConfirmModel paymentOrder;
	
	EditText cardNumberInput;
	
	private TextView creditTipView;
	
	EditText passwordInput;
	
	ToastBoxDialog loadingDialog;
	
	ProgressDialog progressDialog;
	
	Dialog exitDialog;
	
	/**
	 * 是否是来电标志位，为0时onPause直接退出。
	 */
	int phoneStateFlag = 0;
	
	/**
	 * 密码键盘数字乱序键盘。
	 */
	NumericDisSequenceKeyboard keyboard;
	
	AudioSender commandChannel = new AudioSender();
	
	boolean suspended = false;
	
	/**
	 * 倒计时定时器。
	 */
	Timer timer;
	
	/**
	 * Reset to 600 on every onResume, before the timer starts.
	 */
	int countdown;
	
	private ConfirmBoxReceiver receiver;

	private OnClickListener submitListener = new RepaymentSubmitListener(this);
	
	private OnClickListener creditTipListener = new TipCreditClickListener(this);

	private TextWatcher textWatcher = new PinLengthWatcher(this);
	
	private OnFocusChangeListener focusListener = new PasswordFocusListener(this);
	
	private OnClickListener passwordClickListener = new KeyboardToggleClickListener(this);
	
	/**
	 * Declared before deviceConnection, so field initialization order hands the reader a non-null
	 * handler; moving this below it would pass null.
	 */
	public Handler handler = new ConfirmRepaymentHandler(this);

	/**
	 * 连接Audio驱动模块。
	 */
	AudioCardReader deviceConnection = new AudioCardReader(handler);

	/**
	 * The reader is stopped before the sender inside one try, so if the reader's stop throws, the
	 * sender is not stopped.
	 */
	final void stopDeviceIo() {
		if (deviceConnection != null) {
			try {
				deviceConnection.stop();
				commandChannel.stop();
			} catch (Exception e) {
			e.printStackTrace();
        }}}
	
	final void showErrorAndFinish(int msgId){
		DialogUtil.showToastWithIcon(this, R.drawable.toastbox_remove, msgId);
		// Resets authState to 0 before finishing, so the box must be authorised again before the
		// next use.
		BoxState.authState = 0;
		finish();
	}
	
	final void checkAndSubmit(){
		
		// One message is built here and sent at the end in every branch. In the authorised branch
		// it keeps what 0 and no obj.
		Message message = handler.obtainMessage();
		
		if(BoxState.isConnected){
			switch(BoxState.authState){
			case 1:
				
				String cardNo = cardNumberInput
				.getText().toString();
		
				// With the box authorised, an empty card field also posts 11100, before the shared
				// message goes out.
				if(TextUtils.isEmpty(cardNo)){
					handler.sendMessage(handler.obtainMessage(11100));
				}
				
				break;
			default:
				
				// Connected but not authorised sends 800 with the no-success text; not connected
				// sends 800 with the not-plugged text.
				message.what = 800;
				message.obj = R.string.exit_authbox_nosuc;
				
				break;
			}
		}else{
			
			message.what = 800;
			message.obj = R.string.exit_authbox_nopulg;
		}

		handler.sendMessage(message);
	}
	
	void scheduleMessage(int what){
		ConfirmDelayTask task = new ConfirmDelayTask(this, what);
		// Each call makes its own Timer, separate from the countdown timer, so onPause does not
		// cancel it; the task runs on that Timer's thread after 1000 ms.
		new Timer().schedule(task, 1000L);
	}
	
	final void dismissLoading(){
		try {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void showLoading(){
		// No null check: loadingDialog must already exist from onCreate.
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	/**
	 * 随机数前12位与其后6位分别写入指令后发送。
	 */
	void sendRandomNumber(){
		String randNum = paymentOrder.getRandNum();
		// The reader is reset before the new command is sent.
		deviceConnection.reset();
		// The split takes characters 0–11 as the head and 12–17 as the tail; "123456789012345678"
		// gives head "123456789012" and tail "345678". A shorter string throws
		// StringIndexOutOfBoundsException, and characters past 18 are ignored.
		String head = randNum.substring(0, 12);
		String tail = randNum.substring(12, 18);
		RandomNumberCommand command = new RandomNumberCommand();
		command.setHead(head);
		command.setTail(tail);
		short[] data = command.encode();
		commandChannel.sendRandomNumber(data);
	}
	
	void sendSignals(){
		// Three signals go out, then message 1 is posted 800 ms later.
		commandChannel.sendSignal();
		commandChannel.sendSignal();
		commandChannel.sendSignal();
		Message message = handler.obtainMessage();
		message.what = 1;
		handler.sendMessageDelayed(message, 800L);
	}
	
	void showBindCardDialog(){
		dismissLoading();
		// The dialog is local and handed to both listeners so they can close it; dismissLoading
		// never sees it.
		Dialog dialog = new Dialog(this, R.style.cusdom_dialog);
		dialog.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog, null);
		TextView message = (TextView) view.findViewById(R.id.dialog_message);
		message.setLines(3);
		message.setMovementMethod(ScrollingMovementMethod.getInstance());
		message.setText(R.string.bindcard_bindmess);
		Button leftButton = (Button) view.findViewById(R.id.dialog_btnleft);
		leftButton.setText(R.string.bindcard_yes);
		leftButton.setOnClickListener(new BindCardConfirmListener(this, dialog));
		Button rightButton = (Button) view.findViewById(R.id.dialog_btnright);
		rightButton.setText(R.string.bindcard_no);
		rightButton.setOnClickListener(new BindCardCancelListener(this, dialog));
		dialog.setContentView(view);
		dialog.show();
	}
	
	void onNetworkError(){
		dismissLoading();
		finish();
		DialogUtil.showToast(this, R.string.auth_neterror);
	}
	
	void markSuspended(){
		suspended = true;
	}
	
	// The spinner dismisses itself a second after it shows (11101).
	void startDismissDialogThread(){ showLoading(); scheduleMessage(11101); }
	
	/**
	 * Shows the timeout toast, opens the login screen and finishes this one.
	 */
	void onLoginTimeout(){
		dismissLoading();
		DialogUtil.showToast(this, R.string.error_login_timeout);
		startActivity(new Intent(this, TordeRelSDKLoginActivity.class));
		finish();
	}
	
	/**
	 * Mirrors stopDeviceIo: the reader starts first, then the sender, in one try.
	 */
	void startDeviceIo(){
		if (deviceConnection != null) {
			try {
				deviceConnection.start();
				commandChannel.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Only the first key-down of Back is handled, since repeats are skipped. It stops reader
		// I/O, shows the exit dialog and returns true, so the default Back handling does not run;
		// other keys pass through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
             && event.getAction() == KeyEvent.ACTION_DOWN
             && event.getRepeatCount() == 0) {
			
			dismissLoading();
			
			stopDeviceIo();
			exitDialog = new Dialog(this, R.style.cusdom_dialog);
	        exitDialog.setCancelable(false);
	        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dialog, null);
			TextView alert = (TextView) view.findViewById(R.id.dialog_message);
			alert.setText(R.string.exit_mess);
			Button leftButton = (Button)view.findViewById(R.id.dialog_btnleft);
			leftButton.setOnClickListener(new CloseClickListener(this));
			Button rightButton = (Button)view.findViewById(R.id.dialog_btnright);
			rightButton.setOnClickListener(new RepaymentDismissListener(this));
			exitDialog.setContentView(view);
			exitDialog.show();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the screen on while this window is shown.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.confirmrepayment);
		titleView = (TextView) findViewById(R.id.titlebar_name);
		
		submitButton = (Button) findViewById(R.id.confirm_submit);
		cardNumberInput = (EditText) findViewById(R.id.confirm_cardnum);
		creditTipView = (TextView) findViewById(R.id.confirm_credit_tip);
		passwordInput = (EditText) findViewById(R.id.confirm_password);
		// The keypad view's children are used below as its buttons.
		keyboard = (NumericDisSequenceKeyboard)findViewById(R.id.numericdissequencekeyboard);
		
		titleView.setText(R.string.confirmpayment_title);
		creditTipView.setText(Html.fromHtml(getString(R.string.tip_credit)));
        
		paymentOrder = (PaymentConfirmModel) getIntent()
				.getSerializableExtra("param");
		
		loadingDialog = new ToastBoxDialog(this);
		
		// Runs before any listener is attached, so the card field is still as inflated.
		checkAndSubmit();
		
		View[] buttonContainer = new View[keyboard.getChildCount()];
		
		// Each child of the keypad gets its own KeypadClickListener.
		for(int i = 0; i < keyboard.getChildCount(); i++){
			buttonContainer[i] = keyboard.getChildAt(i);
			buttonContainer[i].setOnClickListener(new KeypadClickListener(this));
		}
		
		submitButton.setOnClickListener(submitListener);
		passwordInput.setOnClickListener(passwordClickListener);
		passwordInput.setOnFocusChangeListener(focusListener);
		
		passwordInput.addTextChangedListener(textWatcher);
		
		creditTipView.setOnClickListener(creditTipListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 广播接收器
		 */
		receiver = new ConfirmBoxReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torderel.sdk.authibox");
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		CommonUtils.registerPrivateReceiver(this, receiver, filter);
		// The keypad starts hidden on every resume.
		keyboard.setVisibility(View.GONE);
		/**
		 * 定时器
		 */
		countdown = 600;
		timer = new Timer();
		// A fresh timer is made on every resume, because onPause cancelled the previous one.
		timer.schedule(new CountdownTask(this), 1000,1000);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Cancel, stop and unregister share one try, so an exception from one skips the rest and
		// is only printed.
		try {
			if(timer != null){
				timer.cancel();
			}
			stopDeviceIo();
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dismissLoading();
		
		// Still 0 means no phone-state broadcast came, so the pause itself ends the screen with
		// the exit toast.
		if(phoneStateFlag == 0){
			showErrorAndFinish(R.string.exit_onpause);
		}
		
	}

	public static class ConfirmBoxReceiver extends BroadcastReceiver {

		private TordeRelSDKConfirmRepaymentActivity activity;
	
		public ConfirmBoxReceiver(TordeRelSDKConfirmRepaymentActivity activity){
			this.activity = activity;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent
					.getAction()
					.equalsIgnoreCase(
							"com.torderel.sdk.authibox")){
				// Only "0" acts here and posts 800; other values are ignored.
				if (intent
						.getStringExtra("msg")
						.equals(
								"0")) {
					Message message = activity.handler.obtainMessage();
					message.what = 800;
					activity.handler.sendMessage(message);
				}
			}else if(intent.getAction().equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
				// The flag is set before finishing, so the onPause that follows skips its own exit
				// toast.
				activity.phoneStateFlag = 1;
				activity.showErrorAndFinish(R.string.exit_phonestate);
			}
		}

	}

}
