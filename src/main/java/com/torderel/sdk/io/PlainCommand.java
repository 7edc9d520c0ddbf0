/*
 * Builds a 10-value command frame: 0x02, the shared sequence number read at construction, type
 * bytes 0 and 4, command 225, length 1, two zero parameter values, an XOR check over indices 2 to
 * 7, and 0x40.
 */
package com.torderel.sdk.io;

/**
 * 设备状态命令报文格式
 */
public final class PlainCommand
{
    /** 起始位 */
    private short  header;
    /** 命令序号 */
    private short  sequence;

    /** 帧类型 */
    private short[] typeBytes;
    /** 结束位 */
    private short footer;
    /** 命令类型 */
    private short commandCode;
    /** 数据域长度 */
    private short length;

    /** 参数域 */
    private short[]paramBytes;

    /**
     * Sequence is read once here, so a second encode on the same object repeats it while the
     * shared counter moves on.
     */
    public PlainCommand()
    { 
        header = 2;
        sequence = KeyTables.sequence;
        typeBytes = (new short[] {
            0, 4
        });
        footer = 64;
        commandCode = 225;
        length = 1;
        paramBytes = new short[2];
    }

    public final short[] encode()
    {
        int j = 2;
        short frame[] = new short[10];
        frame[0] = header;
        frame[1] = sequence;
        frame[2] = typeBytes[0];
        frame[3] = typeBytes[1];
        frame[4] = commandCode;
        frame[5] = length;
        frame[6] = paramBytes[0];
        frame[7] = paramBytes[1];
        // 校验位：从第2个元素起到校验位之前的异或
        int check = 0;
        // Example: 0 ^ 4 ^ 225 ^ 1 ^ 0 ^ 0 = 228.
        for (; j < -2 + frame.length; j++)
            check ^= frame[j];

        frame[8] = (short)check;
        frame[9] = footer;
        // The shared sequence goes up to 255, then 0; this affects only the next frame
        // constructed.
        if (KeyTables.sequence < 255)
            KeyTables.sequence++;
        else if (KeyTables.sequence >= 255)
            KeyTables.sequence = 0;

        return frame;
    }
}
