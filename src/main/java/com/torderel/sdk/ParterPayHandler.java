/*
 * Runs the payment screen's state machine on the main thread. Background tasks, timers and
 * listeners post numbered messages to the activity's handler, and handleMessage turns each code
 * into a dialog change, a retry, a new network task or a jump to the status screen. Some codes
 * chain through delayed posts, such as 11100 to 1 to 10023. The countdown ticks arrive as 901.
 * Once the activity's verified flag is set, every message is ignored, including delayed ones
 * already queued.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DialogUtil;

import java.util.Arrays;
import java.util.TreeMap;

final class ParterPayHandler extends Handler {
	private ParterPayNextActivity activity;
	ParterPayHandler(ParterPayNextActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// The check comes before the switch, so late replies and pending timer ticks cannot reopen
		// dialogs or finish the activity after verification.
		if (this.activity.verified) return;
		switch (msg.what) {
			case 1: // 11100 below, 800 ms on: as on the swipe screens, the slot-card prompt 4 s later
				this.activity.handler.sendEmptyMessageDelayed(10023, 4000);
				break;
			// Codes 100, 200 and 1111 all lead to the same payment retry.
			case 100:
			case 200:
				this.activity.retryPay();
				break;
			// Shared exit path for unplug, timeout and error cases. obj is an optional Integer
			// string resource. When it is null or 0, the box is treated as unplugged, so
			// isConnected is cleared and the unplug text is shown. Either way, dialogs,
			// authorisation state and the countdown are reset first.
			case 800: {
				int msgInt = 0;
				if (msg.obj != null) {
					msgInt = (Integer) msg.obj;
				}
				this.activity.markPhoneStateReceived();
				this.activity.dismissDialogs();
				BoxState.authState = 0;
				this.activity.cancelTimer(); // 结束倒计时闹钟
				if (msgInt != 0) {
					this.activity.showErrorAndFinish(msgInt);
				}
				else {
					BoxState.isConnected = false;
					this.activity.showErrorAndFinish(R.string.exit_unplug_mess);
				}
				break;
			}
			case 886:
				this.activity.onLoginTimeout();
				break;
			case 901: // 倒计时每次递减，到0时按超时退出
				// With countdownSeconds at 2, the first two ticks leave 1 and then 0. The third
				// tick finds 0, stops the timer and posts 800 with the timeout text, so a timeout
				// exits through the same path as an unplug.
				if (this.activity.countdownSeconds <= 0) {
					this.activity.countdownTimer.cancel();
					this.activity.handler.sendMessage(this.activity.handler.obtainMessage(800, R.string.exit_pay_timeout));
				}
				else this.activity.countdownSeconds--;
				break;
			case 1011:
				this.activity.onNetworkError();
				break;
			case 1024: {
				this.activity.dismissDialogs();
				DialogUtil.showMessage(this.activity, R.string.bindcard_success);
				break;
			}
			case 1027:
				this.activity.dismissDialogs();
				break;
			case 1028:
				this.activity.showBindCardDialog();
				break;
			// obj carries the server's error text. When it is empty, the generic bind error is
			// shown instead, and the bind-card dialog reopens so the user can try again.
			case 1029: {
				final String errorMessage = (String) msg.obj;
				if (!TextUtils.isEmpty(errorMessage)) {
					DialogUtil.showMessage(this.activity, errorMessage);
				}
				else {
					DialogUtil.showMessage(this.activity, R.string.bindcard_error);
				}
				this.activity.showBindCardDialog();
				break;
			}
			case 1045:
				this.activity.showRetryDialog();
				break;
			case 1046:
				System.out.println("ISSUCCESS_GETPARTERRANDOM");
				// obj is the session code string. A non-empty code is stored as the pay
				// parameter's random number and then split; an empty one is treated as a network
				// failure.
				this.activity.sessionCode = (String) msg.obj;
				System.out.println("randNum: " + this.activity.sessionCode);
				if (CommonUtils.isNotEmpty(this.activity.sessionCode)) {
					this.activity.payParam.setRandNum(this.activity.sessionCode);
					this.activity.splitSessionCode();
				}
				else this.activity.onNetworkError();
				break;
			case 1111:
				this.activity.retryPay();
				break;
			case 3991: {
				Log.w("", "ParterPayNextActivity ISPAYSUCCESS");
				// A TreeMap keeps its keys in natural order, so the string passed to signParams
				// lists the fields sorted by name, whatever order they are put in.
				final TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("orderSerial", this.activity.payParam.getOrdSerial());
				map.put("parterId", this.activity.payParam.getParterId());
				map.put("orderNo", this.activity.payParam.getOrderNo());
				map.put("orderAmount", this.activity.payParam.getOrderAmount());
				map.put("signType", "1");
				final String orig = CommonUtils.buildParamString(map);
				final String parterId = this.activity.payParam.getParterId();
				String priKey = "";
				if (CommonUtils.isNotEmpty(parterId) && parterId.equals("test123456")) {
					priKey = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
				}
				final String signValue = CommonUtils.signParams(orig, priKey);
				// The notification runs on its own thread and is not awaited. The status screen
				// opens at once with payStatus 3991 and the pay parameters, and this activity
				// finishes.
				new Thread(new CooperationNotifyTask(this.activity.payParam.getOrdSerial(),
						this.activity.payParam.getParterId(), this.activity.payParam.getOrderNo(),
						this.activity.payParam.getOrderAmount(), "1", signValue)).start();
				this.activity.dismissDialogs();
				final Intent intent = new Intent(this.activity, ParterPayStatusActivity.class);
				intent.putExtra("payStatus", "3991");
				intent.putExtra("PARTER_PAYPARAM", this.activity.payParam);
				this.activity.startActivity(intent);
				this.activity.finish();
				break;
			}
			case 3992: {
				Log.w("", "ParterPayNextActivity ISPAYFAILURE");
				// obj is the failure result array, which is forwarded unchanged to the status
				// screen under the result extra.
				final String[] ss = (String[]) msg.obj;
				System.out.println("result: " + Arrays.toString(ss));
				this.activity.dismissDialogs();
				final Intent intent2 = new Intent(this.activity, ParterPayStatusActivity.class);
				intent2.putExtra("payStatus", "3992");
				intent2.putExtra("PARTER_PAYPARAM", this.activity.payParam);
				intent2.putExtra("result", ss);
				System.out.println("RESULT: " + ss);
				this.activity.startActivity(intent2);
				this.activity.finish();
				break;
			}
			case 10014:
				this.activity.splitSessionCode();
				break;
			case 10023:
				this.activity.waitDialog.setIcon(R.drawable.toastbox_slotcard);
				this.activity.waitDialog.setMessage(R.string.toastbox_slotcard);
				this.activity.showWaitDialog();
				break;
			case 10271:
				this.activity.splitSessionCode();
				DialogUtil.showMessage(this.activity, R.string.bindcard_disbinding);
				break;
			// This only starts the chain: code 1 arrives 800 ms later and in turn schedules 10023,
			// which shows the slot-card prompt.
			case 11100: {
				final ParterPayNextActivity payActivity = this.activity;
				final Message codMesg = payActivity.handler.obtainMessage();
				codMesg.what = 1;
				payActivity.handler.sendMessageDelayed(codMesg, 800);
				break;
			}
			case 11101:
				this.activity.dismissDialogs();
				break;
			case 11102:
				// The wait dialog is reused as a loading indicator while the card is submitted.
				this.activity.waitDialog.showLoading();
				this.activity.waitDialog.setMessage(R.string.loading_wait);
				this.activity.showWaitDialog();
				// 卡号只保留首尾部分，中间以星号代替
				this.activity.cardNumber = this.activity.cardInfo.getCardHead() + "******" + this.activity.cardInfo.getCardTail();
				if (!TextUtils.isEmpty(this.activity.cardNumber)) {
					// CardSubmitRequest receives the masked number, not the full one, along with
					// the session key and this handler.
					new Thread(new CardSubmitRequest(this.activity.handler, this.activity.payParam.getSesskey(), this.activity.cardNumber)).start();
				}
				break;
			case 11103:
				System.out.println("-------------------------DoPay");
				this.activity.submitPin();
				break;
			default:
				break;
		}
	}
}
