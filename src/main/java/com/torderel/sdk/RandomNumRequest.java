/*
 * Fetches a random number for a box and partner on a worker thread and sends one message to the
 * handler with the result. Status 1 with a random number of at least 18 characters yields 1046
 * with the string as obj. Status 886 yields 886, and every other reply or error yields 1011.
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

public final class RandomNumRequest implements Runnable {
    private String boxId;
    private String parterId;
    private Handler handler;
    
    public RandomNumRequest(Handler handler, String boxId, String parterId) {
        super();
        this.handler = handler;
        this.boxId = boxId;
        this.parterId = parterId;
    }
    
    @Override
    public final void run() {
        Message message = this.handler.obtainMessage();
        try {
            Map params = new HashMap();
            params.put("boxId", this.boxId);
            params.put("parterId", this.parterId);
            LogUtil.debug(params.toString());
            JSONObject response = CommonUtils.readJsonObject(MultipartHttpClient.post("https://203.0.113.10:8443/sdk/getRandoms.htm", params));
            LogUtil.debug(response.toString());
            if(response != null && response.has("status") && response.getInt("status") == 1) {
                // getString throws JSONException when randomNum is absent, so such a reply lands
                // in the 1011 catch.
                String randomNum = response.getString("randomNum");
                // A value shorter than 18 characters is handled like a failed request; for
                // example, a 16-character value gives 1011.
                if(CommonUtils.isNotEmpty(randomNum) && randomNum.length() >= 18) {
                    message.what = 1046;
                    message.obj = randomNum;
                }
                else {
                    message.what = 1011;
                }
            }
            else if(response == null || !response.has("status") || response.getInt("status") != 886) {
                message.what = 1011;
            }
            else {
                message.what = 886;
            }
        }
        catch(SdkException e) {
            message.what = 1011;
            e.printStackTrace();
        }
        catch(BaseSdkException e) {
            message.what = 1011;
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
        this.handler.sendMessage(message);
    }
}
