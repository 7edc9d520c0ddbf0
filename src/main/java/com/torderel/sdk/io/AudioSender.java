/*
 * Plays command frames as a two-level audio signal at 44100 Hz. writeBit sends a 0 as 20 samples
 * at one level and a 1 as 10 samples at each level, and phase tracks the level the line last held,
 * so each bit starts on the level opposite to where the last one ended. sendFrame wraps every
 * value in eleven 1 bits, a 0 start bit, eight data bits least significant first, an even parity
 * bit and eleven more 1 bits, with 22 ones before and after the frame. The send methods each start
 * the track, send one frame and stop it.
 */
package com.torderel.sdk.io;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public final class AudioSender
{
    public AudioTrack track;
    private int bufferSize;
    private short sampleBuffer[] = new short[200];
    private boolean playing = false;
    /**
     * 1 means the line last held the low level and 2 the high level; only a 0 bit changes it,
     * because a 1 bit ends on the level it found.
     */
    private int phase = 1;
    /**
     * 0x7fff and 0x8000 are the largest positive and negative 16-bit samples; the First buffers
     * hold one level for a 0 bit, and the Last buffers switch level after 10 samples for a 1 bit.
     */
    private short highFirstBuf[];
    private short lowFirstBuf[];
    private short highLastBuf[];
    private short lowLastBuf[];

    public AudioSender()
    {
        highFirstBuf = new short[20];
        lowFirstBuf = new short[20];
        highLastBuf = new short[20];
        lowLastBuf = new short[20];
        bufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        initHighFirstBuf();
        initLowFirstBuf();
        initHighLastBuf();
        initLowLastBuf();
    }

    /**
     * Example from phase 1: bits 1,0,1 play 10 high, 10 low, 20 high (phase becomes 2), then 10
     * low, 10 high.
     */
    private void writeBit(short bit)
    {
        if(bit == 1)
            if(phase == 1)
                track.write(highLastBuf, 0, 20);
            else
                track.write(lowLastBuf, 0, 20);
        else
        if(phase == 2)
        {
            track.write(lowFirstBuf, 0, 20);
            phase = 1;
        } else
        {
            track.write(highFirstBuf, 0, 20);
            phase = 2;
        }
    }

    private void initLowLastBuf()
    {
        for(int i = 0; i < 20; i++)
            if(i < 10)
                lowLastBuf[i] = (short)0x8000;
            else
                lowLastBuf[i] = (short)0x7fff;

    }

    private void initHighLastBuf()
    {
        for(int i = 0; i < 20; i++)
            if(i < 10)
                highLastBuf[i] = (short)0x7fff;
            else
                highLastBuf[i] = (short)0x8000;

    }

    private void initLowFirstBuf()
    {
        for(int i = 0; i < 20; i++)
            lowFirstBuf[i] = (short)0x8000;

    }

    private void initHighFirstBuf()
    {
        for(int i = 0; i < 20; i++)
            highFirstBuf[i] = (short)0x7fff;

    }

    /**
     * Only the low eight bits of each value are sent. Example: 0x02 goes out as start 0, bits
     * 0,1,0,0,0,0,0,0 and parity 1, since it has one 1 bit.
     */
    private void sendFrame(short frame[])
    {
        for(int i = 0; i < 22; i++)
            writeBit((short)1);

        for(int i = 0; i < frame.length; i++) {
            int ones = 0;
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)0);
            for(int k = 0; k < 8; k++) {
                int bit = frame[i] >> k & 1;
                // 写一个信号
                writeBit((short)bit);
                ones += bit;
            }
            if((ones & 1) == 1)
                writeBit((short)1);
            else
                writeBit((short)0);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
            writeBit((short)1);
        }

        for(int i = 0; i < 22; i++)
            writeBit((short)1);
    }

    /**
     * AudioTrack.stop throws on an uninitialized track, hence the state check.
     */
    public final void stopPlayback()
    {
        playing = false;
        if(track.getState() == AudioTrack.STATE_INITIALIZED)
            track.stop();
    }

    public final void play(short frame[])
    {
        track.play();
        sendFrame(frame);
        track.stop();
    }

    public final void start()
    {
        playing = true;
        track.play();
    }

    public final void stop()
    {
        stopPlayback();
    }

    /** Back to the initial line level (phase 1), as before the first frame. */
    public final void reset()
    {
        phase = 1;
    }

    /**
     * After release the track cannot play again.
     */
    public final void release()
    {
        track.release();
    }

    public final void sendText(short frame[])
    {
        track.play();
        sendFrame(frame);
        track.stop();
    }

    /**
     * Same as the other send methods, but sends KeyTables.syncBytes (the wake pattern).
     */
    public final void sendSignal()
    {
        track.play();
        sendFrame(KeyTables.syncBytes);
        track.stop();
    }

    public final void sendPlain(short frame[])
    {
        track.play();
        sendFrame(frame);
        track.stop();
    }

    public final void sendRandomNumber(short frame[])
    {
        sendPlain(frame);
    }
}
