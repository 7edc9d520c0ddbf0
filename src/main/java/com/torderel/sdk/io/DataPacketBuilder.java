/*
 * Builds a 19-value command packet. It holds fixed header values, subType, 8 payload values, an
 * XOR check value and the end mark. The sequence is taken from the shared SdkState.version when
 * the builder is created, and each buildPacket call advances that shared counter.
 */
package com.torderel.sdk.io;

import com.torderel.sdk.util.StringUtils;

public final class DataPacketBuilder
{
    private short prefix = 2;
    private short sequence = SdkState.version;
    private short[] commandCode = { 0x00, 0x0d };
    private short endMark = 64;
    private short typeCode = 225;
    private short flag = 4;
    private short[] reserved = { 0, 0x09 };
    private short subType = 1;
    private short[] payload = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };

    public DataPacketBuilder()
    {
    }

    /**
     * 设置数据
     * 
     * @param data 16进制字符串
     */
    public final void setPayload(String data)
    {
        short[] source = StringUtils.hexToShorts(data);
        // The decoded array replaces the default 1..8 payload; buildPacket reads only its first 8
        // values.
        payload = source;
    }

    public final short[] buildPacket()
    {
        // 创建包
        short[] packet = new short[19];
        // 添加前缀
        packet[0] = prefix;
        // 序列号
        packet[1] = sequence;
        // 命令编码
        packet[2] = commandCode[0];
        packet[3] = commandCode[1];
        // 类型编码
        packet[4] = typeCode;
        // 标志位
        packet[5] = flag;
        // 保留字段
        packet[6] = reserved[0];
        packet[7] = reserved[1];
        // 子类型
        packet[8] = subType;
        // 数据
        int k = 0;
        // Copies payload[0..7] into indexes 9..16; a payload shorter than 8 values throws
        // ArrayIndexOutOfBoundsException here, and longer ones are cut off.
        for (int i = 9; i < 17; i++)
        {
            packet[i] = payload[k];
            k++;
        }
        // 校验位
        int xor = 0;
        // The check covers indexes 2 through 16 and leaves out prefix and sequence. With the
        // default payload the header gives 0x0d^225^4^0^0x09^1 = 0xE0, and 1^2^…^8 = 8, so the
        // check is 0xE8 (232).
        for (int i = 2; i < 17; i++)
        {
            xor ^= packet[i];
        }
        packet[17] = (short) xor;
        // 尾字符
        packet[18] = endMark;
        // This is the same shared sequence counter as the other builders: 0..255, then back to 0.
        if (SdkState.version < 255)
        {
            SdkState.version++;
        }
        else
        {
            SdkState.version = 0;
        }
        return packet;
    }
}
