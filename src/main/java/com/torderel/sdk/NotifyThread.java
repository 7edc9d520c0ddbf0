/*
 * Thread that posts message 11103 to the pay activity's handler through the listener's activity
 * reference, so the send happens off the caller's thread.
 */
package com.torderel.sdk;

final class NotifyThread extends Thread {
    private PinConfirmListener listener;
    
    NotifyThread(PinConfirmListener listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        super.run();
        this.listener.activity.handler.sendMessage(this.listener.activity.handler.obtainMessage(11103));
    }
}
