/*
 * Registers an account with an SMS verify code on a worker thread. It posts the account, password,
 * code and mobile to the register endpoint and sends one message to the handler. Status 1 gives
 * 1001, and any other status gives 1012 with the server's remark as obj. Network, parse and other
 * failures give 1011.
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

public final class RegisterWithSmsRequest implements Runnable {
    private String userAccount;
    private String password;
    private String verify;
    private String userMob;
    private Handler handler;
    
    public RegisterWithSmsRequest(Handler handler, String userAccount, String password, String verify, String userMob) {
        super();
        this.handler = handler;
        this.userAccount = userAccount;
        this.password = password;
        this.verify = verify;
        this.userMob = userMob;
    }
    
    @Override
    public final void run() {
        Message message = this.handler.obtainMessage();
        try {
            Map params = new HashMap();
            params.put("userAccount", this.userAccount);
            params.put("password", this.password);
            params.put("verify", this.verify);
            params.put("userMob", this.userMob);
            // only the keys are logged; the password stays out of the log
            LogUtil.debug(params.keySet().toString());
            JSONObject response = CommonUtils.readJsonObject(MultipartHttpClient.post("https://203.0.113.10:8443/sdk/registerWithSms.htm", params));
            LogUtil.debug(response.toString());
            // A reply with no status field sets neither what nor obj, so the message goes out as
            // it was obtained from the handler.
            if(response.has("status")) {
                // status is read as a string and parsed, so "1" succeeds and a non-numeric value
                // throws NumberFormatException, which becomes 1011.
                if(Integer.parseInt(response.getString("status")) == 1) {
                    message.what = 1001;
                }
                else {
                    message.what = 1012;
                    // getString throws JSONException when remark is absent, so a refusal without a
                    // remark is reported as 1011 rather than 1012.
                    message.obj = response.getString("remark");
                }
            }
        }
        catch(NumberFormatException e) {
            message.what = 1011;
            e.printStackTrace();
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
