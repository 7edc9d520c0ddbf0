/*
 * Runnable that posts the session key, mobile number and message tag to the gateway's sendSMS
 * endpoint through the shared client in PayRequestBuilder, then reports to the given Handler with
 * one message. Status 1 becomes 1006, 886 stays 886, and any other status becomes 1021 carrying
 * the server remark when present. A null response, a missing status or any exception becomes 1011.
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

public final class SmsSendTask implements Runnable {

    private Handler handler;
    private String sesskey;
    private String mobile;
    private String messageTag;

    public SmsSendTask(final Handler handler, String sesskey, final String mobile, String messageTag) {
        this.handler = handler;
        this.sesskey = sesskey;
        this.mobile = mobile;
        this.messageTag = messageTag;
    }

    @Override
    public final void run() {
        // The message is obtained before the try so that every path, including the catches, sends
        // exactly one message.
        Message msg = handler.obtainMessage();

        try {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("sesskey", sesskey));
            parameters.add(new BasicNameValuePair("userMob", mobile));
            parameters.add(new BasicNameValuePair("messageTag", messageTag));
            JSONObject json = PayRequestBuilder.httpClient.post("https://www.paygate.example:8443/gateway/sendSMS.htm", parameters).getJson();
            // 1011 is preset so that a response without a usable status falls back to the
            // network-error code.
            msg.what = 1011;
            if (json != null && json.has("status")) {
                int status = json.getInt("status");
                if (status == 1) {
                    msg.what = 1006;
                } else if (status == 886) {
                    msg.what = 886;
                } else {
                    msg.what = 1021;
                    // Without a remark msg.obj stays null, and RegisterHandler then shows its
                    // default verification-failure text.
                    if (json.has("remark")) {
                        msg.obj = json.getString("remark");
                    }
                }
            } else {// 错误信息丢失
            	msg.what = 1011;
            }
        } catch (ResponseException e) {
        	msg.what = 1011;
            e.printStackTrace();
        } catch (ApiException e) {
        	msg.what = 1011;
            e.printStackTrace();
        } catch (JSONException e) {
        	msg.what = 1011;
            e.printStackTrace();
        } catch (Exception e) {
        	msg.what = 1011;
            e.printStackTrace();
        }
        handler.sendMessage(msg);
    }
}
