package com.torderel.sdk.util;

/** The other versions' name for RsaPadding. */
public final class PaddingMode {

    public static final RsaPadding PKCS1Padding = RsaPadding.PKCS1Padding;

    private PaddingMode() {
    }
}
