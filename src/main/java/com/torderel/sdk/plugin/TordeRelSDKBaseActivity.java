/*
 * A base Activity that holds shared dialog, login, volume and audio card-reader helpers for
 * screens built on it. onResume rebuilds the loading dialog, takes the user session from the
 * application and registers a receiver for the box broadcast and phone-state changes. onPause
 * unregisters that receiver, so the two calls must stay paired. The receiver turns broadcasts into
 * handler messages 800 or 801. Device and volume state live in static BoxState fields, which every
 * activity reads and writes.
 */
package com.torderel.sdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torderel.sdk.IApplication;
import com.torderel.sdk.R;
import com.torderel.sdk.ToastBoxDialog;
import com.torderel.sdk.BoxState;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.io.AudioCardReader;
import com.torderel.sdk.io.AudioSender;
import com.torderel.sdk.io.PlainCommand;
import com.torderel.sdk.io.TextCommand;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DialogUtil;


/**
 * <br>
 * 使用Audio驱动的基础Activity。
 * <br>
 *
 */

public class TordeRelSDKBaseActivity extends Activity {
	
	private AudioManager audioManager;

	private IApplication application;
	
	/**
	 * Replaced by a new reader, posting to handler, on every sendShakeSwingKeyMessage call.
	 */
	AudioCardReader deviceConnection;
	
	/**
	 * Holds the bind-box dialog so that dismissDialogs can close it.
	 */
	Dialog errorDialog;
	
	AudioSender commandChannel = new AudioSender();
	
	private BoxReceiver receiver;
	
	ToastBoxDialog loadingDialog;
	
	private ProgressDialog progressDialog;
	
	String lastMessage;
	
	/**
	 * Refreshed from the application on every onResume; while null, isLoggedIn returns false.
	 */
	LoginInfo userSession;
	
	String authRandom;
	
	/**
	 * Static, so one value is shared by all instances; 0 means nothing is pending, and onResume
	 * clears it after use.
	 */
	public static int pendingWhat = 0;
	
	public Handler handler = new BoxEventHandler(this);
	
	void showNetworkError(){
		dismissDialogs();
		DialogUtil.showToast(this, R.string.auth_neterror);
	}
	
