package com.torderel.sdk.io;

/** SdkState under the partner pay screen's name: lastMessage is the reader id. */
public final class BoxDevice extends SdkState
{
}
