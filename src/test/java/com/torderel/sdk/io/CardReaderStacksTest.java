/*
 * Runs both audio card-reader stacks against CardReader, with the platform's audio replaced by the
 * CardReader.Line shadow. Stack A pairs AudioDecoder with AudioPlayer. Stack B pairs
 * AudioCardReader with AudioSender, and building it stops A's decoder. Each stack reports through
 * a Handler that only collects Messages into a queue, and each test waits for specific what codes.
 * Setup plugs the reader through ListenerBroadcastService. Teardown stops whichever stack was
 * built and clears the shadowed recording source.
 */
package com.torderel.sdk.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderel.sdk.ListenerBroadcastService;
import com.torderel.stubs.reader.CardReader;
import com.torderel.stubs.reader.ReaderCrypto;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

/** Both reader stacks against the reader stand-in, joined the way the screens join them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.Line.class)
public class CardReaderStacksTest {

    private static final String CARD = "6222021234567890";
    private static final String RANDOM = "1A2B3C4D";

    /**
     * Filled from the stacks' audio threads and drained by the test thread with timed polls.
     */
    private final LinkedBlockingQueue<Message> posted = new LinkedBlockingQueue<>();
    // The screens' handler: here it keeps what the stacks post.
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Every send and post goes through sendMessageAtTime. Overriding it queues the message
        // here, so nothing is dispatched and handleMessage never runs.
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return posted.add(msg);
        }
    };
    private final Application app = RuntimeEnvironment.getApplication();
    private CardReader reader;
    private AudioDecoder decoder;
    private AudioCardReader cardReader;

    @Before
    public void plugTheReader() {
        // The static connection flag is cleared before plugging, since earlier tests may have left
        // it set.
        com.torderel.sdk.SdkState.isConnected = false;
        reader = CardReader.install();
        Robolectric.setupService(ListenerBroadcastService.class);
        reader.plug(app);
        // Idling the main looper delivers the plug broadcast to the service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unhook() {
        if (decoder != null) {
            decoder.stop();
            decoder.release();
        }
        if (cardReader != null) {
            cardReader.close();
        }
        ShadowAudioRecord.clearSource();
    }

    /**
     * Waits up to 10 seconds for each message and skips any with other codes. It fails once a
     * 10-second wait yields nothing, so the total wait can run longer while unrelated messages
     * keep arriving.
     */
    private Message await(int what) throws InterruptedException {
        for (Message m; (m = posted.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (m.what == what) {
                return m;
            }
        }
        throw new AssertionError("no message " + what);
    }

    /**
     * The decoder is kept in a field so teardown can stop and release it. Only the playback
     * channel is returned.
     */
    private AudioSignalSender stackA() {
        decoder = new AudioDecoder(handler);
        decoder.startRecording();
        AudioSignalSender channel = new AudioPlayer();
        channel.startPlayback();
        return channel;
    }

    /**
     * Stack A's decoder is stopped first, so only AudioCardReader reads the recording. The
     * expected code is handed to the new reader.
     */
    private AudioSender stackB(int expected) {
        decoder.stop();
        cardReader = new AudioCardReader(handler);
        cardReader.setExpectedCode(expected);
        cardReader.start();
        return new AudioSender();
    }

    @Test
    public void swipedCardGivesMaskedNumberAndTrack() throws Exception {
        // The 18-character random is split into its first 12 and last 6 characters for both the
        // encoder and, later, the frame.
        String randNum = "123456789012345678";
        AudioSignalSender swiper = stackA();
        swiper.sendPulse();
        SignalEncoder encoder = new SignalEncoder();
        encoder.setFirstPart(randNum.substring(0, 12));
        encoder.setSecondPart(randNum.substring(12, 18));
        swiper.send(encoder.encode());
        reader.swipe(CARD);
        // Stack A reports the swipe as 10013 carrying CardData. Its prefix, six stars and suffix
        // make the masked number.
        CardData card = (CardData) await(10013).obj;
        assertEquals("622202******7890", card.getCardPrefix() + "******" + card.getCardSuffix());
        assertEquals(CARD + "=2912", ReaderCrypto.readTrack(card.getTrack()));

        // Stack B after an earlier frame on the same reader: the card number still comes as 10018.
        AudioSender sender = stackB(10013);
        sender.sendPlain(new PlainCommand().encode());
        await(10012);
        KeyAuthFrame frame = new KeyAuthFrame();
        frame.setHead(randNum.substring(0, 12));
        frame.setTail(randNum.substring(12, 18));
        reader.swipe(CARD);
        sender.play(frame.build());
        // Stack B first posts 10018 with a buffer holding the first six and last four digits,
        // "6222027890". It then posts 10013 with CardInfo.
        StringBuffer number = (StringBuffer) await(10018).obj;
        CardInfo info = (CardInfo) await(10013).obj;
        assertEquals("6222027890", number.toString());
        assertEquals("622202", info.getCardHead());
        assertEquals(CARD + "=2912", ReaderCrypto.readTrack(info.getTrack()));
    }

    @Test
    public void damagedFramesAreRefusedByBothDecoders() throws Exception {
        SignalEncoder encoder = new SignalEncoder();
        encoder.setData(RANDOM);
        short[] auth = encoder.encode();
        AudioSignalSender channel = stackA();
        // The reader's next reply is damaged, so the first message stack A posts must be 10016.
        reader.corruptNextReply();
        channel.sendSignal(new AuthSignal().toSamples());
        channel.sendData(auth);
        assertEquals(10016, posted.poll(10, TimeUnit.SECONDS).what);

        // For stack B the first reply is corrupted and the second is shortened. The first message
        // posted must still be 10016, as with stack A.
        AudioSender sender = stackB(0);
        reader.corruptNextReply();
        sender.sendPlain(new PlainCommand().encode());
        reader.shortenNextReply();
        sender.sendPlain(new PlainCommand().encode());
        sender.sendText(auth);
        Message first = posted.poll(10, TimeUnit.SECONDS);
        assertNotNull(first);
        assertEquals(10016, first.what);
    }

    @Test
    public void recorderThatCannotStartIsReported() {
        // The device is released before RecordingThread runs on the test thread with a size of 64.
        // The recorder cannot start, and an entry is logged under "Audio Record error.".
        cardReader = new AudioCardReader(handler);
        cardReader.device.release();
        new RecordingThread(cardReader, cardReader.device, 64).run();
        assertFalse(ShadowLog.getLogsForTag("Audio Record error.").isEmpty());
    }
}
