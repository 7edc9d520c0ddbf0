package com.torderel.sdk.io;

/** MacDevInfo (the 10016 reply) as the auth handler reads it: getData is the MAC. */
public final class CodeResponse extends MacDevInfo
{
    public String getData()
    {
        return getMacResult();
    }
}
