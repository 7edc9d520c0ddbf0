package com.torderel.sdk.io;

/** The box channel of the auth screens: AudioSignalSender under the name BaseActivityHandler uses. */
public final class AudioPlayer extends AudioSignalSender
{
}
