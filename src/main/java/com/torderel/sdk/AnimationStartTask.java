/*
 * Runnable that starts the frame animation held by an ImageView's drawable; any failure, including
 * a drawable that is not an AnimationDrawable, is caught and printed.
 */
package com.torderel.sdk;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

final class AnimationStartTask implements Runnable{

	private final ImageView imageView;
	private ToastAnimDialog host;
	
	AnimationStartTask(ToastAnimDialog host,ImageView imageView){
		this.host = host;
		this.imageView = imageView;
	}
	
	@Override
	public final void run() {
		try {
			((AnimationDrawable) imageView.getDrawable()).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
