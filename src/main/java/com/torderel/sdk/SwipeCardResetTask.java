/*
 * Timer task that, when run, only dismisses the swipe screen's open dialogs.
 */
package com.torderel.sdk;

import java.util.TimerTask;

final class SwipeCardResetTask extends TimerTask {
	
	private SwipeCardActivity activity;
	
	SwipeCardResetTask(SwipeCardActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		activity.dismissDialogs();
	}
}
