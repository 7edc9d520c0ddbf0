/*
 * Producer thread for the decoder: it starts the AudioRecord, then on each pass while
 * owner.recording holds it reads up to bufferSize PCM samples and copies exactly the count read
 * into a new array. It appends that array to owner.list and notifies the waiting consumer. When
 * owner.expectedCode is 10016 it reports status and ends after 6000 ms from owner.startTime, and
 * any Throwable is logged and ends the thread.
 */
package com.torderel.sdk.io;

import android.media.AudioRecord;
import android.util.Log;

/** 音频录制线程 */
final class AudioRecordThread extends Thread
{
    // 引用解码器
    private AudioDecoder owner;
    // 音频录制器
    private AudioRecord recorder;
    // 缓冲大小
    private int bufferSize;

    public AudioRecordThread(AudioDecoder owner, AudioRecord recorder, int bufferSize)
    {
        this.owner = owner;
        this.recorder = recorder;
        this.bufferSize = bufferSize;
    }

    public final void run()
    {
        try
        {
            // 数据缓冲区
            short[] buffer = new short[bufferSize];
            short[] data;
            int samplesRead;
            // 录制
            recorder.startRecording();
            while (owner.recording)
            {
                // 处于10016状态且超过6秒时,自动停止
                if ((owner.expectedCode == 10016)
                        && (System.currentTimeMillis() - owner.startTime > 6000))
                {
                    AudioDecoder.notifyStatus(owner);
                    return;
                }

                samplesRead = recorder.read(buffer, 0, bufferSize);
                // 创建数据副本
                data = new short[samplesRead];
                System.arraycopy(buffer, 0, data, 0, samplesRead);
                // 同步到结果列表
                synchronized (owner.list)
                {
                    owner.list.add(data);
                    // 唤醒
                    owner.list.notify();
                }
            }
        }
        catch (Throwable e)
        {
            Log.e("Audio Record error.", String.valueOf(e));
            return;
        }
    }
}
