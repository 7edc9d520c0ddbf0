/*
 * Drives the card-swipe step of a payment. onCreate reads the payment model from the intent, adds
 * the user id and session key, and posts message 11100 after one second; onResume registers
 * ConfirmBoxReceiver and starts PayTimeoutTask every second with countdown at 600. Handler
 * messages go to PayHandler, which the static helpers feed: checkAuthBox turns box state into
 * 1046, 11100 or 800, and sendOrderKey plays a key frame built from the order serial. phoneState
 * gates onPause, because at 0 any pause ends the screen, and goToNextActivity hands the model,
 * track and card number to ParterPayNextActivity.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderel.sdk.io.AudioCardReader;
import com.torderel.sdk.io.AudioSender;
import com.torderel.sdk.io.CardInfo;
import com.torderel.sdk.io.DeviceState;
import com.torderel.sdk.io.KeyAuthFrame;
import com.torderel.sdk.model.PaymentConfirmModel;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.util.CheckUtil;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DialogUtil;

import java.util.Timer;

public class ParterPayActivity extends Activity {

	private LoginInfo user;

	/**
	 * Set to 1 by goToNextActivity and by the phone-state broadcast, so the pause caused by their
	 * finish() does not exit a second time.
	 */
	int phoneState = 0;
	PaymentConfirmModel payModel;
	/**
	 * Assigned in the field initializer, so it already exists when the constructor hands it to
	 * AudioCardReader.
	 */
	public Handler handler = new PayHandler(this);
	ToastBoxDialog loadingDialog;
	Dialog exitDialog;
	int countdown;
	Timer timer;
	ProgressDialog progressDialog;
	boolean nextStarted = false;
	String cardNumber;
	AnimationDrawable swipeAnimation;
	private ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawStartListener(
			this);
	AudioSender serialCommander;
	AudioCardReader swipeReader;
	String orderSerial;
	private TextView titleText;
	private ConfirmBoxReceiver confirmReceiver;
	CardInfo cardInfo;

	public ParterPayActivity() {
		serialCommander = new AudioSender();
		swipeReader = new AudioCardReader(handler);
	}

	/**
	 * Each call makes its own Timer that is not stored in the timer field, so onPause does not
	 * cancel this delayed message.
	 */
	final void scheduleMessage(int what) {
		Timer _timer = new Timer();
		_timer.schedule(new DelayedMessageTask(this, what), 1000L);
	}

	/**
	 * Exceptions are printed and swallowed so the back key and onPause carry on; nothing happens
	 * when swipeReader is null.
	 */
	final void stopSwipe() {
		if (swipeReader != null)
			try {
				swipeReader.stop();
				serialCommander.stopPlayback();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Resetting BoxState.authState to 0 means a later checkAuthBox sees a state other than 1 and
	 * sends 800.
	 */
	final void exitWithToast(int msgId) {
		DialogUtil.showToastBox(this, R.drawable.toastbox_remove, msgId);
		BoxState.authState = 0;
		finish();
	}

	/**
	 * Relies on loadingDialog, which onCreate creates.
	 */
	final void showLoading() {
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	/**
	 * The null checks allow calls before any dialog exists, for example an onPause that comes
	 * before a progress dialog was made.
	 */
	final void dismissDialogs() {
		try {
			if ((loadingDialog != null) && (loadingDialog.isShowing())) {
				loadingDialog.dismiss();
			}
			if ((progressDialog != null) && (progressDialog.isShowing())) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an orderSerial of at least 18 characters, or substring throws; for a 20-character
	 * serial, characters 0 to 11 form the head, 12 to 17 the tail, and the last two are unused.
	 */
	static void sendOrderKey(ParterPayActivity activity) {
		// 11100 started the reader: a second start would read the recorder twice (as the plugin twin, reset)
		activity.swipeReader.reset();
		// the order serial carries the 12-character head and the 6-character tail of the key frame
		String head = activity.orderSerial.substring(0, 12);
		String tail = activity.orderSerial.substring(12, 18);
		KeyAuthFrame frame = new KeyAuthFrame();
		frame.setHead(head);
		frame.setTail(tail);
		short[] data = frame.build();
		activity.serialCommander.play(data);
	}

	/**
	 * Three signals are played back to back, then message 1 reaches the handler 800 ms later.
	 */
	static void sendSignals(ParterPayActivity activity) {
		activity.serialCommander.sendSignal();
		activity.serialCommander.sendSignal();
		activity.serialCommander.sendSignal();
		Message msg = activity.handler.obtainMessage();
		msg.what = 1;
		activity.handler.sendMessageDelayed(msg, 800L);
	}

	/**
	 * Loading dialogs are removed first; the non-cancelable dialog is passed to both button
	 * listeners so each can act on it.
	 */
	static void showBindCardDialog(ParterPayActivity activity) {
		activity.dismissDialogs();
		Dialog dialog = new Dialog(activity, R.style.cusdom_dialog);
		dialog.setCancelable(false);
		View dialogView = ((LayoutInflater) activity
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog, null);
		((TextView) dialogView.findViewById(R.id.dialog_message))
				.setText(R.string.bindcard_bindmess);
		((Button) dialogView.findViewById(R.id.dialog_btnleft))
				.setText(R.string.bindcard_yes);
		((Button) dialogView.findViewById(R.id.dialog_btnleft))
				.setOnClickListener(new BindCardYesClickListener(activity,
						dialog));
		((Button) dialogView.findViewById(R.id.dialog_btnright))
				.setText(R.string.bindcard_no);
		((Button) dialogView.findViewById(R.id.dialog_btnright))
				.setOnClickListener(new BindCardNoClickListener(activity,
						dialog));
		dialog.setContentView(dialogView);
		dialog.show();
	}

	static void onNetError(ParterPayActivity activity) {
		activity.dismissDialogs();
		activity.finish();
		DialogUtil.showToast(activity, R.string.auth_neterror);
	}

	/**
	 * The login screen is started before this one finishes, so the user lands on login.
	 */
	static void onLoginTimeout(ParterPayActivity activity) {
		activity.dismissDialogs();
		DialogUtil.showToast(activity, R.string.error_login_timeout);
		activity.startActivity(new Intent(activity,
				TordeRelSDKLoginActivity.class));
		activity.finish();
	}

	/**
	 * Unlike stopSwipe, this releases the reader and sender rather than stopping them.
	 */
	static void releaseAudio(ParterPayActivity activity) {
		if (activity.swipeReader != null)
			try {
				activity.swipeReader.release();
				activity.serialCommander.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * One message is built and sent at the end: when the box is not connected it is 800 with
	 * exit_authbox_nopulg, and when connected with authState other than 1 it is 800 with
	 * exit_authbox_nosuc.
	 */
	static void checkAuthBox(ParterPayActivity activity) {
		Message msg = activity.handler.obtainMessage();
		if (BoxState.isConnected) {
			switch (BoxState.authState) {
			case 1:
				// The box id is copied from DeviceState.lastMessage even when a card was already
				// read.
				activity.payModel.setBoxId(DeviceState.lastMessage);
				if (activity.cardInfo == null) {
					activity.loadingDialog.reset();
					activity.loadingDialog.setMessage(R.string.loading_wait);
					activity.showLoading();
					// A valid box id with an empty orderSerial gives 1046; with a serial, 11100 is
					// sent as its own message; an invalid box id gives 800 with
					// exit_authbox_nosuc.
					if (CheckUtil.isBoxId(activity.payModel.getBoxId())) {
						if (TextUtils.isEmpty(activity.orderSerial)) {
							msg.what = 1046;
							break;
						}
						activity.handler.sendMessage(activity.handler
								.obtainMessage(11100));
						break;
					}
					msg.what = 800;
					msg.obj = R.string.exit_authbox_nosuc;
				}
				break;
			default:
				msg.what = 800;
				msg.obj = R.string.exit_authbox_nosuc;
				break;
			}
		} else {
			msg.what = 800;
			msg.obj = R.string.exit_authbox_nopulg;
		}
		activity.handler.sendMessage(msg);
	}

	/**
	 * Assumes cardInfo is set, since getTrack is called on it without a check; phoneState 1 keeps
	 * the onPause after finish() from exiting with a toast.
	 */
	protected final void goToNextActivity() {
		finish();
		phoneState = 1;
		nextStarted = true;
		Intent i = new Intent(this, ParterPayNextActivity.class);

		payModel.setTrack(cardInfo.getTrack());

		payModel.setCardNum(cardNumber);
		Bundle b = new Bundle();
		b.putSerializable("param", payModel);
		i.putExtras(b);
		startActivity(i);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back-key press counts, not its repeats. Returning true
		// consumes it, and swiping stops while the exit dialog is shown.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			dismissDialogs();
			stopSwipe();
			this.exitDialog = new Dialog(this, R.style.cusdom_dialog);
			this.exitDialog.setCancelable(false);
			View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog, null);
			((TextView) dialogView.findViewById(R.id.dialog_message))
					.setText(R.string.exit_mess);
			((Button) dialogView.findViewById(R.id.dialog_btnleft))
					.setOnClickListener(new ParterPayCloseClickListener(this));
			((Button) dialogView.findViewById(R.id.dialog_btnright))
					.setOnClickListener(new ParterPayConfirmClickListener(this));
			this.exitDialog.setContentView(dialogView);
			exitDialog.show();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 创建
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("", "Activity: ParterPayActivity");
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the reader listens.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.swipe_card);
		titleText = ((TextView) super.findViewById(R.id.titlebar_name));
		Log.e("", "#############################################");
		ImageView swipeImage = (ImageView) super
				.findViewById(R.id.swipe_card_image);
		swipeImage.setBackgroundResource(R.drawable.swip_card_demo);
		swipeAnimation = (AnimationDrawable) swipeImage.getBackground();
		swipeImage.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		titleText.setText(R.string.confirmpayment_title);
		user = ((IApplication) getApplication()).getUserModel();

		// The model is read from the "PARTER_PAYPARAM" extra; without it payModel is null and the
		// next line throws.
		payModel = ((PaymentConfirmModel) getIntent().getSerializableExtra(
				"PARTER_PAYPARAM"));
		orderSerial = payModel.getOrdSerial();
		System.out.println("pModel.getOrdSerial: " + payModel.getOrdSerial());
		Log.e("",
				"**************************************************************************");
		System.out.println(payModel.toString());
		Log.e("",
				"**************************************************************************");
		
		payModel.setUserId(user.getUserId());
		payModel.setSesskey(user.getSesskey());

		// Created before the delayed 11100 message is posted, one second later.
		loadingDialog = new ToastBoxDialog(this);

		scheduleMessage(11100);
	}


	/**
	 * The timer, audio and receiver share one try block, so a failing unregisterReceiver, for
	 * example when no receiver was registered, is only printed, and the dialogs are still
	 * dismissed.
	 */
	protected void onPause() {
		super.onPause();
		try {
			if (timer != null) {
				timer.cancel();
			}
			stopSwipe();
			unregisterReceiver(confirmReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dismissDialogs();
		Log.w("", "phonestate: " + phoneState + "    ------------------");
		if (phoneState == 0) {
			exitWithToast(R.string.exit_onpause);
		}
	}

	/**
	 * A new receiver is registered on each resume, matching the unregister in onPause.
	 */
	protected void onResume() {
		super.onResume();
		confirmReceiver = new ConfirmBoxReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torderel.sdk.authibox");
		filter.addAction("android.intent.action.PHONE_STATE");
		CommonUtils.registerPrivateReceiver(this, confirmReceiver, filter);

		// The countdown goes back to 600 on every resume, and a new timer replaces the one onPause
		// cancelled.
		countdown = 600;
		timer = new Timer();
		timer.schedule(new PayTimeoutTask(this), 1000L, 1000L);
	}
}
