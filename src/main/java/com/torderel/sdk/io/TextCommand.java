/*
 * Builds a 19-value command frame: 0x02, the shared sequence number read at construction, type
 * bytes 0 and 13, command 225, length 4, parameters 0 and 9, flag 1, eight payload values, an XOR
 * check over indices 2 to 16, and 0x40. The payload is 1 to 8 until setText replaces it.
 */
package com.torderel.sdk.io;

import com.torderel.sdk.util.CommonUtils;

public final class TextCommand
{
    /** 起始位 */
    private short header;
    /** 命令序号 */
    private short sequence;

    /** 帧类型 */
    private short[] typeBytes;
    /** 结束位 */
    private short footer;
    /** 命令类型 */
    private short commandCode;
    /** 长度 */
    private short length;
    /** 参数值 */
    private short[] paramBytes;
    /** 标志 */
    private short flags;
    /** 数据 */
    private short[] payload;

    public TextCommand()
    {
        header = 2;
        sequence = KeyTables.sequence;
        typeBytes = new short[] {
            0, 13
        };
        footer = 64;
        commandCode = 225;
        length = 4;
        paramBytes = new short[] {
            0, 9
        };
        flags = 1;
        payload = (new short[] {
            1, 2, 3, 4, 5, 6, 7, 8
        });
    }

    /**
     * encode uses the first eight values; fewer than eight make it throw
     * ArrayIndexOutOfBoundsException.
     */
    public final void setText(String payload)
    {
        this.payload = CommonUtils.toShortArray(payload);
    }

    public final short[] encode()
    {
        int j = 2;
        short frame[] = new short[19];
        frame[0] = header;
        frame[1] = sequence;
        frame[2] = typeBytes[0];
        frame[3] = typeBytes[1];
        frame[4] = commandCode;
        frame[5] = length;
        frame[6] = paramBytes[0];
        frame[7] = paramBytes[1];
        frame[8] = flags;
        for (int i = 9, k = 0; i < 17; i++, k++)
            frame[i] = payload[k];

        // 校验位：第2至16个元素的异或
        int check = 0;
        // Example with the default payload: 0 ^ 13 ^ 225 ^ 4 ^ 0 ^ 9 ^ 1 = 224, and 1 through 8
        // XOR to 8, giving 232.
        for (; j < 17; j++)
            check ^= frame[j];

        frame[17] = (short)check;
        frame[18] = footer;
        // Counts up to 255, then wraps to 0 on the next call. Sequence was already captured at
        // construction.
        if (KeyTables.sequence < 255)
            KeyTables.sequence++;
        else if (KeyTables.sequence >= 255)
            KeyTables.sequence = 0;
        return frame;
    }
}
