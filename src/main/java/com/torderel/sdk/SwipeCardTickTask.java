/*
 * Each run posts one 901 countdown tick to the swipe screen's handler, one tick per timer firing.
 */
package com.torderel.sdk;

import java.util.TimerTask;

final class SwipeCardTickTask extends TimerTask {
	
	private SwipeCardActivity activity;
	
	SwipeCardTickTask(SwipeCardActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		activity.handler.sendMessage(activity.handler.obtainMessage(901));
	}
}
