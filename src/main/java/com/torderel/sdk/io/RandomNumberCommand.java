package com.torderel.sdk.io;

/** The cmd 2 frame (the 18-character random, head 12 + tail 6) as the plugin screen names it. */
public final class RandomNumberCommand extends SignalEncoder
{
}
