package com.torderel.sdk.io;

import com.torderel.sdk.util.CommonUtils;

/**
 * 主密钥认证命令报文
 */
public final class KeyAuthFrame {

    /**
     * 起始位
     */
    private short header;

    /**
     * 命令序号
     */
    private short sequence;

    /**
     * 帧类型
     */
    private short[] typeBytes;

    /**
     * 结束位
     */
    private short footer;

    /**
     * 命令类型
     */
    private short commandCode;

    /**
     * 数据长度
     */
    private short length;

    /**
     * 数据参数域
     */
    private short[] paramBytes;

    /**
     * 标志位区
     */
    private short flags;

    /**
     * A密钥
     */
    private short[] keyA;
    
    /**
     * B密钥
     */
    private short[] keyB;

    /**
     * 29-value frame: keyA (head) at indices 9..20, keyB (tail) at 21..26. Set both before toBytes.
     */
    public KeyAuthFrame()
    {
        header = 2;

        sequence = KeyTables.sequence;

        typeBytes = (new short[] {
            0, 23
        });

        footer = 64;

        commandCode = 225;

        length = 2 ;

        paramBytes = (new short[] {
            0, 19
        });

        flags = 2;

    }

    /**
     * keyA的set方法
     * @param keyA KeyA密钥
     */
    public final void setHead(String keyA)
    {
        // Must yield at least 12 values.
        this.keyA = CommonUtils.toShortArray(keyA);
    }

    /**
     * keyB的set方法
     * @param keyB KeyB密钥
     */
    public final void setTail(String keyB)
    {
        // Must yield at least 6 values.
        this.keyB = CommonUtils.toShortArray(keyB);
    }

    public final short[] build()
    {

        int start = 2;//校验起始位置
        short buf[] = new short[29];
        buf[0] = header;//设置起始位
        buf[1] = sequence;//设置命令序号
        buf[2] = typeBytes[0];//设置帧类型
        buf[3] = typeBytes[1];

        buf[4] = commandCode;//设置命令码
        buf[5] = length;//设置数据长度域
        buf[6] = paramBytes[0];//设置数据参数域
        buf[7] = paramBytes[1];
        buf[8] = flags;//设置标志位域

        for(int m = 9, n = 0; m < 21; m++,n++){//赋值
            buf[m] = keyA[n];//A密钥
        }

        for(int m = 21, n = 0; m < 27; m++,n++){//赋值
            buf[m] = keyB[n];//B密钥
        }

        int checkPara = 0;//校验参数
        // XOR of indices 2..26; header and sequence are excluded.
        for(; start < buf.length - 2; start++)//设置校验位
            checkPara ^= buf[start];
        buf[buf.length - 2] = (short)checkPara;
        buf[buf.length - 1] = footer;//设置结束位

        // Sequence wraps as in the other frames: 255, then 0.
        if(KeyTables.sequence < 0xff)
            KeyTables.sequence++;
        else
        if(KeyTables.sequence >= 0xff)
            KeyTables.sequence = 0;

        return buf;
    }
}
