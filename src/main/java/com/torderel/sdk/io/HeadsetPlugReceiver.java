package com.torderel.sdk.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torderel.sdk.SdkState;

/**
 * On unplug it broadcasts msg "0" and clears isConnected. On plug it broadcasts "1", plays the
 * default signal and sets isConnected.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
	// The replies ReplyHandler keeps: the last device info (10012) and auth reply (10016).
	DeviceInfo deviceInfo;
	MacDevInfo authReply;

	@Override
	public void onReceive( Context context, Intent intent ) {
		String action = intent.getAction();
		if( action.equalsIgnoreCase( "android.intent.action.HEADSET_PLUG" ) ) {
			if( intent.hasExtra( "state" ) )
			{	 
				// Intents without a "state" extra are ignored. Only 0 counts as unplugged; any
				// other value counts as plugged.
				if( intent.getIntExtra( "state", 0 ) == 0 )
				{
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction( "com.torderel.sdk.authibox" );
					broadcastIntent.putExtra( "msg","0" );
					context.sendBroadcast( broadcastIntent );
					SdkState.isConnected = false;
				}
				else
				{
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction( "com.torderel.sdk.authibox" );
					broadcastIntent.putExtra( "msg","1" );
					context.sendBroadcast( broadcastIntent );
					// Each plug event creates a fresh sender and releases it right after playing.
					AudioSignalSender oWaveSender = new AudioSignalSender();
					oWaveSender.playDefault();
					oWaveSender.release();
					SdkState.isConnected = true;
				}
			}
		}	
	}
}
