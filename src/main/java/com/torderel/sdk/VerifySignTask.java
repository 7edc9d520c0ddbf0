/*
 * Sends an order's parterId, number, amount, goods name, bizType, notify URL and signature fields,
 * with the session key, to the verifySign service. It reports the outcome to the handler in one
 * Message. The constructor reads every value from the OrderInfo up front, so later changes to that
 * object do not affect the request. Status 1 with a valid serial sends 1048 with {ordSerial,
 * token}. Status 886 becomes 889, statuses 300 and 302 become 1011 with the status in arg1, and
 * any exception becomes 1011.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.http.ApiException;
import com.torderel.sdk.http.ResponseException;
import com.torderel.sdk.model.OrderInfo;
import com.torderel.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class VerifySignTask implements Runnable {

	private Handler handler;
	
	private String parterId;
	private String orderNo;
	private String orderAmount;
	private String goodsName;
	private String bizType;
	private String notifyURL;
	private String signType;
	private String signMsg;
	private String sesskey;
	
	public VerifySignTask(Handler handler, OrderInfo info) {
		this.handler = handler;
		
		this.parterId = info.getParterId();
		this.orderNo = info.getOrderNo();
		this.orderAmount = info.getOrderAmount();
		this.goodsName = info.getGoodsName();
		this.bizType = info.getBizType();
		this.notifyURL = info.getNotifyURL();
		this.signType = info.getSignType();
		this.signMsg = info.getSignMsg();
		this.sesskey = info.getSesskey();
	}
	
	@Override
	public final void run() {

		Message message = this.handler.obtainMessage();
		
		try {
			final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
			params.add(new BasicNameValuePair("sesskey", this.sesskey));
			params.add(new BasicNameValuePair("parterId", this.parterId));
			params.add(new BasicNameValuePair("orderNo", this.orderNo));
			params.add(new BasicNameValuePair("orderAmount", this.orderAmount));
			params.add(new BasicNameValuePair("goodsName", this.goodsName));
			params.add(new BasicNameValuePair("bizType", this.bizType));
			// The notifyURL field is sent under the key "notifyUrl".
			params.add(new BasicNameValuePair("notifyUrl", this.notifyURL));
			params.add(new BasicNameValuePair("signType", this.signType));
			params.add(new BasicNameValuePair("signMsg", this.signMsg));
			
			JSONObject jsonObject = SdkHttpHolder.httpClient.request("https://sdk-server.example:8443/service/verifySign.htm", params).getJsonObject();
	
			boolean hasData = true;
			if (jsonObject == null || !jsonObject.has("status")) {
				hasData = false;
			}
			if (hasData) {
				if (jsonObject.getInt("status") == 1) {
					String[] serialAndToken = new String[2];

					// getString throws JSONException when ordSerial or token is missing, and the
					// catch below reports that as 1011.
					serialAndToken[0] = jsonObject.getString("ordSerial");
					serialAndToken[1] = jsonObject.getString("token");
					boolean isSerialNo = StringUtils.isNotEmpty(serialAndToken[0]);
					
					// The serial must be non-empty and at least 18 characters long. For example, a
					// 17-character serial gives 1011 with no payload.
					if (!isSerialNo || serialAndToken[0].length() < 18 ) {
						message.what = 1011;
					} else {
						message.what = 1048;
						message.obj = serialAndToken;
					}
				} else if (jsonObject != null && jsonObject.has("status") && jsonObject.getInt("status") == 886) {
					// Status 886 is reported here under 889, unlike the tasks that pass 886 on
					// unchanged.
					message.what = 889;
				} 
				else if (jsonObject != null && jsonObject.has("status") && jsonObject.getInt("status") == 300) {
					message.what = 1011;
					// arg1 keeps the server status so a receiver can tell 300 and 302 apart from a
					// plain failure. A plain failure leaves arg1 at the 0 that obtainMessage
					// starts with.
					message.arg1 = 300;
				}
				else if (jsonObject != null && jsonObject.has("status") && jsonObject.getInt("status") == 302) {
					message.what = 1011;
					message.arg1 = 302;
				}
			}
		} catch (final ResponseException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final ApiException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final JSONException e) {
			message.what = 1011;
			e.printStackTrace();
		} catch (final Exception e) {
			message.what = 1011;
			e.printStackTrace();
		}
		this.handler.sendMessage(message);
	}

}
