/*
 * Handles box, network and binding events for the SDK's base activity, on the thread of the Looper
 * this Handler is bound to. A plug event starts an AuthRandomTask if the user is logged in;
 * otherwise it starts a login. The random that comes back in 9001 is kept in authRandom and sent
 * as a shake key. A device-info reply (10012) stores the UDID in KeyTables.lastMessage and starts
 * an AuthBoxTask, and 9002 or 9102 record the result in BoxState. The steps share state through
 * static fields (BoxState, KeyTables, TordeRelSDKBaseActivity.pendingWhat) as well as through the
 * activity.
 */
package com.torderel.sdk.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.sdk.R;
import com.torderel.sdk.AuthRandomTask;
import com.torderel.sdk.AuthBoxTask;
import com.torderel.sdk.BoxState;
import com.torderel.sdk.io.DeviceInfo;
import com.torderel.sdk.io.KeyTables;
import com.torderel.sdk.io.MacDevInfo;
import com.torderel.sdk.util.AesCipher;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DialogUtil;
import com.torderel.sdk.util.HexUtils;
import com.torderel.sdk.util.StringUtils;

final class BoxEventHandler extends Handler {

	private TordeRelSDKBaseActivity activity;
	/**
	 * Counts consecutive 10017 timeouts. It is reset only by a plug event while logged in, so
	 * after giving up, later timeouts keep failing until the box is plugged in again.
	 */
	private int timeoutCount = 0;

	BoxEventHandler(TordeRelSDKBaseActivity activity) {

		this.activity = activity;
	}

	/** A fresh 16-character work key under AesCipher, as BaseActivityHandler makes it for authBox. */
	private static String newWorkKey() {
		// Each call produces a new key from a fresh StringUtils.randomKey(), encrypted with the
		// hex-decoded SERVER_KEY and hex-encoded; every AuthBoxTask launch below gets its own.
		return HexUtils.toHex(AesCipher.encrypt(StringUtils.randomKey().getBytes(), HexUtils.fromHex(AesCipher.SERVER_KEY)));
	}

	@Override
	public final void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
		//连接相关消息
		case 801:
			System.out.println("-----BOX_PLUGGED------");
			activity.raiseVolume();
			activity.commandChannel.reset();
			// pendingWhat is a static step marker: 801 here, 9104 after device info, and 0 on
			// unplug, on auth success or failure, and on retry.
			TordeRelSDKBaseActivity.pendingWhat = 801;
			if (activity.isLoggedIn()) {
				timeoutCount = 0;
				BoxState.isConnected = true;
				activity.loadingDialog.setIcon(R.drawable.toastbox_plug);
				activity.loadingDialog.setMessage(R.string.toastbox_plug);
				activity.startDismissDialogThread();
				// "Force" asks for a random even if one was obtained before; the task is given
				// activity.handler, which this Handler serves.
				new Thread(new AuthRandomTask(activity.handler, activity.userSession.getSessionKey(), KeyTables.lastMessage, "Force", "")).start();
			} else {
				// When not logged in, isConnected stays unchanged and no auth starts here.
				activity.startUserLogin();
			}
			break;
		case 800:
			System.out.println("-----BOX_UNPLUGD------");
			activity.restoreVolume();
			TordeRelSDKBaseActivity.pendingWhat = 0;
			activity.dismissDialogs();
			BoxState.isConnected = false;
			// authState uses 0 for unplugged, 1 for authorized and -1 for failed.
			BoxState.authState = 0;
			// The connection may not exist yet if the box is removed before one was made.
			if (activity.deviceConnection != null) {
				activity.deviceConnection.close();
			}
			activity.showToastWithIcon(R.drawable.toastbox_remove, R.string.toastbox_remove);
			break;
		case 92:
			System.out.println("-----BOX_UNBIND------");
			activity.showBindBoxDialog();
			break;
		case 93:
			System.out.println("-----BOX_BIND_OTHER------");
			activity.dismissDialogs();
			activity.showToast(R.string.bindbox_error_bindother);
			break;
		case 96:
			System.out.println("-----BOX_OTHER_BIND------");
			activity.dismissDialogs();
			activity.showToast(R.string.bindbox_error_otherbind);
			break;
		case 10017:
			System.out.println("-----COM_TIME_OUT------");
			timeoutCount++;
			// Example: the 1st, 2nd and 3rd timeouts retry; the 4th (count 4) cancels the pending
			// request and shows the failure toast.
			if (timeoutCount < 4) {
				activity.deviceConnection.cancelPending();
				// A random already in hand is resent as it is; only when none exists is a new one
				// requested.
				if(!TextUtils.isEmpty(activity.authRandom)){
					activity.sendShakeSwingKeyMessage(activity.authRandom);
				}else {
					new Thread(new AuthRandomTask(activity.handler, activity.userSession.getSessionKey(), KeyTables.lastMessage, "Force", "")).start();
				}
			} else {
				activity.dismissDialogs();
				activity.deviceConnection.cancelPending();
				activity.showToastWithIcon(R.drawable.toastbox_remove, R.string.toastbox_auth_failure);
			}
			break;
		//网络相关消息
		case 1011:
			System.out.println("-----ISNETERROR------");
			activity.showNetworkError();
			break;
		case 1012:
			System.out.println("ISOTHERERROR");
			String result = (String) msg.obj;
			activity.dismissDialogs();
			activity.showMessage(result);
			break;
		case 886:
			System.out.println("-----ISLOGINTIMEOUT------");
			activity.startUserLogin();
			break;
		case 1046:
			System.out.println("ISSUCCESS_GETORDER");
			String orderResult = (String) msg.obj;
			System.out.println("result:                 "+orderResult);
			// orderResult must be at least 18 characters long, or substring throws
			// StringIndexOutOfBoundsException. The prefix goes to the activity's own lastMessage,
			// not to KeyTables.lastMessage.
			String resultSubString = orderResult.substring(0, 18);
			activity.lastMessage = resultSubString;
			System.out.println("resultSubString         "+activity.lastMessage);
			break;

