/*
 * Reads the order stored under the "bill" extra of an Intent, returning null when the intent has
 * no extras.
 */
package com.torderel.android.api;

import android.content.Intent;
import android.os.Bundle;

/**
 * 调用静态方法从 {@link android.content.Intent} 中取出订单信息。
 * 
 */

public final class TordeRel {

    public static Bill getBill(Intent intent) {
	Bundle bundle = intent.getExtras();
	if (bundle == null) {
	    return null;
	}
	return (Bill) bundle.getSerializable("bill");
    }

}
