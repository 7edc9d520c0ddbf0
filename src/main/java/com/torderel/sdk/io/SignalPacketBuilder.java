/*
 * Builds a 29-value packet. It holds header values, subType 2, 12 primary and 6 secondary payload
 * values, an XOR check value and the end mark. Both setters must be called before buildPacket,
 * because the payload fields start as null and the copy loops would throw NullPointerException.
 * Like the other builders, it captures the sequence at construction and advances the shared
 * SdkState.version on every build.
 */
package com.torderel.sdk.io;

import com.torderel.sdk.util.StringUtils;

public final class SignalPacketBuilder
{
    private short prefix = 2;
    private short sequence = SdkState.version;
    private short[] commandCode = { 0x00, 0x17 };
    private short endMark = 64;
    private short typeCode = 225;
    private short flag = 2;
    private short[] reserved = { 0, 0x13 };
    private short subType = 2;
    private short[] primaryPayload;
    private short[] secondaryPayload;

    /**
     * 设置主要数据
     * 
     * @param primaryData
     *            16进制字符串
     */
    public final void setPrimaryPayload(String primaryData)
    {
        // Only primaryPayload[0..11] is used by buildPacket, so the hex string must decode to at
        // least 12 values.
        primaryPayload = StringUtils.hexToShorts(primaryData);
    }

    /**
     * 设置次要数据
     * 
     * @param secondaryData
     *            16进制字符串
     */
    public final void setSecondaryPayload(String secondaryData)
    {
        secondaryPayload = StringUtils.hexToShorts(secondaryData);
    }

    public final short[] buildPacket()
    {
        // 创建包
        short[] packet = new short[29];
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
        // 主要数据: 12 values, then 6 secondary; the callers split their 18 characters 12 + 6
        int k = 0;
        // Indexes 9..20 take primary values 0..11; fewer than 12 values throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 9; i < 21; i++)
        {
            packet[i] = primaryPayload[k];
            k++;
        }
        // 次要数据
        k = 0;
        // Indexes 21..26 take secondary values 0..5, so the secondary string must decode to at
        // least 6 values.
        for (int i = 21; i < 27; i++)
        {
            packet[i] = this.secondaryPayload[k];
            k++;
        }
        // 校验字节
        int xor = 0;
        // packet.length - 2 is 27, so the check XORs indexes 2 through 26: the header from
        // commandCode onward, subType and all 18 payload values.
        for (int i = 2; i < packet.length - 2; i++)
        {
            xor ^= packet[i];
        }
        packet[27] = (short) xor;
        // 结束标志
        packet[28] = endMark;
        // Example: a builder that captured sequence 255 writes 255, and the counter wraps to 0 for
        // the next builder created.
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
