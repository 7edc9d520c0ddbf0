/*
 * Starts the frame animation held in an ImageView when run.
 */
package com.torderel.sdk;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

final class AnimationStarter implements Runnable {
	
	private final ImageView imageView;
	private LoadingDialog owner;

	AnimationStarter(LoadingDialog dialog, ImageView imageView) {
		owner = dialog;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		try {
			// A drawable that is not an AnimationDrawable, or is null, throws here; the catch only
			// prints the stack trace.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView
					.getDrawable();
			animationDrawable.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
