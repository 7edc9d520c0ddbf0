package com.torderel.sdk.util;

/** The other versions' name for RsaUtils. */
public final class RsaUtil extends RsaUtils {
}
