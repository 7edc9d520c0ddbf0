/*
 * Reads 44.1 kHz mono 16-bit microphone audio and decodes it into framed packets whose contents
 * are posted to a Handler as Message codes. decodeSamples times the runs between sign changes and
 * feeds bits to processBit. processBit builds bytes with a parity check and drives a frame state
 * machine, handing each frame with a matching checksum to parseFrame, which builds a result by its
 * ack byte. Frame state, byte count and payload are static, so all instances feed one parser.
 */
package com.torderel.sdk.io;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public final class AudioDecoder
{
	/**
	 * Minimum buffer size for the chosen format, used for the AudioRecord and handed to
	 * AudioRecordThread.
	 */
	private int bufferSize;

	public AudioRecord audioRecord;
	ArrayList list = new ArrayList();

	boolean recording = false;

	/**
	 * Frame state: 0xcf waits for 0x02 and 0xd4 skips the next byte. 0xd0 reads two length bytes
	 * and 0xd1 collects the payload. 0xd3 compares the checksum, and 0xd2 takes one last byte and
	 * parses.
	 */
	private static int state = 0xcf;
	private static StringBuffer trace = new StringBuffer();
	private static ArrayList frameBytes = new ArrayList();
	private static int byteCount = 0;
	/**
	 * Bit phase: 2 waits for a 0 start bit, 3 collects eight data bits and 5 checks the parity
	 * bit; 7 only returns to 2.
	 */
	private int phase = 2;

	private int bitCount = 0;
	private int parity = 0;
	private int checksum = 0;
	/**
	 * The byte being assembled is filled from the top, so the first bit received ends up in bit 0.
	 */
	private short current = 0;
	private int length = 0;

	private static int charCount = 0;
	private static StringBuffer buf = new StringBuffer();

	/**
	 * When it equals 10013, parity failures post 10022 and checksum failures post 10021; other
	 * values report neither.
	 */
	int expectedCode = 0;

	private int bytesRead = 0;
	int longRunCount = 0;
	private int prevBitValue = 0;
	private int bitValue = 1;
	private int symbolCount = 0;
	private int parityErrors = 0;
	/**
	 * Set by the first of the two short runs that make up a 1 bit.
	 */
	private boolean halfBit = false;

	long startTime;

	private Handler handler;

	private boolean awaitingFirst = true;
	private boolean awaitingStart = true;
	private boolean awaitingEnd = true;

	static boolean bit = true;
	static boolean prevBit = true;

	static int runLength = 0;

	private StringBuffer debugLog = new StringBuffer();

	public AudioDecoder( Handler handler )
	{

		// reset runs first, so creating a decoder also clears the static parser state left by an
		// earlier instance.
		reset();

		bufferSize = AudioRecord.getMinBufferSize( 44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT );

		audioRecord = new AudioRecord( MediaRecorder.AudioSource.MIC,
				44100, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize );
		this.handler = handler;

	}

	private void sendMessage( int msgId )
	{
		Message msg = new Message();
		msg.what = msgId;
		handler.sendMessage( msg );
	}

	// Turns the run length between sign changes into bits: short runs are 1,
	// medium runs are 0 and long runs count as idle signal.
	static void decodeSamples( AudioDecoder decoder, ArrayList buffers )
	{
		for ( int i = 0; i < buffers.size(); i++ )
		{
			short[] samples = ( short[] ) buffers.get( i );
			for ( int j = 0; j < samples.length; j++ )
			{
				// runLength counts samples since the last sign change and is static, so a run
				// continues across buffers and calls. For example, 12 samples between flips give a
				// 1, 20 give a 0 and 30 count as idle; at 44100 Hz, 15 samples last about 0.34 ms.
				bit = samples[j] > 0;
				if ( prevBit != bit )
				{
					if ( runLength > 15 && runLength < 26 )
					{
						decoder.processBit( 0 );
					}
					else if ( runLength <= 15 )
					{
						decoder.processBit( 1 );
					}
					else if ( runLength >= 26 )
					{
						decoder.longRunCount++;
						// Short runs never clear this counter, so 10024 is posted after every
						// 10000 long runs in total.
						if ( decoder.longRunCount >= 10000 )
						{
							decoder.longRunCount = 0;
							decoder.sendMessage( 10024 );
						}
					}
					runLength = 0;
				}
				runLength++;
				prevBit = bit;
			}
		}
	}

	private void sendMessageWithObject( Object obj, int msgId )
	{
		Message msg = new Message();
		msg.what = msgId;
		msg.obj = obj;
		handler.sendMessage( msg );
	}

	private void processBit( Integer bitDecoded )
	{
		bitValue = bitDecoded;
		switch ( phase )
		{
			case 2 :
				if ( bitValue == 0 )
				{
					symbolCount = 0;
					phase = 3;
					bitCount++;
					bitCount = 0;
				}
				break;

			case 3 :
				if ( bitValue == 1 )
				{
					// A 1 arrives as two short runs. The first run only sets halfBit, and the
					// second shifts in the bit.
					if ( prevBitValue == 1 )
					{
						if ( halfBit == true )
						{
							symbolCount++;
							bitCount++;
							// Each bit enters at the top and shifts down, least significant first,
							// so the bits 0,1,0,0,0,0,0,0 leave the byte at 0x02.
							current = ( short ) ( ( current >> 1 ) | 0x80 );
							parity++;
							halfBit = false;
						}
						else
						{
							halfBit = true;
						}
					}
					else
					{
						halfBit = true;
					}
				}
				else
				{
					symbolCount++;
					bitCount++;
					current = ( short ) ( current >> 1 );
				}

				if ( bitCount == 8 )
				{
					phase = 5;
				}
				break;

			case 5 :
				symbolCount++;
				// The parity bit must equal the count of 1 bits mod 2, which makes the total even;
				// 0x02 has one 1 bit, so its parity bit must be 1.
				if ( bitValue == ( parity & 1 ) )
				{
					charCount++;

					bytesRead++;

					String str = toHexByte( ( int ) current );
					debugLog.append( str + " " );
					// awaitingStart clears on a 0x02, and awaitingEnd clears on a 0x40 and stamps
					// lastEndTime; parseFrame sets both again after a CardData frame.
					// awaitingFirst looks only at the first good byte.
					if ( awaitingStart )
						if ( "02".equals( str ) )
						{
							awaitingStart = false;
						}
					if ( awaitingEnd )
						if ( "40".equals( str ) )
						{
							awaitingEnd = false;
							SdkState.lastEndTime = System.currentTimeMillis();
						}
					if ( awaitingFirst )
					{

						if ( "02".equals( str ) )
						{

							SdkState.lastAckTime = System.currentTimeMillis();
						}
						awaitingFirst = false;
					}

					int i = current;
					String bStr = Integer.toHexString( i );
					switch ( state )
					{
						case 0xcf :
							if ( i == 0x2 )
							{
								state = 0xd4;
								trace.append( bStr + "  " );
								byteCount++;
							}
							break;
						case 0xd0 :
							// The checksum is the XOR of the two length bytes and the payload; the
							// 0x02 and the byte after it are left out.
							checksum ^= i;
							if ( byteCount == 2 )
							{
								// The length is high*256 + low. For example, the bytes 0x01 and
								// 0x02 give 258.
								length += i * 256;
							}
							else if ( byteCount == 3 )
							{
								length += i;
								state = 0xd1;
							}
							trace.append( bStr + "  " );
							byteCount++;
							break;
						case 0xd1 :
							checksum ^= i;
							frameBytes.add( i );
							trace.append( bStr + "  " );
							// Payload bytes start at byteCount 4, so this stops after exactly
							// length bytes: length 3 collects at 4, 5 and 6, and 6 equals 3 + 3.
							if ( byteCount == ( length + 3 ) )
							{
								state = 0xd3;
							}
							byteCount++;
							break;

						case 0xd3 :
							// Both sides are unpadded hex strings, so a checksum of 0x0a and a
							// byte of 0x0a both read "a".
							if ( Integer.toHexString( checksum ).equals( bStr ) )
							{
								state = 0xd2;
							}
							else
							{
								state = 0xcf;
								if ( expectedCode == 10013 )
								{
									sendMessage( 10021 );
								}
							}
							charCount = 0;
							buf.setLength( 0 );

							trace.append( bStr + "  " );
							checksum = 0;
							byteCount++;
							// A refused frame is dropped whole, so the next 0x02 starts afresh.
							if ( state == 0xcf )
							{
								frameBytes.clear();
								byteCount = 0;
								length = 0;
							}
							break;
						case 0xd4 :
							state = 0xd0;
							trace.append( bStr + "  " );
							byteCount++;
							break;
						case 0xd2 :
							trace.append( bStr + "  " );
							try
							{
								// The parser resets below whatever parseFrame throws, so the next
								// 0x02 starts a fresh frame.
								parseFrame();
							}
							catch ( IndexOutOfBoundsException e )
							{
								e.printStackTrace();
							}
							frameBytes.clear();
							trace.setLength( 0 );
							state = 0xcf;
							byteCount = 0;
							length = 0;
							break;
						default :
							break;
					}

					if ( str.equals( "40" ) )
					{
						SdkState.lastAckTime = System.currentTimeMillis();
					}
					current = 0;

				}
				else
				{
					if ( expectedCode == 10013 )
					{
						sendMessage( 10022 );
					}
					parityErrors++;
					if ( parityErrors == 19 )
					{
						parityErrors = 0;
						phase = 2;
					}
				}
				phase = 2;
				bitCount++;
				parity = 0;
				break;

			case 7 :
				phase = 2;
				break;
			default :
				break;
		}

		prevBitValue = bitValue;

	}

	/**
	 * OR-ing with 0xffffff00 always yields eight hex digits, so substring(6) keeps the low byte: 5
	 * gives "ffffff05", then "05".
	 */
	private static String toHexByte( Integer d )
	{
		return Integer.toHexString( d.intValue() & 0xff | 0xffffff00 )
				.substring( 6 ).toUpperCase();
	}

	static void notifyStatus( AudioDecoder decoder )
	{
		decoder.sendMessage( 10017 );
	}

	/**
	 * Payload layout: 0 type, 1 ack, 2 error, 3–4 phoneLength as high*256+low. A payload shorter
	 * than five bytes throws, and the catch in processBit drops the frame.
	 */
	private void parseFrame()
	{
		int type = ( Integer ) frameBytes.get( 0 );
		int ack = ( Integer ) frameBytes.get( 1 );
		int error = ( Integer ) frameBytes.get( 2 );
		int phoneLength = ( Integer ) frameBytes.get( 3 ) * 256
				+ ( Integer ) frameBytes.get( 4 );
		// This runs before the error test, so 10020 is posted even for a frame that also carries
		// an error.
		if ( type == 0xE2 && ack == 0x11 && phoneLength == 0 )
		{
			System.out.println( "\u53ef\u4ee5\u5237\u5361" );
			handler.sendEmptyMessage( 10020 );
		}
		// Any nonzero error ends parsing: 0x93 posts 10020 and every other value posts 10014.
		if ( error != 0 )
		{
			if ( error == 0x91 )
			{
				sendMessage( 10014 );
				return;
			}
			else if ( error == 0x93 )
			{
				sendMessage( 10020 );
				return;
			}
			else
			{
				sendMessage( 10014 );
				return;
			}
		}
		else
		{
			// Dropping the five header bytes makes the indices below relative to the body.
			frameBytes.remove( 0 );
			frameBytes.remove( 0 );
			frameBytes.remove( 0 );
			frameBytes.remove( 0 );
			frameBytes.remove( 0 );
		}
		if ( frameBytes.size() == 0 )
			return;
		try
		{
			StringBuffer data = new StringBuffer();
			// The ack byte picks the body layout: 1 reads 29 bytes into a BoxIdResponse (10012), 2
			// reads 133 into CardData (10013), 3 sends 8 bytes as hex (10015) and 4 reads 22 into
			// a CodeResponse (10016). A shorter body throws before anything is posted and is
			// caught below.
			switch ( ack )
			{
				case 1 :
					BoxIdResponse fd = new BoxIdResponse();
					for ( int i = 0; i < 6; i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					fd.setDevhwID( data.toString() );
					data.setLength( 0 );
					fd
							.setDevPerStatus( toHexByte( ( Integer ) frameBytes.get( 6 ) ) );
					fd
							.setAppEdition( toHexByte( ( Integer ) frameBytes.get( 7 ) ) );
					for ( int i = 8; i < 18; i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					fd.setDevUDID( data.toString() );
					data.setLength( 0 );
					fd
							.setDevState( toHexByte( ( Integer ) frameBytes.get( 18 ) ) );
					for ( int i = 19; i < 24; i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					fd.setPubKeyId( data.toString() );
					data.setLength( 0 );
					for ( int i = 24; i < 29; i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					fd.setExtra( data.toString() );
					data.setLength( 0 );
					sendMessageWithObject( fd, 10012 );
					break;

				case 2 :
					CardData cd = new CardData();
					for ( int i = 0; i < 3; i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					cd.setCardFirst6( data.toString() );
					data.setLength( 0 );
					for ( int i = 3; i < 5; i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					cd.setCardLast4( data.toString() );
					data.setLength( 0 );
					for ( int i = 5; i < 133; i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					cd.setTrackEncryption( data.toString() );
					data.setLength( 0 );
					awaitingStart = true;
					awaitingEnd = true;
					sendMessageWithObject( cd, 10013 );
					break;
				case 3 :
					for ( int i = 0; i < 8; i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					sendMessageWithObject( data.toString(), 10015 );
					data.setLength( 0 );
					break;
				case 4 :
					CodeResponse cr = new CodeResponse();
					for ( int i = 0; i < 16; i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					cr.setMacResult( data.toString() );
					data.setLength( 0 );
					for ( int i = 16; i < 22; i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					cr.setDevSeri( data.toString() );
					data.setLength( 0 );
					sendMessageWithObject( cr, 10016 );
					break;
				case 0x11 :
					data.setLength( 0 );
					for ( int i = 0; i < frameBytes.size(); i++ )
					{
						data.append( toHexByte( ( Integer ) frameBytes.get( i ) ) );
					}
					int length = ( Integer ) frameBytes.get( 0 );
					String buffer = data.toString();
					data.setLength( 0 );
					// The first byte counts hex digits, not bytes: bytes 04 AB CD give "04ABCD",
					// and substring(2, 6) returns "ABCD". A count past the end throws
					// StringIndexOutOfBoundsException, which the catch below handles.
					sendMessageWithObject( buffer.substring( 2, length + 2 ), 10021 );
					break;
				default :
					break;
			}
		}
		catch ( IndexOutOfBoundsException e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * This clears the shared static parser state too, so it affects every instance. halfBit,
	 * prevBitValue, parityErrors, expectedCode, runLength and the awaiting flags keep their values.
	 */
	public final void reset()
	{
		longRunCount = 0;
		bytesRead = 0;
		phase = 2;
		state = 0xcf;
		trace.setLength( 0 );
		frameBytes.clear();
		bitCount = 0;
		parity = 0;
		checksum = 0;
		current = 0;
		length = 0;
		byteCount = 0;
		list.clear();
		charCount = 0;
		debugLog.setLength( 0 );
	}

	public final void startRecording()
	{
		start();
	}

	public final void start()
	{

		startTime = System.currentTimeMillis();
		recording = true;
		// Each call launches a new recording thread and a new consumer thread over the same
		// AudioRecord and decoder.
		AudioRecordThread recordingThread = new AudioRecordThread( this, audioRecord, bufferSize );
		AudioDataConsumer audioDataConsumer = new AudioDataConsumer( this );
		recordingThread.start();
		audioDataConsumer.start();
	}

	public final void stop()
	{
		recording = false;
		try
		{
			list.clear();
			if ( audioRecord.getState() == AudioRecord.STATE_INITIALIZED )
			{
				audioRecord.stop();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public final void release()
	{
		recording = false;
		try
		{
			// A released AudioRecord can't be used again, so recording afterwards needs a new
			// decoder.
			audioRecord.release();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
}
