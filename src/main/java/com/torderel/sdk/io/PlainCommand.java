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
     * 10-value status frame with two zero params.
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
        short abyte0[] = new short[10];
        abyte0[0] = header;
        abyte0[1] = sequence;
        abyte0[2] = typeBytes[0];
        abyte0[3] = typeBytes[1];
        abyte0[4] = commandCode;
        abyte0[5] = length;
        abyte0[6] = paramBytes[0];
        abyte0[7] = paramBytes[1];
        // 校验位：从第2个元素起到校验位之前的异或
        int check = 0;
        // The bound is 8, so indices 2..7 are XORed.
        for (; j < -2 + abyte0.length; j++)
            check ^= abyte0[j];

        abyte0[8] = (short)check;
        abyte0[9] = footer;
        // The shared sequence goes up to 255, then 0; this affects only the next frame
        // constructed.
        if (KeyTables.sequence < 255)
            KeyTables.sequence++;
        else if (KeyTables.sequence >= 255)
            KeyTables.sequence = 0;

        return abyte0;
    }
}
