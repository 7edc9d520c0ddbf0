package com.torderel.sdk.io;

/** SdkState under the swipe and bind screens' name: lastMessage is the reader id. */
public final class DeviceState extends SdkState
{
}
