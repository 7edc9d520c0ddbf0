package com.torderel.sdk.util;

/** The other versions' name for CipherUtils. */
public final class DataCipher extends CipherUtils {
}
