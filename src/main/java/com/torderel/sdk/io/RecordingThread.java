/*
 * Reads microphone samples while the reader's running flag is set and queues each read, copied to
 * its exact length, on pending for SampleDispatchThread. With expectedCode 10016, once more than
 * 6000 ms have passed since start() it posts 10017 and returns, leaving the recorder running. Any
 * throwable ends the loop and is only logged.
 */
package com.torderel.sdk.io;

import android.media.AudioRecord;
import android.util.Log;

final class RecordingThread extends Thread
{
    private AudioRecord recorder;
    private int minBufSize;
    private AudioCardReader cardReader;

    public RecordingThread(AudioCardReader cardReader, AudioRecord recorder, int minBufSize)
    {
        this.cardReader = cardReader;
        this.recorder = recorder;
        this.minBufSize = minBufSize;
    }
    
    @Override
    public final void run()
    {
        try
        {
            short readBuffer[] = new short[minBufSize];
            recorder.startRecording();
            while(cardReader.running)
            {
                if(cardReader.expectedCode == 10016 && System.currentTimeMillis() - cardReader.startedAt > 6000L)
                {
                    cardReader.postCode(10017);
                    return;
                }
                // Copies exactly the samples read, so the next read into readBuffer cannot alter a
                // queued chunk. A negative read result makes the allocation throw, ending the
                // thread.
                short[] buffer = copySamples(readBuffer, recorder.read(readBuffer, 0, minBufSize));
                // SampleDispatchThread holds this same lock while it copies and clears pending.
                synchronized(cardReader.pending)
                {
                    cardReader.pending.add(buffer);
                }
            }

        }
        catch(Throwable e)
        {
            Log.e("Audio Record error.", String.valueOf(e));
        }
    }

    /**
     * A read of 0 samples queues an empty chunk, which processSamples passes over.
     */
    private short[] copySamples(short readBuffer[], int count)
    {
        short copy[] = new short[count];
        System.arraycopy(readBuffer, 0, copy, 0, count);
        return copy;
    }
}
