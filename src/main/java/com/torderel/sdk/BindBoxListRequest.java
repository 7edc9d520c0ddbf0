/*
 * Runs on a worker thread to fetch the boxes bound to a session. It posts the session key to the
 * box list endpoint, turns the JSON reply into a list of BindBoxModel, and reports the outcome to
 * the handler as one Message. Exactly one message is sent per run, after the try block, so every
 * path ends in a send, including each caught exception. The receiver tells the cases apart by what
 * and, for success or a server refusal, by obj.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.model.BindBoxModel;
import com.torderel.sdk.net.BaseSdkException;
import com.torderel.sdk.net.MultipartHttpClient;
import com.torderel.sdk.net.SdkException;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindBoxListRequest implements Runnable {
    private String sesskey;
    private Handler handler;
    
    public BindBoxListRequest(Handler handler, String sesskey) {
        super();
        this.handler = handler;
        this.sesskey = sesskey;
    }
    
    @Override
    public final void run() {
        // The message is taken from the handler's pool up front so that every catch block fills in
        // this same instance before the single send at the end.
        Message message = this.handler.obtainMessage();
        try {
            Map params = new HashMap();
            params.put("sesskey", this.sesskey);
            // only the keys are logged; the session key stays out of the log
            LogUtil.debug(params.keySet().toString());
            JSONObject response = CommonUtils.readJsonObject(MultipartHttpClient.post("https://203.0.113.10:8443/sdk/viewBindBoxList.htm", params));
            LogUtil.debug(response.toString());
            // A reply without a status field is reported as 1011, the same code used for transport
            // and parse failures.
            if(response != null && response.has("status")) {
                if(response.getInt("status") == 1) {
                    if(response.has("itemsCount")) {
                        // An itemsCount of 0 still takes this branch and yields an empty list, not
                        // a 1011.
                        message.what = 1035;
                        ArrayList boxes = new ArrayList();
                        int i;
                        // items are keyed by their index: "0", "1", ...
                        for(i = 0; i < response.getInt("itemsCount"); ++i) {
                            BindBoxModel box = new BindBoxModel();
                            JSONObject item = response.getJSONObject(String.valueOf(i));
                            // A missing boxId or bindTime leaves that field unset on the model,
                            // and the box is still added to the list.
                            if(item.has("boxId")) {
                                box.setBoxId(item.getString("boxId"));
                            }
                            if(item.has("bindTime")) {
                                box.setBindTime(item.getString("bindTime"));
                            }
                            boxes.add(box);
                        }
                        message.obj = boxes;
                    }
                    else {
                        message.what = 1011;
                    }
                }
                else if(response.getInt("status") == 886) {
                    message.what = 886;
                }
                else if(response.getInt("status") == 89) {
                    // Status 89 uses the same what as success but leaves obj null, so a receiver
                    // must check obj before treating it as a list.
                    message.what = 1035;
                    message.obj = null;
                }
                else {
                    // Any other status becomes 1012, with the server's remark as obj when present;
                    // otherwise obj stays null.
                    message.what = 1012;
                    if(response.has("remark")) {
                        message.obj = response.getString("remark");
                    }
                }
            }
            else {
                message.what = 1011;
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
