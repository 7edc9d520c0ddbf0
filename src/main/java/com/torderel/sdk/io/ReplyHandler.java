/*
 * Stores decoded replies on the HeadsetPlugReceiver it was built with: a DeviceInfo for code 10012
 * and a MacDevInfo for 10016; every other code, card and error codes included, is ignored.
 */
package com.torderel.sdk.io;

import android.os.Handler;
import android.os.Message;

final class ReplyHandler extends Handler
{
    private HeadsetPlugReceiver receiver;
    ReplyHandler(HeadsetPlugReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // msg.obj is cast without a check, so these codes must carry the matching type.
        switch(msg.what)
        {
            case 10012:
            {
                DeviceInfo info = (DeviceInfo)msg.obj;
                receiver.deviceInfo = info;
                System.out.println("devInfoBack: " + info);
                return;
            }
            case 10016:
            {
                MacDevInfo info = (MacDevInfo)msg.obj;
                this.receiver.authReply = info;

                System.out.println("devAuthBack: " + info);
                return;
            }
        }
    }
}
