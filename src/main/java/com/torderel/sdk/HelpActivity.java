/*
 * Help screen that loads the help titles and messages as two string arrays from resources and
 * shows them in a list through HelpListAdapter.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 帮助
 * 
 */
public class HelpActivity extends Activity {

	/** 标题 */
	private TextView titleView;
	/** 操作列表 */
	private ListView helpList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_help);
		titleView = (TextView) findViewById(R.id.titlebar_name);
		helpList = (ListView) findViewById(R.id.more_help_list);
		titleView.setText(R.string.more_help);
		String[] texts, msgs;
		texts = this.getResources().getStringArray(R.array.more_help_title);
		msgs = this.getResources().getStringArray(R.array.more_help_msg);
		// The titles and messages go to the adapter as separate arrays, in resource order.
		HelpListAdapter adapter = new HelpListAdapter(this, texts, msgs);
		helpList.setAdapter(adapter);
	}

}
