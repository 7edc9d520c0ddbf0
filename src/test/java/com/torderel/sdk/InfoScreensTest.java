/*
 * Checks three information screens, each built on its own through Robolectric with no server or
 * reader behind it: the help list's titles with answers that a tap on the title shows and hides,
 * the messages screen when it has nothing to show, and the message detail screen's single root
 * layout. No state is shared between the tests.
 */
package com.torderel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * Reads the current text of the view with that id; the cast fails if the id names a view that
	 * is not a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void helpListsTitlesAndTapTogglesText() {
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		String[] titles = a.getResources().getStringArray(R.array.more_help_title);
		String[] msgs = a.getResources().getStringArray(R.array.more_help_msg);
		assertEquals(a.getString(R.string.more_help), text(a, R.id.titlebar_name));
		ListView list = (ListView) a.findViewById(R.id.more_help_list);
		// Has the shadow lay out the adapter's rows, so the child count and the rows read below
		// are there to check.
		shadowOf(list).populateItems();
		assertEquals(titles.length, list.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((CheckBox) list.getChildAt(i).findViewById(R.id.help_title)).getText().toString());
		}
		// The second row is used, so the toggle is checked on a row other than the first; its
		// message starts GONE, and each tap on the title checkbox flips it to VISIBLE and back.
		View row = list.getChildAt(1);
		View msg = row.findViewById(R.id.help_msg_linear);
		assertEquals(msgs[1], ((TextView) row.findViewById(R.id.help_mess)).getText().toString());
		assertEquals(View.GONE, msg.getVisibility());
		row.findViewById(R.id.help_title).performClick();
		assertEquals(View.VISIBLE, msg.getVisibility());
		row.findViewById(R.id.help_title).performClick();
		assertEquals(View.GONE, msg.getVisibility());
	}

	@Test
	public void messagesShowsTitleAndEmptyState() {
		MessagesActivity a = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		assertEquals(a.getString(R.string.main_notification), text(a, R.id.titlebar_name));
		// With nothing stored, the empty label is shown with its text and the list is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvDataNull).getVisibility());
		assertEquals(a.getString(R.string.messages_datanull), text(a, R.id.tvDataNull));
		assertEquals(View.GONE, a.findViewById(R.id.messages_lv).getVisibility());
	}

	@Test
	public void messagesInfoOpensWithItsLayout() {
		MessagesInfoActivity a = Robolectric.buildActivity(MessagesInfoActivity.class).setup().get();
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertEquals(LinearLayout.class, content.getChildAt(0).getClass());
		assertFalse(a.isFinishing());
	}
}
