/*
 * Drives the card payment screen from the main thread. It reacts to reader events, timer ticks and
 * background request results, all posted as messages to this handler. A card read arrives as
 * 10013: the reader is stopped, the card is stored and 11102 is scheduled, which masks the number
 * and submits it on a new thread. Bind results show dialogs or move on to the next activity. Timer
 * ticks count the activity's countdown down and end in 800, which tears down the reader and exits.
 * The activity's nextStarted flag, its reader and its dialogs are shared state read by most cases.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.sdk.io.AudioCardReader;
import com.torderel.sdk.io.CardInfo;
import com.torderel.sdk.util.DialogUtil;

final class PayHandler extends Handler {
    private ParterPayActivity activity;
    
    PayHandler(ParterPayActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message message) {
        // Zero means no exit message was passed with 800.
        int exitMessageId = 0;
        super.handleMessage(message);
        // Once the next activity has been started, every later message is dropped, so late timer
        // ticks or task replies cannot act on this screen.
        if(this.activity.nextStarted) {
            return;
        }
        switch(message.what) {
            case 1: {
                // Case 1 sends the order key and, four seconds later, 10023 shows the slot card
                // prompt.
                ParterPayActivity.sendOrderKey(this.activity);
                this.activity.handler.sendEmptyMessageDelayed(10023, 4000);
                return;
            }
            case 800: {
                // without a message id the exit is treated as the reader being unplugged
                if(message.obj != null) {
                    exitMessageId = ((Integer)message.obj).intValue();
                }
                // The reader is stopped and reset and the audio released before the exit, so no
                // read is left running when the screen closes.
                this.activity.phoneState = 1;
                this.activity.dismissDialogs();
                BoxState.authState = 0;
                this.activity.swipeReader.stopReading();
                this.activity.swipeReader.resetReader();
                ParterPayActivity.releaseAudio(this.activity);
                if(exitMessageId != 0) {
                    this.activity.exitWithToast(exitMessageId);
                    return;
                }
                // Only the unplug path clears isConnected; an exit with a message id keeps it.
                BoxState.isConnected = false;
                this.activity.exitWithToast(R.string.exit_unplug_mess);
                return;
            }
            case 886: {
                ParterPayActivity.onLoginTimeout(this.activity);
                return;
            }
            // One timer tick. countdown counts down to 0, then the pay times out through case
            // 800.
            case 901: {
                if(this.activity.countdown > 0) {
                    --this.activity.countdown;
                    return;
                }
                // The timer is cancelled before 800 is posted, so no further ticks arrive after
                // the timeout.
                this.activity.timer.cancel();
                this.activity.handler.sendMessage(this.activity.handler.obtainMessage(800, R.string.exit_pay_timeout));
                return;
            }
            case 1011: {
                ParterPayActivity.onNetError(this.activity);
                return;
            }
            case 1024: {
                this.activity.dismissDialogs();
                // 1024 shows the success message before moving on, while 1027 moves on without
                // one.
                DialogUtil.showMessage(this.activity, R.string.bindcard_success);
                this.activity.goToNextActivity();
                return;
            }
            case 1027: {
                this.activity.dismissDialogs();
                this.activity.goToNextActivity();
                return;
            }
            case 1028: {
                ParterPayActivity.showBindCardDialog(this.activity);
                return;
            }
            case 1029: {
                String text = (String)message.obj;
                // An empty or null text falls back to the default bind error; either way the bind
                // card dialog is shown again.
                if(TextUtils.isEmpty(text)) {
                    DialogUtil.showMessage(this.activity, R.string.bindcard_error);
                }
                else {
                    DialogUtil.showMessage(this.activity, text);
                }
                ParterPayActivity.showBindCardDialog(this.activity);
                return;
            }
            case 1046: {
                // The order serial is copied from payModel; this case does not read the message's
                // obj.
                this.activity.orderSerial = this.activity.payModel.getOrdSerial();
                return;
            }
            case 10013: {
                this.activity.stopSwipe();
                this.activity.swipeReader.device.release();
                this.activity.cardInfo = (CardInfo)message.obj;
                // 11102 reads cardInfo, so the card must be stored before this is scheduled.
                this.activity.scheduleMessage(11102);
                return;
            }
            case 10014: {
                // Unlike case 1, this resends the order key without scheduling the slot card
                // prompt.
                ParterPayActivity.sendOrderKey(this.activity);
                return;
            }
            case 10018: {
                // Only a 10-character buffer is changed: six stars go in after the sixth
                // character, so 1234567890 becomes 123456******7890, and the success prompt is
                // shown. Other lengths fall through and nothing is done.
                if(((StringBuffer)message.obj).length() == 10) {
                    ((StringBuffer)message.obj).insert(6, "******");
                    this.activity.loadingDialog.setIcon(R.drawable.toastbox_success);
                    this.activity.loadingDialog.setMessage(R.string.toastbox_success);
                    this.activity.showLoading();
                    return;
                }
                break;
            }
            case 10023: {
                this.activity.loadingDialog.setIcon(R.drawable.toastbox_slotcard);
                this.activity.loadingDialog.setMessage(R.string.toastbox_slotcard);
                this.activity.showLoading();
                return;
            }
            case 10271: {
                // 10013 released the recorder: the next card is read on a new reader.
                this.activity.swipeReader = new AudioCardReader(this.activity.handler);
                this.activity.scheduleMessage(11100);
                DialogUtil.showMessage(this.activity, R.string.bindcard_disbinding);
                return;
            }
            case 11100: {
                // The signals go out before reading restarts.
                ParterPayActivity.sendSignals(this.activity);
                this.activity.swipeReader.startReading();
                return;
            }
            case 11101: {
                this.activity.dismissDialogs();
                return;
            }
            case 11102: {
                // The loading dialog is started before the submit, so it is already showing while
                // the request runs.
                this.activity.loadingDialog.startLoading();
                this.activity.loadingDialog.setMessage(R.string.loading_wait);
                this.activity.showLoading();
                // masked card number: first six and last four digits
                this.activity.cardNumber = String.valueOf(this.activity.cardInfo.getCardFirst6()) + "******" + this.activity.cardInfo.getCardLast4();
                if(!TextUtils.isEmpty(this.activity.cardNumber)) {
                    // Only the masked number, with the session key, is sent to the submit request.
                    new Thread(new CardSubmitRequest(this.activity.handler, this.activity.payModel.getSesskey(), this.activity.cardNumber)).start();
                    return;
                }
                break;
            }
        }
    }
}
