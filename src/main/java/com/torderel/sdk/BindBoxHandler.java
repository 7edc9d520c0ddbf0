/*
 * Receives result codes on the thread whose Looper was current when it was built, and turns them
 * into UI steps on BindBoxActivity: it dismisses dialogs, shows a message, and then finishes the
 * activity, redirects to login or reloads the box list. Codes not listed fall through and do
 * nothing.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.sdk.util.Dialogs;

import java.util.ArrayList;

final class BindBoxHandler extends Handler {

	private BindBoxActivity activity;
	
	BindBoxHandler(BindBoxActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 886://session失效，重新登录
				this.activity.dismissDialogs();
				this.activity.redirectToLogin();
				this.activity.finish();
				break;
			case 1011:
				this.activity.dismissDialogs();
				Dialogs.show(this.activity, R.string.error_network_connection);
				this.activity.finish();
				break;
			case 1012:
				this.activity.dismissDialogs();
				// obj is expected to be the server's remark as a String. A null or empty remark
				// falls back to the generic error text.
				String remark = (String) msg.obj;
				if (remark != null && !TextUtils.isEmpty(remark)) {
					Dialogs.show(this.activity, remark);
				} else {
					Dialogs.show(this.activity, R.string.error);
				}
				this.activity.finish();
				break;
			case 1032:
				// The global auth state is cleared before the disbind-success text is shown and
				// the box list is fetched again on a new thread with the current session key.
				SdkState.authState = 0;
				this.activity.dismissDialogs();
				Dialogs.show(this.activity, R.string.bindbox_success_disbind);
				new Thread(new BindBoxListRunnable(this.activity.bindBoxHandler, this.activity.user.getSesskey())).start();
				break;
			case 1035:
				// obj must be an ArrayList of boxes; it is passed on to showBoxList unchanged.
				final ArrayList boxesList = (ArrayList) msg.obj;
				BindBoxActivity.showBoxList(this.activity, boxesList);
				break;
		}
	}
}
