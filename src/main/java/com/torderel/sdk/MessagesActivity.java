/*
 * Notifications screen that sets its title, then always shows the "no records" view and hides the
 * list. No adapter is set, so the list stays hidden and empty.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 消息
 * 
 * 
 */
public class MessagesActivity extends Activity {

	/** 消息列表 */
	private ListView listView;
	/** 没有记录 */
	private TextView emptyView;
	/** 标题栏 */
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages);
		titleView = (TextView) findViewById(R.id.titlebar_name);
		listView = (ListView) findViewById(R.id.messages_lv);
		emptyView = (TextView) findViewById(R.id.tvDataNull);
		
		titleView.setText(R.string.main_notification);

		// Fixed visibility here: nothing on this screen ever makes the list visible.
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

}
