/*
 * Starts the swipe animation from the pre-draw callback, when the view tree is about to draw;
 * returning true lets the current frame draw.
 */
package com.torderel.sdk;

import android.view.ViewTreeObserver;

final class PreDrawStartListener implements ViewTreeObserver.OnPreDrawListener {
    private ParterPayActivity activity;
    
    PreDrawStartListener(ParterPayActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreDraw() {
        this.activity.swipeAnimation.start();
        return true;
    }
}
