package com.torderel.sdk.io;

/**
 * Builds the frames the screens send through one object: setData gives the cmd 4 frame of
 * DataPacketBuilder (the auth random), the head/tail (first/second part) pair gives the cmd 2 frame
 * of SignalPacketBuilder (the 18-character random split 12 + 6).
 */
public class SignalEncoder
{
    private DataPacketBuilder dataPacket;
    private SignalPacketBuilder signalPacket = new SignalPacketBuilder();

    public final void setData(String data)
    {
        dataPacket = new DataPacketBuilder();
        dataPacket.setPayload(data);
    }

    public final void setFirstPart(String head)
    {
        signalPacket.setPrimaryPayload(head);
    }

    public final void setSecondPart(String tail)
    {
        signalPacket.setSecondaryPayload(tail);
    }

    public final void setHead(String head)
    {
        setFirstPart(head);
    }

    public final void setTail(String tail)
    {
        setSecondPart(tail);
    }

    public final short[] encode()
    {
        return dataPacket != null ? dataPacket.buildPacket() : signalPacket.buildPacket();
    }
}
