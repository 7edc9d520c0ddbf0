package com.torderel.sdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.TextView;

import com.torderel.sdk.util.Dialogs;

public class TipCreditActivity extends BaseActivity {
	final Handler tipHandler = new TipCreditHandler(this);
	private TextView titleView;
	ProgressDialog loadingDialog;
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditpaymoneyinfo);
		titleView = (TextView) this.findViewById(R.id.titlebar_name);
		webView = (WebView) this.findViewById(R.id.wv_creditpaymoney);
		titleView.setText(R.string.credit_usermess_title);
		loadingDialog = Dialogs.createProgressDialog(TipCreditActivity.this, getString(R.string.loading_data));
		loadingDialog.show();
		
		
		// The dialog is shown before the loader runs. The loader gets the activity, so results
		// come back through tipHandler; it runs on the UI thread, as a WebView requires.
		tipHandler.post(new TipCreditLoadTask(this));
		webView.getSettings().setBuiltInZoomControls(true); //设置显示放大缩小图标
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); //设置滚动条样式
	}
}
