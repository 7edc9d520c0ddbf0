/*
 * Decodes a reply signal recorded from the microphone into bytes and frames and posts the results
 * to a Handler. start() sets running and launches two threads: RecordingThread queues sample
 * chunks in pending, and SampleDispatchThread drains them into processSamples. Sample run lengths
 * become levels, decodeLevel assembles start, data and parity bits into bytes, parseFrameByte
 * checks each frame, and assembleResult turns the frame's data into a message. Much of the parser
 * state is static, so all instances share it.
 */
package com.torderel.sdk.io;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public final class AudioCardReader
{

  /** 录音对象 */
  public AudioRecord device;
  /** 本次采样的信号，上次采样的信号 */
  private static boolean signal = true, lastSignal = true;
  /** 连续多次采样到相同信号的总数 */
  private static int runLength = 0;
  /**
   * Set by start(); RecordingThread measures its 6000 ms timeout from here.
   */
  long startedAt;
  /** 收集录音线程采集到的数据 */
  ArrayList pending = new ArrayList();
  /**
   * Cleared by stop() and release(), which ends both worker loops.
   */
  boolean running = false;
  private int minBufferSize;
  /**
   * 10013 enables code 10022 on a bit parity error and 10021 on a frame checksum error; 10016
   * enables the 6000 ms timeout in RecordingThread, posted as 10017.
   */
  int expectedCode = 0;
    /** 解码 */
    private int phase= 2, lengthByte = 0,
            prevLevel = 0, level = 1, symbolCount = 0, bytesRead = 0, oneCount = 0,
            bitCount= 0, parityAcc = 0,  retryCount = 0;
    /**
     * Each new bit enters at bit 7 while earlier bits shift right, since bits arrive least
     * significant first.
     */
    private short currentByte = 0;
    private Handler handler;
    private long startTime, elapsedMs;
    private StringBuffer debugLog = new StringBuffer();

    /**
     * parseState: 207 waits for 0x02, 212 takes the next byte, 208 the two length bytes, 209 the
     * payload, 211 the XOR check and 210 the end byte. byteIndex counts bytes from the 0x02;
     * charCount is the 1-based position in the frame.
     */
    private static int byteIndex=0, parseState = 207, charCount = 0;
    private static StringBuffer frameLog = new StringBuffer(), cardNoBuf = new StringBuffer();
    private static ArrayList frameBytes = new ArrayList();
    /**
     * Each awaiting flag lets its timestamp fire once; a card reply re-arms awaitingStart and
     * awaitingElapsed, and reset() re-arms none of them.
     */
    private boolean halfBit = false, inCardNo = false,awaitingFirst = true,  awaitingStart = true, awaitingElapsed = true;

    /**
     * 构造函数
     * @param handler 传递消息的handler
     */
  public AudioCardReader(Handler handler)
  {
      // 底层数据解析处理
      reset();
      // 初始化
      this.minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
      device = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
              AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
      this.handler = handler;
  }

    /**
     *  发送错误码
     * @param what 表示错误码
     */
    void postCode(int what)
    {
        Message m = new Message();
        m.what = what;
        handler.sendMessage(m);
    }

    //发送结果
    private void postMessage(Object result, int code)
    {
        Message m = new Message();
        m.what = code;
        m.obj = result;
        handler.sendMessage(m);
    }

    /**
     * Returns the bit decoder and frame parser to their start states and drops queued samples;
     * prevLevel, halfBit, retryCount, inCardNo, cardNoBuf, the awaiting flags and the static
     * run-length fields keep their values.
     */
    public final void reset()
    {
        bytesRead = 0;
        phase = 2;
        parseState = 207;
        frameLog.setLength(0);
        frameBytes.clear();
        bitCount = 0;
        oneCount = 0;
        parityAcc = 0;
        currentByte = 0;
        lengthByte = 0;
        byteIndex = 0;
        pending.clear();
        charCount = 0;
        debugLog.setLength(0);
    }

    public final void setExpectedCode(int expectedCode)
    {
        this.expectedCode = expectedCode;
    }

    /**
     * 处理采样信号
     * @param samples 采样信号
     */
    public final void processSamples(ArrayList samples)
    {
        // A sign change closes the run of same-sign samples before it: 16 to 25 samples decode as
        // level 0, 15 or fewer as level 1, and 26 or more are only printed. Example: a run of 20
        // samples is a 0 bit, and two runs of 10 are the two halves of a 1 bit.
        for(int i = 0; i < samples.size(); i++)
        {
            short[] values = (short[])samples.get(i);
            for(int j = 0; j < values.length; j++)
            {
                signal = values[j] > 0;
                //如果当前采样到的信号与上一次采样到的信号不一致
                if(lastSignal != signal)
                {
                  if(runLength > 15 && runLength < 26)
                  {
                    decodeLevel(0);
                  }
                  else
                  {
                    if(runLength <= 15)
                    {
                      decodeLevel(1);
                    }
                    else if(runLength >= 26)
                    {
                      System.out.println("other: " + runLength);
                    }
                  }
                  // Cleared before the increment below, so the new run starts at 1 and counts the
                  // sample that changed sign.
                  runLength = 0;
                }
                lastSignal = signal;
                runLength = runLength + 1;
            }
        }

    }

    /**
     * 解码
     */
  private void decodeLevel(Integer data)
  {
    // phase is 2 while waiting for a start bit, 3 for the eight data bits and 5 for the parity
    // bit.
    level = data.intValue();

    // 判断当前的所处阶段
    switch(phase){

        case 7:
            phase = 2;
            break;

        case 2:
        {

            // Level 1 is ignored here, which swallows the idle ones between bytes and the second
            // half of a 1 parity bit; level 0 is the start bit.
            if(level == 0)
            {
                symbolCount = 0;
                phase = 3;
                bitCount += 1;
                bitCount = 0;
            }
            break;
        }
        case 3:
        {
            // A 1 bit takes two level-1 halves in a row: the first sets halfBit, and the second,
            // seen with prevLevel 1, shifts a 1 in and counts it in oneCount.
            if(level == 1)
            {
                if(prevLevel == 1)
                {
                    if(halfBit)
                    {
                        symbolCount += 1;
                        bitCount += 1;
                        currentByte = (short)(currentByte >> 1 | 0x80);
                        ++oneCount;
                        halfBit=false;
                    }else
                        halfBit=true;
                } else

                    halfBit=true;
            }else {
                symbolCount = symbolCount + 1;
                bitCount = bitCount + 1;
                // Example: bits 0,1,0,0,0,0,0,0 give 0x00, then 0x80, then six shifts to 0x02, so
                // the first bit received lands in bit 0.
                currentByte = (short)(currentByte >> 1);
            }

            if(bitCount == 8)
            {
                phase = 5;
                break;
            }
            break;
        }
        case 5:
        {
            symbolCount += 1;
            // Even parity: the bit equals the number of ones modulo 2. Example: 0x02 has one 1, so
            // its parity bit must be 1.
            if(level == (oneCount & 1))
            {
                // The parser is still waiting for 0x02 when that byte arrives, because
                // parseFrameByte runs later, so the 0x02 gets position 1 and later bytes count on
                // from it.
                charCount = parseState == 207 ? 1 : charCount + 1;
                bytesRead++;

                // Zero-padded upper-case pair, so comparisons with "02" and "40" match exactly.
                String hexByte = toHexByte((int) currentByte);

                // 第6个字节为02时，收集第10至14个字节作为卡号
                // Counts the frame's bytes from its 0x02. If byte 6 is 0x02, bytes 10..14 are
                // collected and sent as 10018 at byte 15, as a copy: the buffer is cleared at the
                // checksum.
                if (charCount == 6 && hexByte.equals("02"))
                    inCardNo = true;

                if (inCardNo == true)
                {
                    // Position 6 is the payload's command byte; positions 10 to 14 are data bytes
                    // 0 to 4, which case 2 of assembleResult also stores as cardFirst6 and
                    // cardLast4.
                    if (charCount >= 10 && charCount <= 14)
                        cardNoBuf.append(hexByte);
                    else if (charCount == 15)
                    {
                        System.out.println("********sendCardNo");
                        postMessage(new StringBuffer(cardNoBuf), 10018);
                        inCardNo = false;
                    }
                }

                debugLog.append(hexByte + " ");
                // startTime and elapsedMs span from a 0x02 to the next 0x40; KeyTables.endTime,
                // set at that 0x40, is the point a card reply's printed delay is measured from.
                if (awaitingStart && hexByte.equals("02"))
                {
                    startTime = System.currentTimeMillis();
                    awaitingStart = false;
                }

                if (awaitingElapsed && hexByte.equals("40")){
                    elapsedMs = System.currentTimeMillis() - startTime;
                    awaitingElapsed = false;

                    KeyTables.endTime = System.currentTimeMillis();
                }

                if (awaitingFirst)
                {
                    if (hexByte.equals("02"))
                        KeyTables.startTime = System.currentTimeMillis();

                    awaitingFirst = false;
                }

                // parseFrameByte reads currentByte directly, so it must run before the clear below.
                parseFrameByte(hexByte);

                if (hexByte.equals("40"))
                    KeyTables.startTime = System.currentTimeMillis();
                currentByte = 0;

            } else{

                // A byte that fails parity never reaches the frame parser.
                if (expectedCode == 10013)
                    postCode(10022);

                retryCount = retryCount + 1;
                if(retryCount == 19)
                {
                    retryCount = 0;
                    phase = 2;
                }
            }
             // Either way the decoder waits for the next start bit, with the ones count cleared
             // for the next byte's parity.
             phase = 2;
             bitCount += 1;
             oneCount = 0;
            break;
        }



    }

    prevLevel = level;

  }

    private void parseFrameByte(String hexByte)
    {
        Integer dataByte = (int)currentByte;
        String hexDataByte = Integer.toHexString(dataByte.intValue());

        switch(parseState)
        {
            case 207:
                if(dataByte.intValue() == 2)
                {
                    parseState = 212;
                    frameLog.append(hexDataByte + "  ");
                    byteIndex += 1;
                }
                break;

            case 212:
                parseState = 208;
                frameLog.append(hexDataByte + "  ");
                byteIndex += 1;
                break;

            case 208:
                parityAcc ^= dataByte.intValue();
                // The XOR check covers the two length bytes and the payload, not the 0x02 or the
                // byte after it.
                if(byteIndex == 2)
                {
                    // The high byte is weighted by 256. Example: 0x01,0x02 gives 258.
                    lengthByte += dataByte.intValue() * 256;
                }else if(byteIndex == 3)
                {
                    lengthByte += dataByte.intValue();
                    parseState = 209;
                }
                frameLog.append(hexDataByte + "  ");
                byteIndex += 1;

                break;
            case 209:
                parityAcc ^= dataByte.intValue();
                frameBytes.add(dataByte);
                frameLog.append(hexDataByte + "  ");
                // The payload ends at byteIndex length + 3. Example: length 2 puts the payload at
                // byteIndex 4 and 5, and 5 moves on to the check.
                if(byteIndex == lengthByte + 3)
                    parseState = 211;
                byteIndex += 1;
                break;
            case 211:
                System.out.println("byteParity: " + Integer.toHexString(parityAcc) + "   hexDataByte: " + hexDataByte);
                // Both sides are unpadded hex of 0 to 0xFF, so string equality is value equality;
                // 0x0A is "a" on both sides.
                if(Integer.toHexString(parityAcc).equals(hexDataByte))
                {

                    parseState = 210;
                    System.out.println("\u5b57\u8282\u6821\u9a8c\u6b63\u786e");
                } else
                {
                    parseState = 207;

                    System.out.println("\u5b57\u8282\u6821\u9a8c\u9519\u8bef");
                    if(expectedCode == 10013){

                        System.out.println("\u51fa\u9519\u547d\u4ee4\u7c7b\u578b: CARDNOBACK");

                        postCode(10021);
                    }

                }
                // Cleared whether the check passed or not, so a later frame starts its positions
                // and card number afresh.
                charCount = 0;
                cardNoBuf.setLength(0);
                frameLog.append(hexDataByte + "  ");
                parityAcc = 0;
                byteIndex += 1;
                // A refused frame is dropped whole, so the next 0x02 starts afresh.
                if(parseState == 207) {
                    frameBytes.clear();
                    byteIndex = 0;
                    lengthByte = 0;
                }
                break;
            // 校验完成
            case 210:
                // Any byte after a passing check counts as the end byte; only then is the payload
                // decoded.
                frameLog.append(hexDataByte + "  ");
                System.out.println("sb: " + frameLog);
                System.out.println("[Domain]: " + frameBytes);
                // Reads five payload bytes: version, command, length high and low, error. A payload
                // or data too short for its command is dropped, as in AudioDecoder.
                try {
                int versionInfo = ((Integer)frameBytes.get(0)).intValue();

                int commandType = ((Integer)frameBytes.get(1)).intValue();
                int dataLengthH = ((Integer)frameBytes.get(2)).intValue();
                int dataLengthL = ((Integer)frameBytes.get(3)).intValue();
                int errorCode = ((Integer)frameBytes.get(4)).intValue();

                // A non-zero data-length high byte gets a code only: 147 posts 10020, any other
                // value posts 10014, and no data is decoded.
                if(dataLengthH != 0)
                {
                    if(dataLengthH == 145)
                        postCode(10014);
                    else if(dataLengthH == 147)
                        postCode(10020);
                    else
                        postCode(10014);
                } else
                {
                    frameBytes.remove(0);
                    frameBytes.remove(0);
                    frameBytes.remove(0);
                    frameBytes.remove(0);
                    frameBytes.remove(0);

                    System.out.println("[DATA]:   " + frameBytes);
                    if(frameBytes.size() != 0) {
                        assembleResult(commandType);
                    }
                }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Whatever happened above, the frame is dropped and the parser waits for the next
                // 0x02.
                frameBytes.clear();
                frameLog.setLength(0);
                parseState = 207;
                byteIndex = 0;
                lengthByte = 0;
                break;

            default:

                break;
        }
     }

    /**
     * Data offsets are fixed per command: 1 reads 29 bytes, 2 reads 133, 3 reads 8 and 4 reads 22.
     * Too few bytes throw into the caller's catch, so nothing is posted; other commands post
     * nothing.
     */
    private void assembleResult(Integer commandType)
    {

        StringBuffer sb = new StringBuffer();
        switch(commandType.intValue())
        {
            case 1:
            {
                DeviceInfo info = new DeviceInfo();

                for(int i = 0; i < 6; i++)
                    sb.append(toHexByte((Integer)frameBytes.get(i)));

                info.setDevhwID(sb.toString());
                sb.setLength(0);

                info.setDevPerStatus(toHexByte((Integer)frameBytes.get(6)));
                info.setAppEdition(toHexByte((Integer)frameBytes.get(7)));

                for(int i = 8; i < 18; i++)
                    sb.append(toHexByte((Integer)frameBytes.get(i)));

                info.setDevUDID(sb.toString());
                sb.setLength(0);
                info.setDevState(toHexByte((Integer)frameBytes.get(18)));

                for(int i = 19; i < 24; i++)
                    sb.append(toHexByte((Integer)frameBytes.get(i)));

                info.setPubKeyId(sb.toString());
                sb.setLength(0);

                for(int i = 24; i < 29; i++)
                    sb.append(toHexByte((Integer)frameBytes.get(i)));

                info.setExtra(sb.toString());
                sb.setLength(0);
                postMessage(info, 10012);
                break;
        }
            case 2:
            {
                CardInfo cardInfo = new CardInfo();
                for(int i = 0; i < 3; i++)
                    sb.append(toHexByte((Integer)frameBytes.get(i)));
                cardInfo.setCardFirst6(sb.toString());
                sb.setLength(0);
                for(int i = 3; i < 5; i++)
                    sb.append(toHexByte((Integer)frameBytes.get(i)));
                cardInfo.setCardLast4(sb.toString());
                sb.setLength(0);
                for(int i = 5; i < 133; i++)
                    sb.append(toHexByte((Integer)frameBytes.get(i)));
                cardInfo.setTrackEncryption(sb.toString());
                sb.setLength(0);

                //end time
                long endTime = System.currentTimeMillis();
                System.out.println("\u53d1\u9001\u524d\u6240\u7528\u65f6\u95f4\uff1a " + (endTime - KeyTables.endTime));

                awaitingStart = true; awaitingElapsed = true;

                // Follows the 10018 card-number message that the same frame already posted at its
                // fifteenth byte.
                postMessage(cardInfo, 10013);
                break;
            }
            case 3:
            {
                for(int i = 0; i < 8; i++)
                    sb.append(toHexByte((Integer)frameBytes.get(i)));

                postMessage(sb.toString(), 10015);
                sb.setLength(0);
                break;
            }

            case 4:
            {
                MacDevInfo devAuthMessage = new MacDevInfo();
                for(int i = 0; i < 16; i++)
                    sb.append(toHexByte((Integer)frameBytes.get(i)));

                devAuthMessage.setMacResult(sb.toString());
                System.out.println("DesMessage: \n" + sb.toString());

                sb.setLength(0);
                for(int i = 16; i < 22; i++)
                    sb.append(toHexByte((Integer)frameBytes.get(i)));

                devAuthMessage.setDevSeri(sb.toString());
                sb.setLength(0);
                postMessage(devAuthMessage, 10016);
                break;
            }

        }

    }

    private static String toHexByte(Integer dataByte)
    {
        // Setting the upper 24 bits keeps toHexString at eight characters, so substring(6) yields
        // two digits. Example: 0x0A gives "ffffff0a", then "0A".
        return Integer.toHexString(0xffffff00 | dataByte.intValue() & 0xff).substring(6).toUpperCase();
    }


    public final void start()
    {
        //start recording time
        startedAt = System.currentTimeMillis();
        // Set before the threads start, since both loop only while it is true.
        running = true;

        // Decoding runs on the dispatch thread, so the recording loop only reads and queues.
        RecordingThread recordingThread = new RecordingThread(this, this.device, this.minBufferSize);
        recordingThread.start();
        SampleDispatchThread dispatchSamplesThread = new SampleDispatchThread(this);
        dispatchSamplesThread.start();
    }

  public final void startReading()
  {
      start();
  }

  public final void setRequestCode(int expectedCode)
  {
      setExpectedCode(expectedCode);
  }

  public final void setCommand(int expectedCode)
  {
      setExpectedCode(expectedCode);
  }

  public final void stopReading()
  {
      stop();
  }

  public final void resetReader()
  {
      reset();
  }

  /** Ends the current exchange before a resend or after its result. */
  public final void cancelPending()
  {
      stop();
      reset();
  }

  public final void close()
  {
      // After release the AudioRecord cannot record again.
      stop();
      release();
  }

  public final void stop()
  {
      running = false;
      try {
          pending.clear();
          // AudioRecord.stop throws on an uninitialized recorder, hence the state check.
          if (this.device.getState() == AudioRecord.STATE_INITIALIZED) {
              this.device.stop();
          }
      } catch (Exception e) {
          e.printStackTrace();
      }

  }
  public final void release() {
      this.running = false;
      try {
          this.device.release();
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