	/**
	 * 重新连接Audio驱动后发送文本指令。
	 */
	void sendShakeSwingKeyMessage(String text){
		TextCommand command = new TextCommand();
		command.setText(text);
		short[] data = command.encode();
		// The reader is created and started with request code 10016 before the text goes out, so
		// it is already running when the command is sent.
		deviceConnection = new AudioCardReader(handler);
		deviceConnection.setRequestCode(10016);
		deviceConnection.start();
		try {
			// The 50 ms pause sits between starting the reader and sending; if interrupted, the
			// send still happens.
			Thread.sleep(50L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		commandChannel.sendText(data);
	}
	
	/**
	 * 统一关闭对话框。
	 */
	final void dismissDialogs(){
		// Each dialog has its own try, so a failure closing one still lets the others be closed.
		try {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		try {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		try {
			if(errorDialog != null && errorDialog.isShowing()){
				errorDialog.dismiss();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	void showLoading(){
		// loadingDialog is null until onResume, so before then this does nothing.
		if(loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	/**
	 * 未登录或登录超时时提示并跳转到登录页面。
	 */
	void startUserLogin(){
		dismissDialogs();
		// If both the stored flag and the session say logged in, the timeout toast is shown;
		// otherwise the not-logged-in toast; the login screen opens in both cases.
		if(isLoggedIn()){
			DialogUtil.showToast(this, R.string.error_login_timeout);
		}else{
			DialogUtil.showToast(this, R.string.error_login_null);
		}
		startActivity(new Intent(this, TordeRelSDKLoginActivity.class));
	}
	
	void startDismissDialogThread(){
		DismissDialogTask task = new DismissDialogTask(this);
		// The task runs on the handler's thread 1000 ms later.
		handler.postDelayed(task, 1000L);
	}
	
	void startBinding(){
		short[] data = new PlainCommand().encode();
		commandChannel.sendPlain(data);
	}
	
	void showBindBoxDialog(){
		dismissDialogs();
		errorDialog = new Dialog(this, R.style.cusdom_dialog);
		// Not cancelable, so only its two buttons or dismissDialogs close it.
		errorDialog.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog, null);
		TextView message = (TextView) view.findViewById(R.id.dialog_message);
		message.setMovementMethod(ScrollingMovementMethod.getInstance());
		message.setLines(3);
		message.setText(R.string.bindbox_bindmess);
		Button leftButton = (Button) view.findViewById(R.id.dialog_btnleft);
		leftButton.setText(R.string.bindcard_yes);
		leftButton.setOnClickListener(new RetryClickListener(this));
		Button rightButton = (Button) view.findViewById(R.id.dialog_btnright);
		rightButton.setText(R.string.bindcard_no);
		rightButton.setOnClickListener(new BindBoxCancelListener(this));
		errorDialog.setContentView(view);
		errorDialog.show();
	}
	
	/** Called once the box is authorised (9002); a screen built on this base overrides it. */
	protected void onBoxAuthorized(){
	}
	
	public final void showToast(int textId) {
		DialogUtil.showToast(this, textId);
	}
	
	public final void showToastWithIcon(int iconId, int textId) {
		DialogUtil.showToastWithIcon(this, iconId, textId);
	}
	
	public final void showMessage(CharSequence message) {
		DialogUtil.showMessage(this, message);
	}
	
	/**
	 * True only when preference "is_login" is exactly "TRUE" (case-sensitive) and userSession is
	 * non-null; a missing key reads as "" and gives false.
	 */
	public final boolean isLoggedIn(){
		boolean flag = false;
		if("TRUE".equals(
				getSharedPreferences(
						"torderel_preferences", MODE_PRIVATE).getString("is_login", ""))
		&& null != userSession){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Only a connected box with authState 1 returns true. With -1 it shows the failure toast; with
	 * 0 it posts 801 to the handler; any other value shows the replug toast; a disconnected box
	 * shows the no-plug toast.
	 */
	public final boolean isDeviceReady() {
			if (BoxState.isConnected) {
				switch (BoxState.authState) {
				case 1:
					return true;
				case -1:
					DialogUtil.showToastWithIcon(this,
							R.drawable.toastbox_auth_failure,
							R.string.toastbox_auth_failure);
					return false;
				case 0:
					handler.sendMessage(handler.obtainMessage(801));
					return false;
				default:
					// After this toast the default case falls out of the switch to return false.
					DialogUtil.showToastWithIcon(this, R.drawable.toastbox_remove,
							R.string.toastbox_replug);
				}
			} else {
				DialogUtil.showToastWithIcon(this, R.drawable.toastbox_remove, R.string.toastbox_noplug);
			}
			return false;
	}
	
	/**
	 * Raises music volume to maximum one step at a time and records the step count for
	 * restoreVolume; for example max 15 and current 9 store 6 and make 6 raise calls.
	 */
	public final void raiseVolume(){
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		BoxState.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		BoxState.currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		BoxState.raisedSteps = BoxState.maxVolume - BoxState.currentVolume; 
		for(int i = 0; i < BoxState.raisedSteps; i++){
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_VIBRATE);
		}
	}
	
	/**
	 * Lowers by the recorded BoxState.raisedSteps, not to the old level, and leaves the count
	 * unchanged, so a second call lowers again.
	 */
	public final void restoreVolume(){
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		for(int i = 0; i < BoxState.raisedSteps; i++){
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_VIBRATE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; the receiver field is rebuilt there on each
		// resume.
		unregisterReceiver(receiver);
		dismissDialogs();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Closes any dialogs still open before a new loadingDialog replaces the old reference.
		dismissDialogs();
		loadingDialog = new ToastBoxDialog(this);
		application = (IApplication)getApplication();
		userSession = application.getUserModel();

		/** 添加广播接收器*/
		receiver = new BoxReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torderel.sdk.authibox");
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		CommonUtils.registerPrivateReceiver(this, receiver, filter);
	
		/**
		 * 恢复时重置标志位，若有挂起的消息且已插入设备则重新发送。
		 */
		boolean wasBusy = BoxState.isBusy;
		// wasBusy is read before the flag is cleared, so the replay check below still sees the
		// earlier state.
		if(BoxState.isBusy){
			BoxState.isBusy = false;
		}
		
		// A pending message is sent only when the box is connected, and pendingWhat is cleared
		// either way; for example pendingWhat 801 with isBusy true sends 801 once and then resets
		// to 0.
		if(wasBusy && pendingWhat != 0){
			if(BoxState.isConnected){
				handler.sendMessage(handler.obtainMessage(pendingWhat));
			}
			pendingWhat = 0;
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 
	 * Audio驱动Activity的广播接收器
	 * <br>
	 * 处理验证盒结果与来电状态
	 * <br>
	 *
	 */

	public static class BoxReceiver extends BroadcastReceiver {

		private TordeRelSDKBaseActivity activity;
	
		public BoxReceiver(TordeRelSDKBaseActivity activity){
			this.activity = activity;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
		
			if(intent
					.getAction()
					.equalsIgnoreCase(
							"com.torderel.sdk.authibox")){
				// Extra "msg" equal to "0" posts 800; any other value posts 801.
				if (intent
						.getStringExtra("msg")
						.equals(
								"0")) {
					Message message = activity.handler.obtainMessage();
					message.what = 800;
					activity.handler.sendMessage(message);
				} else {
					Message message = activity.handler.obtainMessage();
					message.what = 801;
					activity.handler.sendMessage(message);
				}
			}else if(intent.getAction().equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
			
				// Acts only while connected; setting authState to 0 makes the next isDeviceReady
				// post 801 instead of returning true.
				if(BoxState.isConnected){
					DialogUtil.showToastWithIcon(activity,
							R.drawable.toastbox_remove,
							R.string.exit_phonestate);
			
					BoxState.authState = 0;
				}
			}
		}

	}

}
