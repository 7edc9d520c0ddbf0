/*
 * Background job that submits a password reset (account, mobile, verification code and new
 * password) and reports to the handler with one Message. A status that parses to 1 gives 1001. Any
 * other number gives 1012, with the server remark when present. A reply without status, a
 * non-numeric status or any caught exception gives 1011.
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

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to reset password operation
 */
public final class PasswordResetTask implements Runnable {

    private String account;
    private String mobile;
    private String verifyCode;
    private String newPassword;
    private Handler handler;

    /**
     * The values are sent unchanged; newPassword is not hashed here, so any transformation has to
     * happen before construction.
     */
    public PasswordResetTask(Handler handler, String account, String mobile, String verifyCode, String newPassword) {
        this.handler = handler;
        this.account = account;
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.newPassword = newPassword;
    }

    @Override
    public final void run() {
        Message msg = handler.obtainMessage();

        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("userAccount", account);
            parameters.put("userMob", mobile);
            parameters.put("verify", verifyCode);
            parameters.put("newPassword", newPassword);

            JSONObject result = CommonUtils.parseJson(
                    MultipartHttpClient.post("https://203.0.113.10:8443/sdk/passwordFindBack.htm", parameters));
            LogUtil.log(result.toString());
            if (result.has("status")) {
                // The status is read as a string and then parsed, so both 1 and "1" count as
                // success; a value like "abc" throws NumberFormatException, which the catch below
                // turns into 1011.
                if (Integer.parseInt(result.getString("status")) == 1) {
                    msg.what = 1001;
                } else {
                    msg.what = 1012;
                    if (result.has("remark")) {
                        msg.obj = result.getString("remark");
                    }
                }
            } else {
                msg.what = 1011;
            }
        } catch (ParseException e1) {
            msg.what = 1011;
            e1.printStackTrace();
        } catch (SdkException s) {
            msg.what = 1011;
            s.printStackTrace();
        } catch (BaseSdkException b) {
            msg.what = 1011;
            b.printStackTrace();
        } catch (NumberFormatException e2) {
            msg.what = 1011;
            e2.printStackTrace();
        } catch (JSONException e) {
            msg.what = 1011;
            e.printStackTrace();
        } catch (IOException e) {
            msg.what = 1011;
            e.printStackTrace();
        } catch (Exception e) {
            msg.what = 1011;
            e.printStackTrace();
        }

        // send reset result to UI thread
        handler.sendMessage(msg);
    }

}
