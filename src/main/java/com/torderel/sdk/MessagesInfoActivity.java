/*
 * Message detail screen that only shows the transaction_records_info layout, with no data bound to
 * it.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * 消息明细
 * 
 */
public class MessagesInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transaction_records_info);
	}
}
