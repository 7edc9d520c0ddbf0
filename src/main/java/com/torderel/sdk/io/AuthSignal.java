package com.torderel.sdk.io;

public final class AuthSignal
{
    private short prefix = 2;
    /**
     * The sequence is read from SdkState.version when the builder is constructed, not inside
     * toSamples, so two builds from one instance carry the same sequence.
     */
    private short sequence = SdkState.version;
    private short[] commandCode = { 0x00, 0x04 };
    private short endMark = 64;
    private short typeCode = 225;
    private short flag = 1;
    private short[] reserved = { 0, 0 };

    public AuthSignal()
    {
    }

    public final short[] toSamples()
    {
        // 创建包
        short[] packet = new short[10];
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
        // 校验字节
        int xor = 0;
        // The checksum XORs indices 2 to 7 only, from the command code through the reserved field.
        // It leaves out the prefix, the sequence, its own slot and the end mark.
        for (int i = 2; i < packet.length - 2; i++)
        {
            xor ^= packet[i];
        }
        packet[8] = (short) xor;
        // 结束标志
        packet[9] = endMark;
        // The version climbs up to 255 and becomes 0 on the next build, so sequences run through
        // 0..255.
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
