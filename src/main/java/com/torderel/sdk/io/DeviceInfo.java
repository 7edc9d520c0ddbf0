/*
 * Holds a device reply as upper-case hex strings, filled by AudioCardReader from the 29 data bytes
 * of command 1: devhwID from 6 bytes, one byte each for devPerStatus, appEdition and devState,
 * devUDID from 10, and pubKeyId and extra from 5 each. devUDID has the only getter.
 */
package com.torderel.sdk.io;

/**
 *  获取的设备信息
 */
public class DeviceInfo
{
    /**
     * 硬件ID
     */
    private String devhwID;
   
    /**
     * 设备种类
     */
    private String devPerStatus;

    /**
     * 软件版本号
     */
    private String appEdition;
    
    /**
     * 设备识别号
     */
    private String devUDID;
    
    /**
     * 设备状态
     */
    private String devState;

    /**
     * 公钥索引
     */
    private String pubKeyId;

    /**
     * 扩展信息
     */
    private String extra;

    public String getDevUDID()
    {
        return devUDID;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }


    public void setDevhwID(String devhwID)
    {
        this.devhwID = devhwID;
    }


    public void setDevPerStatus(String devPerStatus)
    {
        this.devPerStatus = devPerStatus;
    }


    public void setAppEdition(String appEdition)
    {
        this.appEdition = appEdition;
    }


    public void setDevUDID(String devUDID)
    {
        this.devUDID = devUDID;
    }


    public void setDevState(String devState)
    {
        this.devState = devState;
    }


    public void setPubKeyId(String pubKeyId)
    {
        this.pubKeyId = pubKeyId;
    }


    /**
     * Lists each field on its own line except extra, which does not appear; an unset field prints
     * as null.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n");
        buffer.append("devhwID: ");
        buffer.append(devhwID);
        buffer.append("\n");
        buffer.append("devPerStatus: ");
        buffer.append(devPerStatus);
        buffer.append("\n");
        buffer.append("appEdition: ");
        buffer.append(appEdition);
        buffer.append("\n");
        buffer.append("devUDID: ");
        buffer.append(devUDID);
        buffer.append("\n");
        buffer.append("devState: ");
        buffer.append(devState);
        buffer.append("\n");
        buffer.append("pubKeyId: ");
        buffer.append(pubKeyId);
        return buffer.toString();
    }


}
