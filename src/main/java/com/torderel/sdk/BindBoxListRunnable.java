/*
 * Fetches the boxes bound to a session on a worker thread and reports the outcome to a handler as
 * one message. The session key is posted, the JSON reply is parsed, and the message code says how
 * it ended: 1035 with a list of items (or null when status is 89), 886 for an invalid session,
 * 1012 with the server's remark, or 1011 for a missing status, a missing count or any exception.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.torderel.sdk.http.ApiException;
import com.torderel.sdk.http.ResponseException;
import com.torderel.sdk.model.BindBoxItem;

public final class BindBoxListRunnable implements Runnable {
	
	private Handler handler;
	
	private String sessionKey;
	
	public BindBoxListRunnable(Handler handler, String sessionKey) {
		this.handler = handler;
		this.sessionKey = sessionKey;
	}

	@Override
	public final void run() {
		Message msg = handler.obtainMessage();
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("sesskey", sessionKey));
			
			JSONObject jsonObject = PayRequestBuilder.httpClient.post(
					"https://api.example:8443/app/viewBindBoxList.htm", postData).toJSONObject();
			
			if (jsonObject != null && jsonObject.has("status")) {
				if (jsonObject.getInt("status") == 1) {
					if (jsonObject.has("itemsCount")) {
						msg.what = 1035;
						ArrayList<BindBoxItem> list = new ArrayList<BindBoxItem>();
						// Items sit under the keys "0", "1", ... up to itemsCount-1, so with
						// itemsCount 2 the loop reads "0" and "1"; a missing key throws
						// JSONException and the whole result becomes 1011.
						for (int i=0; i<jsonObject.getInt("itemsCount"); i++) {
							BindBoxItem item = new BindBoxItem();
							JSONObject item_json = jsonObject.getJSONObject(""+i);
							if (item_json.has("boxId")) {
								item.setBoxId(item_json.getString("boxId"));
							}
							
							if (item_json.has("bindTime")) {
								item.setBindTime(item_json.getString("bindTime"));
							}
							
							list.add(item);
						}
						msg.obj = list;
					} else {
						msg.what = 1011;
					}
				} else if (jsonObject.getInt("status") == 886) {
					msg.what = 886;
				} else if (jsonObject.getInt("status") == 89) {
					// Status 89 still reports 1035, but with msg.obj null, so a receiver sees null
					// here rather than an empty list.
					msg.what = 1035;
					msg.obj = null;
				} else {
					msg.what = 1012;
					if (jsonObject.has("remark")) {
						msg.obj = jsonObject.getString("remark");
						
					}
				}
			} else {
				msg.what = 1011;// network error
			}
		} catch (ResponseException e) {
			msg.what = 1011;// network error
			e.printStackTrace();
		} catch (ApiException e) {
			msg.what = 1011;// network error
			e.printStackTrace();
		} catch (JSONException e) {
			msg.what = 1011;
			e.printStackTrace();
		} catch (Exception e) {
			msg.what = 1011;// network error
			e.printStackTrace();
		}
		
		// Sent exactly once, after every path, including each catch, has set msg.what.
		handler.sendMessage(msg);
	}
}
