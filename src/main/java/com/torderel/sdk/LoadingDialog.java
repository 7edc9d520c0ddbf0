package com.torderel.sdk;

import android.content.Context;

/**
 * The partner PIN screen's wait dialog: a ToastBoxDialog (icon, message, loading animation).
 */
public final class LoadingDialog extends ToastBoxDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
