/*
 * Screen for adding a bank card through a card reader that is driven by AudioCardReader and by
 * AudioSender playing an encoded signal. onCreate wires the views, builds the broadcast receiver
 * and wait dialog, and posts 11100 or 800 to BindCardAddHandler, depending on BoxState. While the
 * screen is in the foreground, the receiver turns "com.torderel.sdk.authibox" broadcasts into 800
 * or 801 messages for the same handler. startReadCard releases the current reader and sender, then
 * starts a fresh reader with command 10013 and plays the signal. onPause unregisters the receiver
 * and closes the reader, so onResume must register it again.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torderel.sdk.io.AudioCardReader;
import com.torderel.sdk.io.AudioSender;
import com.torderel.sdk.io.CardInfo;
import com.torderel.sdk.io.SignalEncoder;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.DialogUtil;

/**
 * 添加银行卡页面
 * 
 * 
 */
public class BindCardAddActivity extends Activity {

	/* 标题栏 */
	private TextView titleView;
	/** 输入银行卡号 */
	EditText cardNumEdit;
	/** 确认 */
	private Button submitButton;

	/** 全局变量 */
	private IApplication app;
	/** 加载提示等待框 */
	ToastBoxDialog waitDialog;
	/** 加载进度条悬浮框 */
	ProgressDialog progressDialog;
	/** 卡片信息 */
	CardInfo cardInfo;
	/** 传递消息 */
	Handler handler = new BindCardAddHandler(this);
	/** 音频转换数据 */
	AudioSender boxSession = new AudioSender();
	/** BoxConnection */
	AudioCardReader boxConnection = new AudioCardReader(handler);
	/** 用户信息 */
	LoginInfo userInfo;

	/** 监听器类 */
	private View.OnClickListener submitClickListener = new BindCardSubmitListener(this);

	/** 认证广播接收器 */
	private BindCardBoxReceiver boxReceiver;

	/** 关闭窗口 */
	final void dismissDialogs() {
		// Each dialog has its own try, so a failure closing the wait dialog does not leave the
		// progress dialog open.
		try {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 发送认证结果 */
	final void sendAuthResult() {
		// Only a connected box whose authState is 1 posts 11100; every other case posts 800.
		if (BoxState.isConnected && BoxState.authState == 1) {
			Message msg = handler.obtainMessage();
			msg.what = 11100;
			handler.sendMessage(msg);
		} else {
			Message msg = handler.obtainMessage();
			msg.what = 800;
			handler.sendMessage(msg);
		}
	}

	/** 关闭刷卡器 */
	final void closeBox() {
		// The stop and release calls share one try, so an exception in any of them skips the ones
		// after it. Only boxConnection is null-checked.
		if (boxConnection != null) {
			try {
				boxConnection.stop();
				boxConnection.release();
				boxSession.stopPlayback();
				boxSession.track.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 显示等待框 */
	final void showWaitDialog() {
		// waitDialog is created in onCreate, so this must not run earlier.
		if (!waitDialog.isShowing()) {
			waitDialog.show();
		}
	}

	/** 重新连接刷卡器并发送刷卡指令 */
	final void startReadCard() {
		// The old reader and audio track are released before new ones are built, so two sets are
		// never held at once.
		closeBox();
		boxConnection = new AudioCardReader(handler);
		boxConnection.setCommand(10013);
		boxSession = new AudioSender();
		boxConnection.start();
		// Splits the 18-character string into a 12-character head and a 6-character tail for the
		// encoder.
		String head = "000000000000000000".substring(0, 12);
		String tail = "000000000000000000".substring(12, 18);
		SignalEncoder encoder = new SignalEncoder();
		encoder.setHead(head);
		encoder.setTail(tail);
		short[] signal = encoder.encode();
		boxSession.play(signal);
	}

	/** 网络错误 */
	final void onNetError() {
		dismissDialogs();
		finish();
		// The message still uses this activity's context after finish() is called.
		DialogUtil.showMessage(this, R.string.auth_neterror);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindcardadd);
		titleView = (TextView) findViewById(R.id.titlebar_name);
		cardNumEdit = (EditText) findViewById(R.id.bindcard_cardnum);
		submitButton = (Button) findViewById(R.id.bindcard_submit);

		titleView.setText(R.string.bindcard_bind);

		boxReceiver = new BindCardBoxReceiver(this);

		app = (IApplication) getApplication();
		userInfo = app.getUserInfo();
		this.waitDialog = new ToastBoxDialog(this);
		sendAuthResult();
		submitButton.setOnClickListener(submitClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume, as onPause drops it.
		IntentFilter filterIntent = new IntentFilter();
		filterIntent.addAction("com.torderel.sdk.authibox");
		CommonUtils.registerPrivateReceiver(this, boxReceiver, filterIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is caught here.
			unregisterReceiver(boxReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeBox();
	}

	/**
	 * 银行卡广播类
	 * 
	 */
	public static class BindCardBoxReceiver extends BroadcastReceiver {

		/**
		 * Kept only to reach the activity's handler from onReceive.
		 */
		private BindCardAddActivity activity;

		public BindCardBoxReceiver(BindCardAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.torderel.sdk.authibox")) {
				// A "0" extra posts 800; any other value posts 801. A missing "msg" extra, or a
				// null action in the line above, throws NullPointerException.
				if (intent.getStringExtra("msg").equals("0")) {
					/** 认证成功 **/
					Message msg = activity.handler.obtainMessage();
					msg.what = 800;
					activity.handler.sendMessage(msg);
				} else {
					/** 认证失败 **/
					Message msg = activity.handler.obtainMessage();
					msg.what = 801;
					activity.handler.sendMessage(msg);
				}
			}
		}
	}
}
