package com.torderel.sdk.io;

/** DeviceInfo (the 10012 reply) as the auth handler reads it: getData is the reader id (UDID). */
public final class BoxIdResponse extends DeviceInfo
{
    public String getData()
    {
        return getDevUDID();
    }
}
