/*
 * Asks the swipe screen's handler to close through message 11101, then finishes the swipe
 * activity.
 */
package com.torderel.sdk;

import java.util.TimerTask;

final class SwipeCardFinishTask extends TimerTask {
	
	private SwipeCardActivity activity;
	
	SwipeCardFinishTask(SwipeCardActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		activity.handler.sendMessage(activity.handler.obtainMessage(11101));
		activity.finish();
	}
}
