/*
 * Runs as the consumer half of a producer–consumer pair around owner.list. While owner.recording
 * holds, it waits on the list, takes a copy of all queued chunks and empties the list under the
 * lock, then decodes the copy outside the lock so the producer can keep adding.
 */
package com.torderel.sdk.io;

import java.util.ArrayList;

/** 音频数据消费者线程 */
final class AudioDataConsumer extends Thread
{
    // 引用解码器
    private AudioDecoder owner;
    // 暂存列表
    private ArrayList pending;

    AudioDataConsumer(AudioDecoder owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        while (owner.recording)
        {
            synchronized (owner.list)
            {
                if (owner.list.size() == 0)
                {
                    try
                    {
                        owner.list.wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // After any wake-up the loop checks recording again, so clearing that flag and
                    // notifying the list lets the thread end without a decode.
                    continue;
                }
                else
                {
                    pending = (ArrayList) owner.list.clone();
                    owner.list.clear();
                }
            }
            // 解码数据
            AudioDecoder.decodeSamples(owner, pending);
        }
    }
}
