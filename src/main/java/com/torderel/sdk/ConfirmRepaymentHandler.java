/*
 * Drives the repayment flow from worker results delivered on the main thread, dropping every
 * message while pinRequired is set. Random numbers from 1023 or 1048 are stored and lead to the
 * PIN submit, 310 renews the session, and 100, 200 and 1111 go to query-result handling. 3991 or
 * 3992 open the payment results screen and finish this one; 886, 1045 and 1011 end in login, the
 * parameter-loss exit or the network error path.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ConfirmRepaymentHandler extends Handler {

	private ConfirmRepaymentActivity activity;

	ConfirmRepaymentHandler(ConfirmRepaymentActivity a) {
		activity = a;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.pinRequired)
			return;
		switch (msg.what) {
		case 886:
			activity.closeDialogs();
			activity.redirectToLogin();
			break;
			
		case 1023:
			String[] ordResult = (String[]) msg.obj;
			// 1023 needs exactly two strings and takes the box random from the second, unlike 1048
			// where it is the first.
			if (ordResult != null && ordResult.length == 2) {
				activity.payInfo.setBoxRandomNum(ordResult[1]);
				ConfirmRepaymentActivity.submitPin(activity);
			} else {
				BaseActivity.onNetworkError(activity);
			}
			break;
			
		case 11103:
			ConfirmRepaymentActivity.submitPin(activity);
			break;
			
		case 1045:
			activity.exitParamLost();
			break;
			
		case 200:
		case 100:
			String[] rs = (String[]) msg.obj;
			ConfirmRepaymentActivity.handleQueryResult(activity, rs);
			break;
		case 310:
			String[] refund = (String[]) msg.obj;
			ConfirmRepaymentActivity.renewSession(activity, refund);
			break;
		case 1111:
			// Builds a five-slot result whose only set value is code "021" at index 1; the other
			// slots stay null.
			String[] ordrt = new String[5];
			ordrt[1] = "021";
			ConfirmRepaymentActivity.handleQueryResult(activity, ordrt);
			break;
		case 1048:
			String[] random = (String[]) msg.obj;
			// The order serial random is kept only for types listed in "1,3,5,4,": type "3"
			// becomes "3," and matches, while type "8" becomes "8," and does not.
			if (random != null && random.length == 2) {
				activity.payInfo.setBoxRandomNum(random[0]);
				// order types that also carry an order serial random
				if ("1,3,5,4,".contains(activity.orderType
						+ ",")) {
					activity.payInfo.setOrderSerialRandom(random[1]);
				}
				ConfirmRepaymentActivity.submitPin(activity);
			} else {
				BaseActivity.onNetworkError(activity);
			}
			break;
		case 1011:
			BaseActivity.onNetworkError(activity);
			break;
		case 3991:
			activity.closeDialogs();
			Intent intent = new Intent(activity, PaymentResultsActivity.class);
			intent.putExtra("payStatus", "3991");

			// Type 8 passes the amount from the first of five result strings instead of an order
			// serial.
			if (activity.orderType.equals("8")) {
				String[] rsPrint = (String[]) msg.obj;
				if (rsPrint != null && rsPrint.length == 5) {
					if (com.torderel.sdk.util.StringUtils.isNotEmpty(rsPrint[0])) {
						intent.putExtra("money", rsPrint[0]);
					}
				}
			} else {
				intent.putExtra("ordSerial", activity.payInfo.getOrdSerial());
			}

			intent.putExtra("param", activity.payInfo);
			activity.startActivity(intent);
			activity.finish();

			break;
		case 3992:
			String[] rsContent = (String[]) msg.obj;
			activity.closeDialogs();
			intent = new Intent(activity,
					PaymentResultsActivity.class);
			intent.putExtra("payStatus", "3992");
			if (!activity.orderType.equals("8"))
				intent.putExtra("ordSerial", activity.payInfo.getOrdSerial());

			intent.putExtra("param", activity.payInfo);
			intent.putExtra("result", rsContent);

			activity.startActivity(intent);
			activity.finish();
			break;
		}
	}

}
