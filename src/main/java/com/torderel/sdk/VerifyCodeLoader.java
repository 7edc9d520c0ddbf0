/*
 * Downloads a verification code image off the main thread and reports back through the given
 * handler. A successful download is decoded and scaled to 180 by 60 pixels, then sent as message
 * 1006 with the bitmap in obj. Every failure becomes message 1011 with no obj, and exactly one
 * message is sent per run.
 */
package com.torderel.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.sdk.net.BaseSdkException;
import com.torderel.sdk.net.MultipartHttpClient;
import com.torderel.sdk.net.SdkException;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * 加载验证码
 */
public final class VerifyCodeLoader implements Runnable {
	private Handler handler;
	/**
	 * The URL stays null with the one-argument constructor; run then replaces it with the built-in
	 * endpoint.
	 */
	private String url;
	public VerifyCodeLoader(Handler handler) {
		this.handler = handler;
	}
	public VerifyCodeLoader(Handler handler, String url) {
		this.handler = handler;
		this.url = url;
	}
	@Override
	public final void run() {
		final Message message = this.handler.obtainMessage();
		try {
			// An empty URL is treated the same as a null one.
			if (TextUtils.isEmpty(this.url)) {
				this.url = "https://203.0.113.10:8443/sdk/verifyCode.htm";
			}
			final InputStream inputStream = MultipartHttpClient.post(this.url, null);
			final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			// BitmapFactory returns null for data it cannot decode, and scaling a null bitmap
			// throws, so a bad image is also reported as 1011.
			final Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 180, 60, true);
			message.what = 1006;
			message.obj = newBitmap;
		} catch (final SdkException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final BaseSdkException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final IOException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final Exception e) {
			message.what = 1011;
			e.printStackTrace();
		}
		this.handler.sendMessage(message);
	}
}
