package com.torderel.sdk.util;

/** RSA padding, named as in the JDK transformation "RSA/ECB/&lt;name&gt;". */
public enum RsaPadding {
    PKCS1Padding
}
