package com.torderel.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.torderel.sdk.io.HeadsetPlugReceiver;

/**
 * Started by IApplication. HEADSET_PLUG is delivered only to receivers registered at run time, so
 * this service registers HeadsetPlugReceiver for as long as it runs: plugging the reader into the
 * audio jack reaches the SDK through it.
 */
public class ListenerBroadcastService extends Service {

    private HeadsetPlugReceiver headsetPlugReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        headsetPlugReceiver = new HeadsetPlugReceiver();
        registerReceiver(headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(headsetPlugReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
