/*
 * Runs the card-swipe screen. On resume it reads the order passed as "param" and fills in the
 * session and device details. It then posts either a start code (11100) or an exit code (800) to
 * its handler, registers a broadcast receiver and starts a one-second tick timer. The handler, the
 * audio decoder and the signal sender cooperate through shared fields: the decoder posts to the
 * handler, and the handler calls back into methods here. A valid card read opens
 * ConfirmRepaymentActivity with request code 100. Its result is turned into 200, 400 or 300 for
 * this screen's caller. Pausing tears down the timer, audio device and receiver, and ends the
 * screen unless finishOnPause was cleared first.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderel.sdk.io.AudioDecoder;
import com.torderel.sdk.io.AudioSignalSender;
import com.torderel.sdk.io.CardData;
import com.torderel.sdk.io.DeviceState;
import com.torderel.sdk.io.SignalEncoder;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.model.OrderInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

import java.util.Timer;

/** 
 * 刷卡界面，需要传递参数param
 */  
public class SwipeCardActivity extends Activity {
	/**
	 * Declared before the device field, so field initializers assign it first and the AudioDecoder
	 * built further down receives a non-null handler.
	 */
	public Handler handler=new SwipeCardHandler(SwipeCardActivity.this);	
	
	private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
	private IApplication app;
	private TextView titleView;
	/** 登录账户信息 */
	private LoginInfo userSession;
	/** 取卡数据. */
	CardData cardReader;
	/** 卡号是*展示的. */
	private String cardNumber;	
	/** 卡支付类型. */
	private int swipeType;
	/**
	 * The order passed in as "param"; onResume reads it and adds the session and device details.
	 */
	OrderInfo cardParams;
	int pendingState;
	ImageView cardImage;	
	
	/**
	 * Plays encoded signals out through audio; onResume replaces it with a new instance each time.
	 */
	AudioSignalSender cardSwiper = new AudioSignalSender();
	
	/**
	 * Static, so it keeps a reference to the most recently resumed swipe screen.
	 */
	public static Activity foregroundActivity;
	Timer timer;
	Timer secondTimer;
	/**
	 * Starts at 300 on every resume.
	 */
	int countdown;
	ToastBoxDialog loadingDialog;
	ToastAnimDialog toastDialog;
	/**
	 * True means pausing ends the screen with an exit toast. Cleared when another screen is opened
	 * on purpose or when the screen exits with its own message.
	 */
	boolean  finishOnPause = true;
	private ConfirmBoxReceiver receiver;
	
	@SuppressWarnings("unused")
	int attempts = 0;
	
