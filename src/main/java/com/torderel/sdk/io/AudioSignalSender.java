/*
 * Turns short values into a square-wave audio signal played on a mono, 16-bit, 44100 Hz streaming
 * AudioTrack. Each send method starts the track, writes one frame and stops it. writeFrame turns
 * every value into a run of ones, a start bit, 8 data bits sent low bit first, a parity bit and a
 * trailing run of ones. writeBit then maps each bit to one of four 20-sample banks. The bank
 * choice depends on activeBank, which carries the signal level from one bit to the next and from
 * one frame to the next.
 */
package com.torderel.sdk.io;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

/** 音频信号发送器 */
public class AudioSignalSender
{
    // 音频缓冲区
    private short[] scratchBuffer;

    // 发送器状态标志
    private boolean running = false;
    
    // 上次波峰标志
    private int activeBank = 1;
    /*
     * 波峰缓冲区，共4组，每组20个采样
     */
    private short[] highPeakBank;
    /**
     * lowPeakBank is all Short.MIN_VALUE and highPeakBank all Short.MAX_VALUE, while the two
     * alternate banks each swing once mid-way; at 44100 Hz one 20-sample bit lasts about 0.45 ms,
     * about 2205 bits per second.
     */
    private short[] lowPeakBank;
    private short[] alternatePeakBank;
    private short[] alternateLowBank;
    // 最小缓冲大小
    private int minBufferSize;
    // 音频轨迹
    public AudioTrack audioTrack;
    // 设备机型
    private static final String deviceModel = Build.MODEL;

    // 前导码长度(bit位)
    private static int preambleLength = 22;

    /** 默认初始化 */
    public AudioSignalSender()
    {
        // 音频缓冲
        scratchBuffer = new short[200];
        //
        highPeakBank = new short[20];
        initHighPeakBank();
        //
        lowPeakBank = new short[20];
        initLowPeakBank();
        //
        alternatePeakBank = new short[20];
        initAlternatePeakBank();
        //
        alternateLowBank = new short[20];
        initAlternateLowBank();
        //
        minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * The four send/play methods behave the same way. Each one blocks the caller while the whole
     * frame is written, then stops the track.
     */
    public final void sendData(short[] data)
    {
        audioTrack.play();
        // Frame length in bits is 2 * preambleLength + 32 per value; a 10-value packet with the
        // default 22 takes 44 + 320 = 364 bits, or 7280 samples.
        writeFrame(data);
        audioTrack.stop();
    }

    public final void playDefault()
    {
        audioTrack.play();
        writeFrame(SdkState.padBytes);
        audioTrack.stop();
    }

    /** The wake pattern, as the swipe screen sends it before the swipe command. */
    public final void sendPulse()
    {
        playDefault();
    }

    public final void send(short[] payload)
    {
        audioTrack.play();
        writeFrame(payload);
        audioTrack.stop();
    }

    public final void sendSignal(short[] signal)
    {
        audioTrack.play();
        writeFrame(signal);
        audioTrack.stop();
    }

    /**
     * 写入帧
     * 
     * @param data
     *            数据
     */
    private void writeFrame(short[] data)
    {
        // 根据机型处理前导码
        if (deviceModel.equals("HTC T328d"))
        {
            // preambleLength is static, so once this model sets it to 176 it stays 176 for every
            // instance for the rest of the process.
            preambleLength = 176;
        }
        // 写入前导码
        for (int i = 0; i < preambleLength; i++)
        {
            this.writeBit((short) 1);
        }
        // Each value takes 11 + 1 + 8 + 1 + 11 = 32 bits.
        for (int i = 0; i < data.length; ++i)
        {
            // 写入另一个前导码(与第一个错开)
            for (int j = 0; j < 11; j++)
            {
                this.writeBit((short) 1);
            }
            // 写入起始位
            this.writeBit((short) 0);
            // 数据位
            int ones = 0;
            for (int j = 0; j < 8; j++)
            {
                // Only the low 8 bits are sent; for 0x0d the bits go out as 1,0,1,1,0,0,0,0,
                // giving ones = 3.
                int bit = (data[i] >> j) & 1;
                this.writeBit((short) bit);
                ones += bit;
            }
            // 校验位
            if ((ones & 1) == 1)
            {
                // The parity bit makes the total of ones even: for 0x0d, ones = 3 is odd, so a 1
                // is written.
                this.writeBit((short) 1);
            }
            else
            {
                this.writeBit((short) 0);
            }

            // 写入结束位
            for (int s = 0; s < 11; ++s)
            {
                this.writeBit((short) 1);
            }
        }

        for (int i = 0; i < preambleLength; ++i)
        {
            // 写入另一个前导码(与第一个错开)
            this.writeBit((short) 1);
        }
    }

    /**
     * 写比特位
     * 
     * @param bit
     *            比特位
     */
    private void writeBit(short bit)
    {
        // 1
        if (bit == 1)
        {
            // activeBank 1 means the last bank ended low and 2 means it ended high. A one writes
            // the bank that starts at the opposite level and swings mid-way, ending where it was.
            // A zero writes a flat bank at the opposite level and flips activeBank. Traced from
            // activeBank 1 with bits 1,0,1,0, that writes alternatePeak (high→low), high,
            // alternateLow (low→high), low. The level changes at every bit boundary, and only ones
            // change it in the middle.
            if (activeBank == 1)
            {
                audioTrack.write(alternatePeakBank, 0, 20);
            }
            else
            {
                audioTrack.write(alternateLowBank, 0, 20);
            }
        }
        else
        {
            // 0
            if (activeBank == 2)
            {
                audioTrack.write(lowPeakBank, 0, 20);
                activeBank = 1;
            }
            else
            {
                audioTrack.write(highPeakBank, 0, 20);
                activeBank = 2;
            }
        }
    }

    public final void startPlayback()
    {
        running = true;
        audioTrack.play();
    }

    /**
     * 停止播放
     */
    public final void stopPlayback()
    {
        // Only running is cleared here; the track itself is kept for reuse until release.
        running = false;
        // Calling stop on a track that is not initialized
        // throws IllegalStateException.
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
            audioTrack.stop();
    }

    /**
     * 前半为最小值,后半为最大值
     */
    private void initAlternateLowBank()
    {
        for (int i = 0; i < 20; ++i)
        {
            if (i < 10)
            {
                alternateLowBank[i] = Short.MIN_VALUE;
            }
            else
            {
                alternateLowBank[i] = Short.MAX_VALUE;
            }
        }
    }

    /**
     * 前半为最大值,后半为最小值
     */
    private void initAlternatePeakBank()
    {
        for (int i = 0; i < 20; ++i)
        {
            if (i < 10)
            {
                alternatePeakBank[i] = Short.MAX_VALUE;
            }
            else
            {
                alternatePeakBank[i] = Short.MIN_VALUE;
            }
        }
    }

    /**
     * 全部为最小值
     */
    private void initLowPeakBank()
    {
        for (int i = 0; i < 20; ++i)
        {
            lowPeakBank[i] = Short.MIN_VALUE;
        }
    }

    /**
     * 全部为最大值
     */
    private void initHighPeakBank()
    {
        for (int i = 0; i < 20; ++i)
        {
            highPeakBank[i] = Short.MAX_VALUE;
        }
    }

    public final void release()
    {
        // After release the AudioTrack object must not be played or written again, and audioTrack
        // still refers to it.
        audioTrack.release();
    }
}
