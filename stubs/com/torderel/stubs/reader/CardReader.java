package com.torderel.stubs.reader;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the card reader ("box") on the audio jack, a device that cannot be had here. Under
 * Robolectric it is plugged by the HEADSET_PLUG broadcast, hears the frames the SDK plays through
 * AudioTrack (the shadow {@link Line}, which a test names in {@code @Config(shadows = ...)}) and
 * answers through AudioRecord as samples, in the SDK's line code (44100 Hz, 20 samples a bit, a
 * "0" one flat run, a "1" two half runs; a byte is 11 ones, start 0, 8 bits LSB first, even
 * parity, 11 ones) and frame layout ({@code 02 SEQ LH LL E2 CMD STATUS DLH DLL DATA CHK 40}):
 * <ul>
 * <li>cmd 1: device info (29 bytes) with the reader id {@link ReaderCrypto#READER_ID};</li>
 * <li>cmd 4 with a random: the auth reply {@link ReaderCrypto#authReply} and its serial;</li>
 * <li>cmd 2: waits for {@link #swipe}, then the first 6 and last 4 digits (BCD) and the track
 * encrypted by {@link ReaderCrypto#encryptTrack}.</li>
 * </ul>
 * It answers only while plugged, and refuses phone frames with a wrong check byte. Replies go to
 * the AudioRecord that began reading last, while it records; a read with nothing to hear waits
 * 10 ms and returns no samples. Unplugging also sends AUDIO_BECOMING_NOISY, as Android does.
 * Robolectric does not run started services: a test creates
 * ListenerBroadcastService (which registers the SDK's HeadsetPlugReceiver) before {@link #plug}
 * and idles the main looper after it.
 */
public final class CardReader {

    private static final String EXPIRY = "2912";
    private static final int[] SERIAL = { 0x15, 0x08, 0x21, 0x00, 0x00, 0x07 };

    private static CardReader installed;

    private final LinkedList<short[]> replies = new LinkedList<>();
    private final Set<AudioRecord> seen = new HashSet<>();
    private AudioRecord current;
    private int offset;
    private boolean plugged;
    private boolean armed;
    private String card;
    private int damage;
    private int seq;
    private int outLevel = -1;
    // what it hears: line level, run length, half "1"s, bits of the byte (-1 = before start bit)
    private int inLevel;
    private int run;
    private int halves;
    private int bits = -1;
    private int value;
    private final LinkedList<Integer> frame = new LinkedList<>();

    /** Puts a new reader on the jack (unplugged) and hooks it into AudioRecord. */
    public static CardReader install() {
        CardReader reader = new CardReader();
        installed = reader;
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int off, int size, boolean blocking) {
                return reader.read(record, data, off, size);
            }
        });
        return reader;
    }

    public void plug(Context context) {
        jack(context, 1);
    }

    public void unplug(Context context) {
        jack(context, 0);
    }

    /** Swipes a card: answered now if the SDK sent cmd 2, else at its next cmd 2. */
    public synchronized void swipe(String cardNumber) {
        card = cardNumber;
        if (armed) {
            answerCard();
        }
    }

    /** The next reply goes out with a wrong check byte. */
    public synchronized void corruptNextReply() {
        damage = 1;
    }

    /** The next reply carries 3 data bytes, fewer than its command has. */
    public synchronized void shortenNextReply() {
        damage = 2;
    }

    private void jack(Context context, int state) {
        synchronized (this) {
            plugged = state == 1;
        }
        if (state == 0) {
            // Android's audio service says so when the jack's output goes away; Robolectric does not.
            context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
    }

    private synchronized int read(AudioRecord record, short[] data, int off, int size) {
        if (seen.add(record)) {
            current = record;
        }
        if (replies.isEmpty() || record != current) {
            try {
                wait(10);
            } catch (InterruptedException e) {
                return 0;
            }
        }
        if (record != current || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            return 0;
        }
        int n = 0;
        while (n < size && !replies.isEmpty()) {
            short[] head = replies.getFirst();
            int k = Math.min(size - n, head.length - offset);
            System.arraycopy(head, offset, data, off + n, k);
            n += k;
            offset += k;
            if (offset == head.length) {
                replies.removeFirst();
                offset = 0;
            }
        }
        return n;
    }

    private synchronized void hear(short[] data, int off, int size) {
        for (int i = off; i < off + size; i++) {
            int level = data[i] > 0 ? 1 : 0;
            if (level == inLevel) {
                run++;
                continue;
            }
            inLevel = level;
            if (run > 15) {
                halves = 0;
                bit(0);
            } else if (run > 0 && ++halves == 2) {
                halves = 0;
                bit(1);
            }
            run = 1;
        }
    }

    private void bit(int b) {
        if (bits < 0) {
            bits = b == 0 ? 0 : -1;
            value = 0;
        } else if (bits < 8) {
            value |= b << bits++;
        } else {
            bits = -1;
            if (b == (Integer.bitCount(value) & 1)) {
                heardByte(value);
            }
        }
    }

    private void heardByte(int b) {
        if (frame.isEmpty() && b != 0x02) {
            return;
        }
        frame.add(b);
        if (frame.size() >= 4 && frame.size() == 6 + frame.get(2) * 256 + frame.get(3)) {
            Integer[] f = frame.toArray(new Integer[0]);
            frame.clear();
            int check = 0;
            for (int i = 2; i < f.length - 2; i++) {
                check ^= f[i];
            }
            if (check == f[f.length - 2] && plugged) {
                command(f);
            }
        }
    }

    // Phone frame: 02 SEQ LH LL E1 CMD DLH DLL DATA CHK 40; cmds 2 and 4 lead their data with a subtype.
    private void command(Integer[] f) {
        if (f[5] == 1) {
            int[] info = new int[29];
            for (int i = 0; i < 10; i++) {
                info[8 + i] = Integer.parseInt(ReaderCrypto.READER_ID.substring(2 * i, 2 * i + 2), 16);
            }
            reply(1, info);
        } else if (f[5] == 4) {
            StringBuilder random = new StringBuilder();
            for (int i = 9; i < 17; i++) {
                // stack A sends a hex digit's value a slot, stack B the character's code
                random.append(f[i] < 16 ? Character.forDigit(f[i], 16) : (char) f[i].intValue());
            }
            int[] data = new int[22];
            byte[] mac = ReaderCrypto.authReply(random.toString());
            for (int i = 0; i < 16; i++) {
                data[i] = mac[i] & 0xff;
            }
            System.arraycopy(SERIAL, 0, data, 16, 6);
            reply(4, data);
        } else if (f[5] == 2) {
            armed = true;
            if (card != null) {
                answerCard();
            }
        }
    }

    private void answerCard() {
        String digits = card.substring(0, 6) + card.substring(card.length() - 4);
        int[] data = new int[133];
        for (int i = 0; i < 5; i++) {
            data[i] = Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] track = ReaderCrypto.encryptTrack(card + "=" + EXPIRY);
        for (int i = 0; i < 128; i++) {
            data[5 + i] = track[i] & 0xff;
        }
        armed = false;
        card = null;
        reply(2, data);
    }

    private void reply(int cmd, int[] data) {
        if (damage == 2) {
            data = new int[] { data[0], data[1], data[2] };
        }
        int length = 5 + data.length;
        int[] f = new int[length + 6];
        f[0] = 0x02;
        f[1] = seq++ & 0xff;
        f[2] = length >> 8;
        f[3] = length & 0xff;
        f[4] = 0xE2;
        f[5] = cmd;
        f[7] = data.length >> 8;
        f[8] = data.length & 0xff;
        System.arraycopy(data, 0, f, 9, data.length);
        int check = 0;
        for (int i = 2; i < f.length - 2; i++) {
            check ^= f[i];
        }
        f[f.length - 2] = damage == 1 ? check ^ 0xff : check;
        f[f.length - 1] = 0x40;
        damage = 0;
        short[] out = new short[(44 + 32 * f.length) * 20];
        int pos = ones(out, 0, 22);
        for (int b : f) {
            pos = ones(out, pos, 11);
            pos = bit(out, pos, 0);
            for (int i = 0; i < 8; i++) {
                pos = bit(out, pos, b >> i & 1);
            }
            pos = bit(out, pos, Integer.bitCount(b) & 1);
            pos = ones(out, pos, 11);
        }
        ones(out, pos, 22);
        replies.add(out);
        notifyAll();
    }

    private int ones(short[] out, int pos, int count) {
        for (int i = 0; i < count; i++) {
            pos = bit(out, pos, 1);
        }
        return pos;
    }

    private int bit(short[] out, int pos, int b) {
        for (int i = 0; i < 20; i++) {
            int level = b == 0 || i < 10 ? -outLevel : outLevel;
            out[pos + i] = level > 0 ? Short.MAX_VALUE : Short.MIN_VALUE;
        }
        if (b == 0) {
            outLevel = -outLevel;
        }
        return pos + 20;
    }

    /** Shadow of AudioTrack that hands the samples the SDK writes to the installed reader. */
    @Implements(AudioTrack.class)
    public static class Line extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] data, int off, int size, int format, boolean blocking) {
            if (installed != null) {
                installed.hear(data, off, size);
            }
            return size;
        }
    }
}