	@SuppressWarnings("deprecation")
	private ProgressDialog progressDialog;
	boolean active = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Keeps the display on while waiting for a swipe.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.swipe_card);
		// SdkState.suspended stays false while this screen is in front. onPause and handleLowBattery
		// set it back to true.
		SdkState.suspended = false;
		
		titleView = (TextView) findViewById(R.id.titlebar_name);		
		cardImage = (ImageView) findViewById(R.id.image_ums_card);
		 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Every teardown step sits in one try block, so the first one that throws skips the rest,
	 * including unregistering the receiver.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			if (this.timer != null) {
				this.timer.cancel();
			}

			SdkState.suspended = true;			
			stopDevice();
			releaseDevice();
			unregisterReceiver(this.receiver);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		cardImage.clearAnimation();
		loadingDialog.cancel();
		dismissDialogs();
		// Only a pause that was not expected ends the screen.
		if (finishOnPause) {
			Dialogs.showToast(this, R.string.exit_onpause);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SdkState.suspended = false;
		titleView.setText(R.string.swipe_card);
		active = true;
		//获取当前支付参数
		cardParams = (OrderInfo) getIntent().getSerializableExtra("param");
		swipeType=cardParams.getSwipeType();
		
		foregroundActivity = SwipeCardActivity.this;
		SdkState.activities.add(SwipeCardActivity.this);
		 
		dismissDialogs();

		this.app = ((IApplication) getApplication());
		this.userSession = this.app.getCurrentUser();
		loadingDialog = new ToastBoxDialog(SwipeCardActivity.this); 
		toastDialog = new ToastAnimDialog(SwipeCardActivity.this);
		loadingDialog.setCancelable(true);		 
		finishOnPause = true;
		// Countdown and attempts are reset on every resume, so coming back to this screen restarts
		// them.
		countdown = 300;
		this.attempts = 0;
		cardNumber = "";
		
		// 重置刷卡环境
		cardSwiper = new AudioSignalSender();
		// releaseDevice nulls the decoder during onPause, so it is rebuilt here when the screen
		// resumes.
		if (this.device == null) {
			this.device = new AudioDecoder(this.handler);
		}
		SdkState.suspended = false;
		//根据刷卡类型准备刷卡数据
		if(swipeType==1){	
			// Type 1 also fixes order type "8" and trade type "9". Type 2 only gets the user,
			// session and box id, and other types get nothing.
			cardParams.setUserId(userSession.getUserId());
			cardParams.setSesskey(userSession.getSesskey());
			cardParams.setBoxId(DeviceState.lastMessage);	
			cardParams.setOrderType("8");
			cardParams.setTradeType("9");	
		}
		else if(swipeType==2){
			cardParams.setUserId(userSession.getUserId());
			cardParams.setSesskey(userSession.getSesskey());
			cardParams.setBoxId(DeviceState.lastMessage);
		}
			
		// Start code 11100 is sent only when a device is connected, authState is 1 and a box id is
		// known. Every other case sends 800 with the string to show.
		Message message = this.handler.obtainMessage();
		if (SdkState.isConnected) {
			if( SdkState.authState==1){
				if(StringUtils.isNotEmpty(cardParams.getBoxId())){
					message.what = 11100;
				}
				else{
					message.what =800;
					message.obj = R.string.exit_authbox_nosuc;
				}
			}
			else{
				message.what =800;
				message.obj = R.string.exit_authbox_nosuc;
			}
		}else{
			message.what = 800;
			message.obj = R.string.exit_authbox_nopulg;
		}
		
		this.handler.sendMessage(message);	
		// A new receiver is created on each resume to match the unregister in onPause.
		this.receiver = new ConfirmBoxReceiver(this);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.torderel.sdk.authibox");
		localIntentFilter.addAction("android.intent.action.PHONE_STATE");
		localIntentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
		CommonUtils.registerPrivateReceiver(this, this.receiver, localIntentFilter);
		// The first tick comes one second after resume and then once a second until onPause
		// cancels the timer.
		this.timer = new Timer();
		this.timer.schedule(new SwipeCardTickTask(SwipeCardActivity.this), 1000L, 1000L);
	}
	/**
	 * Stops playback and recording, shows the low-battery notice and ends the screen. device must
	 * not be null here.
	 */
	protected final void handleLowBattery()
	{
		stopDevice();
		this.device.audioRecord.release();
		Dialogs.showIconToast(this, R.drawable.toastbox_timeout, R.string.exit_low_battery);
		SdkState.suspended = true;
		finish();
	}
	
	protected final void handleCardRead()
	{
		if (this.cardReader != null)
		{
			this.cardParams.setTrack(this.cardReader.getTrack());
			// The masked number is the prefix, six asterisks and the suffix. A 6-digit prefix and
			// 4-digit suffix give 6 + 6 + 4 = 16 characters, which passes the length check.
			this.cardNumber = (String.valueOf(this.cardReader.getCardPrefix()) + "******" + this.cardReader.getCardSuffix());
			// The read is accepted only with a non-empty track, a 16-character masked number, and
			// a first digit that is not '0' or '8'. Anything else sends 10019.
			if ((StringUtils.isNotEmpty(this.cardReader.getTrack())) && (StringUtils.isNotEmpty(this.cardNumber)) && (this.cardNumber.length() == 16) && (this.cardNumber.charAt(0) != '0') && (this.cardNumber.charAt(0) != '8'))
			{
				this.loadingDialog.setIcon(R.drawable.toastbox_success);
				this.loadingDialog.setMessage(R.string.toastbox_success);
				if (this.loadingDialog != null) {
					this.loadingDialog.show();
				}
		        // The reset task is scheduled before 11101 is sent and the confirmation screen
		        // opens.
		        scheduleDelayedTask();
				this.handler.sendEmptyMessage(11101);	
				cardParams.setPayCardNum(cardNumber);
				cardParams.setOrderType("16");

				Intent localIntent = new Intent(this, ConfirmRepaymentActivity.class);
			    localIntent.putExtra("param", cardParams);
			    // Request code 100 is the one onActivityResult matches. The swipe screen stays open
			    // under the PIN screen: its pause must not end it.
			    finishOnPause = false;
			    startActivityForResult(localIntent, 100);
				return;
			}
		}
		this.handler.sendEmptyMessage(10019);
	}
	
	/**
	 * Runs SwipeCardResetTask once, one second later, on a new Timer of its own. This local timer
	 * hides the field, so onPause does not cancel it.
	 */
	final void scheduleDelayedTask()
	{
		SwipeCardResetTask resetTask = new SwipeCardResetTask(this);
		
		Timer timer = new Timer();
		timer.schedule(resetTask, 1000L);
	}
	
	
	
	/**
	 * Only the first key-down of Back closes the screen, so a held key does not repeat it. The
	 * event still goes on to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent)
	{
		if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getRepeatCount() == 0))
		{
			dismissDialogs();
			finish();
		}
		return super.dispatchKeyEvent(keyEvent);
	}
	
	/**
	 * Releasing the device sets this to null, and onResume creates a new one.
	 */
	AudioDecoder device = new AudioDecoder(this.handler);
	
	/**
	 * Each of the three dialogs is dismissed only when it exists and is showing. A failure is
	 * logged, not thrown.
	 */
	@SuppressWarnings("deprecation")
	final void dismissDialogs()
	{
		try
		{
			if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
				this.loadingDialog.dismiss();
			}
			if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
				this.progressDialog.dismiss();
			}
			if ((this.toastDialog != null) && (this.toastDialog.isShowing())) {
				this.toastDialog.dismiss();
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
	
	/**
	 * Stops recording and then playback, but does nothing when the device was already released.
	 */
	final void stopDevice(){
		if (this.device != null){
			try {
				this.device.stop();
				this.cardSwiper.stopPlayback();
			}
			catch (Exception localException){
				localException.printStackTrace();
			}
		}
	}
	
	/**
	 * After this call device is null, so callers that use it must check first or run after
	 * onResume.
	 */
	final void releaseDevice(){
		if (this.device != null){
			this.device.stop();
			this.device.release();
			this.device = null;
		};		
	}

	/** 提示后退出刷卡界面 */
	final void exitWithMessage(int messageRes){
		// Cleared first, so the onPause caused by finish() does not show the exit toast and call
		// finish again.
		finishOnPause = false;
		Dialogs.showIconAlert(this, R.drawable.toastbox_remove, messageRes);
		finish();
	}

	/**
	 * Clears any running animation first, so repeated calls restart it instead of stacking.
	 */
	final void startCardAnimation(){
		cardImage.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.multianim);
		cardImage.startAnimation(animation);
	}

	/** 生成随机数并编码发送给刷卡器 */
	final void sendRandomNumber(){
		// Recording starts before the signal is sent, so the swiper's reply can be captured.
		device.start();
		String randNum = StringUtils.randomNumber();
		cardParams.setRandNum(randNum);
		SignalEncoder encoder = new SignalEncoder();
		// randomNumber must return at least 18 characters: the first 12 and the next 6 become the
		// two encoded parts. A shorter value makes substring throw.
		encoder.setFirstPart(randNum.substring(0, 12));
		encoder.setSecondPart(randNum.substring(12, 18));
		short[] signal = encoder.encode();
		cardSwiper.send(signal);
	}

	final void showToastDialog(){
		try {
			if (toastDialog != null && !toastDialog.isShowing()) {
				toastDialog.show();
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * After three pulses, message code 1 reaches the handler 800 ms later.
	 */
	final void sendPulses(){
		cardSwiper.sendPulse();
		cardSwiper.sendPulse();
		cardSwiper.sendPulse();
		Message message = handler.obtainMessage();
		message.what = 1;
		handler.sendMessageDelayed(message, 800L);
	}

	/**
	 * The toast is shown after finish(), using this activity as its context.
	 */
	final void onNetworkError(){
		dismissDialogs();
		finish();
		Dialogs.showToast(this, R.string.auth_neterror);
	}

	/**
	 * Opens the login screen before finishing this one.
	 */
	final void onLoginTimeout(){
		dismissDialogs();
		Dialogs.showToast(this, R.string.error_login_timeout);
		startActivity(new Intent(this, TordeRelSDKLoginActivity.class));
		finish();
	}
	
	/** The swipe countdown (901 ticks) starts in full when the first swipe prompt shows. */
	final void startCountDown() { countdown = 300; }

	final void stopWaiting() {
		if (secondTimer != null) {
			secondTimer.cancel();
		}
	}

	/**
	 * Only request code 100 with result 200 or 400 is passed on as is. Any other pair, including
	 * cancel, becomes 300, and the screen closes in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if(requestCode == 100 && resultCode==200){
	        	setResult(200);
         	    finish();
	        }else if(requestCode == 100 && resultCode==400){
	        	setResult(400);
        		finish();
	        }else{
	        	 setResult(300);
         	     finish();
	        }
		 
	}
	
	/**
	 * Turns broadcasts into actions on the swipe screen. A device message "0" and audio becoming
	 * noisy both send exit code 800. A phone-state change clears authState and shows an exit
	 * alert.
	 */
	public class ConfirmBoxReceiver extends BroadcastReceiver
	{
		private SwipeCardActivity swipeActivity;

		public ConfirmBoxReceiver(SwipeCardActivity activity)
		{
			this.swipeActivity = activity;
		}

		@Override
		public void onReceive(Context paramContext, Intent paramIntent){
			// getStringExtra("msg") is called without a null check, so a broadcast with this
			// action must carry the extra.
			if(paramIntent.getAction().equalsIgnoreCase("com.torderel.sdk.authibox")){
				if (paramIntent.getStringExtra("msg").equals("0")){
					this.swipeActivity.handler.sendEmptyMessage(800);
				}
			}else if(paramIntent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE")){
				SdkState.authState = 0;
				Dialogs.showIconAlert(this.swipeActivity, R.drawable.toastbox_remove, R.string.exit_phonestate);
			}else if(paramIntent.getAction().equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY")){
				this.swipeActivity.handler.sendEmptyMessage(800);
			}
		}
	}
}