		case 2222:
			System.out.println("-----DISSMITDIALOG------");
			activity.dismissDialogs();
			break;
		//Box相关消息
		case 1031:
			System.out.println("-----ISSUCCESS_BINDBOX------");
			// After binding, the box is authenticated using the stored UDID, the current random
			// and the MAC result from 10016.
			new Thread(new AuthBoxTask(activity.handler, activity.userSession.getSessionKey(), KeyTables.lastMessage, activity.authRandom, KeyTables.lastData, newWorkKey())).start();
			break;
		case 1033:
			System.out.println("-----ISFAILURE_BINDBOX------");
			String message = (String) msg.obj;
			if (!TextUtils.isEmpty(message)) {
				DialogUtil.showToast(activity, message);
			} else {
				DialogUtil.showToastRes(activity, R.string.bindbox_error);
			}
			activity.showBindBoxDialog();
			break;
		case 9001:
			System.out.println("-----ISAUTHSUCCESS_GETAUTHRANDOM------");
			// This random is kept in authRandom and reused by timeout retries and every
			// AuthBoxTask.
			activity.authRandom = (String) msg.obj;
			// These two sleeps block this handler's thread for about 350 ms in total before the
			// shake key is sent.
			CommonUtils.sleep(300);
			CommonUtils.sleep(50);
			activity.sendShakeSwingKeyMessage(activity.authRandom);
			break;
		case 9002:

			System.out.println("-----ISAUTHSUCCESS_GETAUTHBOX------");
			TordeRelSDKBaseActivity.pendingWhat = 0;
			BoxState.authState = 1;
			// The auth code comes from msg.obj and is kept in static BoxState for later use.
			BoxState.authCode = (String) msg.obj;
			activity.loadingDialog.setIcon(R.drawable.toastbox_auth_success);
			activity.loadingDialog.setMessage(R.string.toastbox_auth_success);
			activity.startDismissDialogThread();
			activity.onBoxAuthorized();
			break;
		case 9102:
			System.out.println("-----ISAUTHFAILURE_GETAUTHBOX------");
			activity.dismissDialogs();
			TordeRelSDKBaseActivity.pendingWhat = 0;
			BoxState.authState = -1;
			activity.showToastWithIcon(R.drawable.toastbox_auth_failure, R.string.toastbox_auth_failure);
			break;
		case 9104:
			System.out.println("-----ISAUTH_AUTHBOXFROMLOGIN------");
			new Thread(new AuthBoxTask(activity.handler, activity.userSession.getSessionKey(), KeyTables.lastMessage, activity.authRandom, KeyTables.lastData, newWorkKey())).start();
			break;
		case 10012:
			System.out.println("-----DEVINFOBACK------");
			System.out.println("DevInfoBack");
			// The UDID stored here becomes the device argument of every later AuthBoxTask,
			// AuthRandomTask and BindBoxTask.
			KeyTables.lastMessage =(((DeviceInfo)msg.obj).getDevUDID());
			activity.deviceConnection.cancelPending();
			TordeRelSDKBaseActivity.pendingWhat = 9104;
			new Thread(new AuthBoxTask(activity.handler, activity.userSession.getSessionKey(), KeyTables.lastMessage, activity.authRandom, KeyTables.lastData, newWorkKey())).start();
			break;
		case 10016:
			System.out.println("-----DEVAUTHBACK------");
			// The MAC result is kept for the AuthBoxTask that follows binding.
			KeyTables.lastData =(((MacDevInfo)msg.obj).getMacResult());
			activity.startBinding();
			break;
		}
	}
}
