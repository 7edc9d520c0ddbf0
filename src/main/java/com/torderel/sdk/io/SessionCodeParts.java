package com.torderel.sdk.io;

/** The cmd 2 frame (the 18-character session code, first 12 + second 6) as ParterPayNext names it. */
public final class SessionCodeParts extends SignalEncoder
{
}
