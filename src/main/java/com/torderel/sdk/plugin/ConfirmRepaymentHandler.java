/*
 * Drives the repayment screen's card-reading flow through messages. Message 1 sends a random
 * number, and 4 s later 10023 prompts the user to insert a card. 10018 shows the masked card
 * number, and 10013 releases the reader and schedules 11102, which submits that number with a
 * CardSubmitRequest. 10271 builds a new AudioCardReader and schedules 11100, which starts reading
 * again. 901 ticks the countdown, and 800 tears everything down and ends the screen with an error
 * message.
 */
package com.torderel.sdk.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.sdk.R;
import com.torderel.sdk.CardSubmitRequest;
import com.torderel.sdk.BoxState;
import com.torderel.sdk.io.AudioCardReader;
import com.torderel.sdk.util.DialogUtil;

final class ConfirmRepaymentHandler extends Handler {

	private TordeRelSDKConfirmRepaymentActivity activity;

	ConfirmRepaymentHandler(TordeRelSDKConfirmRepaymentActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		super.handleMessage(msg);
		// Checked before any case, so every message that arrives after the activity is suspended
		// is dropped, including countdown ticks.
		if (activity.suspended) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.sendRandomNumber();
			// 4秒后提示插卡
			activity.handler.sendEmptyMessageDelayed(10023, 4000L);
			break;
		case 800:
			int messageId;
			// A non-null obj is an Integer string resource naming the exit reason; null means the
			// box was unplugged, the only case that also clears isConnected.
			if (msg.obj != null) {
				messageId = (Integer) msg.obj;
			} else {
				messageId = 0;
			}
			activity.dismissLoading();
			BoxState.authState = 0;
			activity.deviceConnection.cancelPending();
			activity.deviceConnection.close();
			activity.cardNumberInput.setText("");
			activity.markSuspended();
			if (messageId != 0) {
				activity.showErrorAndFinish(messageId);
			} else {
				BoxState.isConnected = false;
				activity.showErrorAndFinish(R.string.exit_unplug_mess);
			}
			break;
		case 886:
			activity.onLoginTimeout();
			break;
		case 901:// 倒计时
			// Each tick lowers countdown by one; the tick that finds it at 0 stops the timer.
			// Example: from 2, ticks give 1, then 0, and the third tick posts 800 with the timeout
			// message.
			if (activity.countdown > 0) {
				activity.countdown--;
			} else {
				activity.timer.cancel();
				Message message = activity.handler.obtainMessage(800, R.string.exit_pay_timeout);
				activity.handler.sendMessage(message);
			}
			break;
		case 1011:
			activity.onNetworkError();
			break;
		case 1024:
			activity.dismissLoading();
			DialogUtil.showToastRes(activity, R.string.bindcard_success);
			break;
		case 1027:
			activity.scheduleMessage(11101);
			break;
		case 1028:
			activity.showBindCardDialog();
			break;
		case 1029:
			String result = (String) msg.obj;
			if (!TextUtils.isEmpty(result)) {
				DialogUtil.showToast(activity, result);
			} else {
				DialogUtil.showToastRes(activity, R.string.bindcard_error);
			}
			activity.showBindCardDialog();
			break;
		case 10013:
			// The recorder is released before 11102 submits the card number.
			activity.stopDeviceIo();
			activity.deviceConnection.device.release();
			activity.scheduleMessage(11102);
			break;
		case 10014:
			activity.sendRandomNumber();
			break;
		case 10018:
			StringBuffer cardNumer = (StringBuffer) msg.obj;
			// Only a 10-character number is shown; other lengths are ignored. Example:
			// "1234567890" gets six stars inserted at index 6, giving "123456******7890".
			if (cardNumer.length() == 10) {
				cardNumer.insert(6, "******");
				activity.cardNumberInput.setText(cardNumer);
				activity.loadingDialog.setIcon(R.drawable.toastbox_success);
				activity.loadingDialog.setMessage(R.string.toastbox_success);
				activity.startDismissDialogThread();
			}
			break;
		case 10023:
			activity.loadingDialog.setIcon(R.drawable.toastbox_slotcard);
			activity.loadingDialog.setMessage(R.string.toastbox_slotcard);
			activity.startDismissDialogThread();
			break;
		case 10271:
			activity.cardNumberInput.setText("");
			// 10013 released the recorder: the next card is read on a new reader.
			activity.deviceConnection = new AudioCardReader(activity.handler);
			activity.scheduleMessage(11100);
			DialogUtil.showToastRes(activity, R.string.bindcard_disbinding);
			break;
		case 11100:
			activity.loadingDialog.showSpinner();
			activity.loadingDialog.setMessage(R.string.loading_wait);
			activity.startDismissDialogThread();
			activity.sendSignals();
			activity.deviceConnection.start();
			break;
		case 11101:
			activity.dismissLoading();
			break;
		case 11102:
			activity.loadingDialog.showSpinner();
			activity.loadingDialog.setMessage(R.string.loading_wait);
			activity.startDismissDialogThread();
			String cardNumber = activity.cardNumberInput.getText().toString();
			// With an empty card number nothing is submitted, though the spinner is still shown.
			if (!TextUtils.isEmpty(cardNumber)) {
				new Thread(new CardSubmitRequest(activity.handler, activity.paymentOrder.getSesskey(), cardNumber)).start();
			}
			break;
		}
	}
}
