package com.torderel.sdk.io;

/** SdkState under the auth handler's name: lastMessage is the reader id, lastData the MAC. */
public final class BoxSession extends SdkState
{
}
