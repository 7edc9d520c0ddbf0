package com.torderel.sdk.util;

/** The other versions' name for Dialogs (show = a short toast). */
public final class ToastUtils extends Dialogs {

    private ToastUtils() {
    }
}
