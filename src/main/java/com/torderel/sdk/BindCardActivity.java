/*
 * Shows the signed-in user's bank cards as two lists, bound and unbound, with a count of cards
 * used and left out of a limit of ten. Each time the screen resumes, it reads the user info, shows
 * a progress dialog and starts a CardListTask on a new thread with the session key and this
 * screen's BindCardHandler. showCardList and reloginWithCard each close that dialog first. The
 * first fills the lists; the second shows a timeout message, opens the login screen and closes
 * this one. Rows for bound cards share one click listener, and the bottom button uses another.
 */
package com.torderel.sdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderel.sdk.model.CardModel;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.Dialogs;

import java.util.ArrayList;

/**
 * 绑卡管理页面类
 * 
 */
public class BindCardActivity extends BaseActivity {

	/* 标题栏 */
	private TextView titleView;
	/** 信息展示布局 */
	LinearLayout bindLayout;
	/** 绑定银行卡列表布局 */
	LinearLayout bindList;
	/** 未绑定银行卡列表布局 */
	LinearLayout disbindList;
	/** 未绑定银行卡布局 */
	LinearLayout disbindLayout;
	/** 消息 */
	TextView messageBottom;
	/** 绑定银行卡 */
	Button bindButton;

	/** 全局变量 */
	private IApplication app;
	/** 加载进度条悬浮框 */
	ProgressDialog loadingDialog;
	/** userInfo */
	LoginInfo userInfo;

	/** 消息传递 */
	Handler handler = new BindCardHandler(this);

	/** 事件请求 */
	private View.OnClickListener bindClickListener = new UnbindClickListener(this);
	/**
	 * Set on the bottom button in onCreate, while bindClickListener is attached only to rows of
	 * bound cards.
	 */
	private View.OnClickListener submitClickListener = new AddCardClickListener(this);

	/** 横线 */
	final View createDivider() {
		// A full-width line placed between card rows so that none is added after the last one.
		View v = new View(this);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		v.setBackgroundResource(R.drawable.linebox_line);
		return v;
	}

	/** 填充银行卡列表项及其属性 */
	private View createItemView(String text, boolean isBind) {
		TextView tv = new TextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Gives every row the same minimum tap height from CommonUtils, whatever the text size.
		tv.setMinimumHeight(CommonUtils.getDefaultSizePx(this));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setText(text);
		// Only bound cards respond to taps; unbound rows are display only.
		if (isBind) {
			tv.setOnClickListener(bindClickListener);
		}
		return tv;
	}

	/** 展示已绑定与未绑定的银行卡列表，最多可绑定10张 */
	final void showCardList(ArrayList list) {
		// Dismissed before any check so the dialog also closes when the list is null or empty.
		dismissLoading();
		if (list != null && list.size() > 0) {
			ArrayList<String> bindCards = new ArrayList<String>();
			ArrayList<String> disbindCards = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				// Status "1" goes to the bound list and "2" to the unbound list; any other status
				// is shown in neither but still counted in size below. A null status throws
				// NullPointerException here.
				if (((CardModel) list.get(i)).getStatus().equals("1")) {
					bindCards.add(((CardModel) list.get(i)).getCardNo());
				} else if (((CardModel) list.get(i)).getStatus().equals("2")) {
					disbindCards.add(((CardModel) list.get(i)).getCardNo());
				}
			}
			if (bindCards.size() > 0) {
				// Old rows are cleared because the list is rebuilt on every resume; without this,
				// rows would pile up. When a group is empty, its old rows stay but the section is
				// hidden.
				bindList.removeAllViews();
				bindLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < bindCards.size(); i++) {
					bindList.addView(createItemView(bindCards.get(i), true));
					// Dividers go only between rows, so three cards give card, line, card, line,
					// card.
					if (i < bindCards.size() - 1) {
						bindList.addView(createDivider());
					}
				}
			} else {
				bindLayout.setVisibility(View.GONE);
			}
			if (disbindCards.size() > 0) {
				disbindList.removeAllViews();
				disbindLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < disbindCards.size(); i++) {
					disbindList.addView(createItemView(disbindCards.get(i), false));
					if (i < disbindCards.size() - 1) {
						disbindList.addView(createDivider());
					}
				}
			} else {
				disbindLayout.setVisibility(View.GONE);
			}
			// Counts every card returned, whatever its status. With 7 cards, the message gets "7"
			// and "3" and the button stays enabled; with 10, it gets "10" and "0" and the button
			// is disabled.
			int size = list.size();
			messageBottom.setText(String.format(getString(R.string.bindcard_mess_bottom),
					String.valueOf(size), String.valueOf(10 - size)));
			bindButton.setEnabled(size < 10);
			return;
		}
		// With no cards, both sections are hidden and the message and button keep their previous
		// state.
		bindLayout.setVisibility(View.GONE);
		disbindLayout.setVisibility(View.GONE);
	}

	/** 转入登录界面 */
	final void reloginWithCard() {
		dismissLoading();
		showMessage(R.string.error_login_timeout);
		startActivity(new Intent(this, TordeRelSDKLoginActivity.class));
		// Finishing means Back from the login screen does not return to this stale screen.
		finish();
	}

	// The toasts and the progress dialog the screen and its handler show.
	void showToast(int textId) { Dialogs.showToast(this, textId); }
	void showMessage(int textId) { Dialogs.showMessage(this, textId); }
	void showMessage(CharSequence text) { Dialogs.showMessage(this, text); }
	/**
	 * Only creates the dialog; the caller must call show().
	 */
	ProgressDialog showProgress(String message) { return Dialogs.createProgressDialog(this, message); }

	/** 关闭窗体 */
	final void dismissLoading() {
		// Any exception from dismissing, for example on a window that is already gone, is printed
		// and ignored.
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindcard);

		titleView = (TextView) findViewById(R.id.titlebar_name);
		bindLayout = (LinearLayout) findViewById(R.id.bindcard_bind_layout);
		bindList = (LinearLayout) findViewById(R.id.bindcard_bindlist);
		disbindList = (LinearLayout) findViewById(R.id.bindcard_disbindlist);
		disbindLayout = (LinearLayout) findViewById(R.id.bindcard_disbind_layout);
		messageBottom = (TextView) findViewById(R.id.bindcard_mess_bottom);
		bindButton = (Button) findViewById(R.id.bindcard_bindcard);

		titleView.setText(R.string.bindcard_btntext);
		// The Application must implement IApplication, or this cast throws ClassCastException.
		app = (IApplication) getApplication();
		bindButton.setOnClickListener(submitClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// User info is read again on each resume, so the list reloads whenever the screen returns
		// to the foreground.
		userInfo = app.getUserInfo();
		loadingDialog = showProgress(getString(R.string.loading_wait));
		loadingDialog.show();
		// The request runs off the UI thread; a null userInfo would throw here before the thread
		// starts.
		new Thread(new CardListTask(handler, userInfo.getSesskey())).start();
	}

}
