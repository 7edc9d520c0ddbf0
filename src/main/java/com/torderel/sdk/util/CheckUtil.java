package com.torderel.sdk.util;

/** The box id check; the twin screen (ParterPayNextActivity) checks the same id with isNotEmpty. */
public final class CheckUtil {

    private CheckUtil() {
    }

    public static boolean isBoxId(String boxId) {
        return CommonUtils.isNotEmpty(boxId);
    }
}
