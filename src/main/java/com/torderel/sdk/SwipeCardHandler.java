package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.io.AudioDecoder;
import com.torderel.sdk.io.CardData;


/**
 * Runs swipe screen events on the activity's handler, and every case reads or changes activity
 * state.
 */
final class SwipeCardHandler extends Handler {
	
	private SwipeCardActivity activity;
	
	SwipeCardHandler(SwipeCardActivity a) {
		activity = a;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Every message is dropped while SdkState.suspended is true, and case 800 sets it.
		if (SdkState.suspended)
			return;
		
		switch (msg.what) {
		case 1:
			activity.sendRandomNumber();
			// After the reset, 10023 fires four seconds later to start the first attempt or to
			// report failure.
			activity.handler.sendEmptyMessageDelayed(10023, 4000);
			break;

		case 886:
			activity.onLoginTimeout();
			break;
			
		case 1011:
			activity.onNetworkError();
			break;
		
		case 10013:// swipe card read
			// Stop and release audio capture before handling the card, so no further reads arrive.
			activity.stopDevice();
			activity.device.audioRecord.release();
			activity.cardReader = (CardData) msg.obj;
			activity.handleCardRead();
			break;
			
		case 901:// countdown
			// Drops one per 901 tick; at zero it stops everything and finishes one second later.
			if (activity.countdown > 0)
				activity.countdown--;
			else {
				activity.stopWaiting();
				activity.timer.cancel();
				activity.dismissDialogs();
				// As exitWithMessage: onPause adds no exit toast on top of this one.
				activity.finishOnPause = false;
				com.torderel.sdk.util.Dialogs.showToast(activity, R.drawable.toastbox_timeout,
						R.string.exit_pay_timeout);
				SwipeCardFinishTask finishTask = new SwipeCardFinishTask(activity);
				activity.handler.postDelayed(finishTask, 1000);
				break;
			}
			break;
			
		case 800:// unplugged
			// A non-null obj is a string resource id, and null means the reader was pulled out.
			int resId = (int) ((msg.obj != null) ? msg.obj : 0); 
			SdkState.suspended = true;
			activity.dismissDialogs();
			SdkState.authState = 0;
			activity.releaseDevice();
			if (resId != 0) {
				activity.exitWithMessage(resId);
			} else {// plug out
				SdkState.isConnected = false;
				activity.exitWithMessage(R.string.exit_unplug_mess);
			}
			break;
			
		case 10014:
			activity.sendRandomNumber();
			break;
			
		case 10023:
			// Only the first attempt starts the countdown; any later 10023 shows failure instead.
			if (activity.attempts == 0) {
				if (activity.active) {
					activity.pendingState = activity.cardImage.getLeft();
					activity.startCardAnimation();
				}
				activity.startCountDown();
				activity.dismissDialogs();
				activity.attempts++;
			} else {
				activity.loadingDialog.setIcon(R.drawable.toastbox_failure);
				activity.loadingDialog.setMessage(R.string.toastbox_failure);
				activity.scheduleDelayedTask();
			}
			break;
			
		case 10019:// card not accepted: a new decoder (10013 released the recorder), then as a failed read
			activity.device = new AudioDecoder(activity.handler);
		case 10020:
			activity.loadingDialog.setIcon(R.drawable.toastbox_failure);
			activity.loadingDialog.setMessage(R.string.toastbox_failure);
			if (activity.loadingDialog != null) {
				activity.loadingDialog.show();
			}
			activity.sendRandomNumber();
			activity.scheduleDelayedTask();
			break;
			
		case 10024:
			activity.handleLowBattery();
			break;
		
		case 11100:
			if (!activity.toastDialog.isShowing()) {
				activity.toastDialog.reset();
				activity.toastDialog.setText(R.string.loading_wait);
				activity.showToastDialog();
			}
			activity.sendPulses();
			// The decoder is created once and reused on later starts. Message 1 starts it before it
			// sends the key: a start here too would read the one recorder on two pairs of threads.
			if (activity.device == null) {
				activity.device = new AudioDecoder(activity.handler);
			}
			break;
		
		case 11101:// close
			if (activity.secondTimer != null) {
				activity.secondTimer.cancel();
			}
			activity.stopWaiting();
			activity.stopDevice();
			activity.device.release();
			activity.cardImage.clearAnimation();
			break;
		}
	}
}
