/*
 * Posts a PIN confirmation to a caller-supplied URL on a worker thread and reports the outcome to
 * the handler as one message. All five inputs must be non-empty; otherwise no request is made and
 * 1045 is sent. The JSON status is mapped onto message codes. Unlisted statuses carry an array of
 * error code, description and status as obj, and the SDK's own exceptions get a different code
 * from parse and IO errors.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.net.BaseSdkException;
import com.torderel.sdk.net.MultipartHttpClient;
import com.torderel.sdk.net.SdkException;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PinSubmitRequest implements Runnable {
    private String sesskey;
    private String pinFlag;
    private String md5Content;
    private String mac;
    private String url;
    private Handler handler;
    
    public PinSubmitRequest(Handler handler, String sesskey, String pinFlag, String md5Content, String mac, String url) {
        super();
        this.handler = handler;
        this.sesskey = sesskey;
        this.pinFlag = pinFlag;
        this.md5Content = md5Content;
        this.mac = mac;
        this.url = url;
    }
    
    @Override
    public final void run() {
        // Unlike the other requests, this Message is created directly rather than obtained from
        // the handler; sendMessage sets its target.
        Message message = new Message();
        // url is checked with the rest, though it is the endpoint and not a posted field.
        if(CommonUtils.isNotEmpty(this.sesskey) && CommonUtils.isNotEmpty(this.md5Content) && CommonUtils.isNotEmpty(this.pinFlag) && CommonUtils.isNotEmpty(this.mac) && CommonUtils.isNotEmpty(this.url)) {
            try {
                Map params = new HashMap();
                params.put("sesskey", this.sesskey);
                params.put("pinFlag", this.pinFlag);
                params.put("md5Content", this.md5Content);
                params.put("mac", this.mac);
                // only the keys are logged; the values carry session and PIN data
                LogUtil.debug(params.keySet().toString());
                JSONObject response = CommonUtils.readJsonObject(MultipartHttpClient.post(this.url, params));
                LogUtil.debug(String.valueOf(response));
                if(response != null && response.has("status")) {
                    int status = response.getInt("status");
                    // Statuses 1 and 101 share 3991. 102 and every unlisted status share 3992, and
                    // only the unlisted ones carry details in obj.
                    if(status == 1 || status == 101) {
                        message.what = 3991;
                    }
                    else if(status == 102) {
                        message.what = 3992;
                    }
                    else if(status == 200) {
                        // Statuses 200 and 100 are passed through unchanged as the what value.
                        message.what = 200;
                    }
                    else if(status == 100) {
                        message.what = 100;
                    }
                    else {
                        message.what = 3992;
                        // error code, description and status for the failure message
                        String[] details = new String[3];
                        // Missing fields leave null entries, while the status slot is always
                        // filled; for status 5 with only errorCode "E1", obj is {"E1", null, "5"}.
                        if(response.has("errorCode")) {
                            details[0] = new StringBuilder().append(response.getString("errorCode")).toString();
                        }
                        if(response.has("description")) {
                            details[1] = new StringBuilder().append(response.getString("description")).toString();
                        }
                        details[2] = new StringBuilder().append(status).toString();
                        message.obj = details;
                    }
                }
                else {
                    message.what = 1111;
                }
            }
            catch(SdkException e) {
                // The SDK exceptions map to 1111, the same code as a reply without status, while
                // JSON, IO and other errors map to 1011.
                message.what = 1111;
                e.printStackTrace();
            }
            catch(BaseSdkException e) {
                message.what = 1111;
                e.printStackTrace();
            }
            catch(JSONException e) {
                message.what = 1011;
                e.printStackTrace();
            }
            catch(IOException e) {
                message.what = 1011;
                e.printStackTrace();
            }
            catch(Exception e) {
                message.what = 1011;
                e.printStackTrace();
            }
            // Every outcome of the request branch ends in this one send.
            this.handler.sendMessage(message);
        }
        else {
            message.what = 1045;
            this.handler.sendMessage(message);
        }
    }
}
