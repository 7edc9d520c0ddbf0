/*
 * Background job that posts a card bind or unbind request with the session key and reports the
 * outcome to a Handler as a single Message. A bindType of "1" selects binding and maps success to
 * 1024 and failure to 1029; any other value maps to 1025 and 1030. Server status 886 passes
 * through as 886, and any caught exception becomes 1011. The server's remark, when present, is
 * carried in msg.obj for the handler to show.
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

public final class BindCardTask implements Runnable {

    private String sesskey;

    private String cardNo;

    private String bank;

    private String bindType; // 1:绑定,否则解绑

    private Handler handler;

    public BindCardTask(Handler handler, String sesskey, String cardNo, String bank, String bindType) {
        this.handler = handler;
        this.sesskey = sesskey;
        this.cardNo = cardNo;
        this.bank = bank;
        this.bindType = bindType;
    }

    @Override
    public final void run() {
        // Obtained from the handler so that the sendMessage after the try block reaches that
        // handler's thread whichever branch set the code.
        Message msg = handler.obtainMessage();

        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sesskey", sesskey);
            parameters.put("cardNo", cardNo);
            parameters.put("bank", bank);
            parameters.put("bindType", bindType);
            JSONObject result = CommonUtils.parseJson(
                    MultipartHttpClient.post("https://203.0.113.10:8443/sdk/bindCard.htm", parameters));
            LogUtil.log(result.toString());

            // Example: status 1 with bindType "0" gives 1025, which BindCardHandler answers by
            // reloading the card list on a new thread.
            if (result != null && result.has("status")
                    && result.getInt("status") == 1) {
                if (bindType.equals("1")) {
                    msg.what = 1024;
                } else {
                    msg.what = 1025;
                }
            } else if (result != null && result.has("status")
                    && result.getInt("status") == 886) {
                msg.what = 886;
            } else {
                if (bindType.equals("1")) {
                    msg.what = 1029;
                } else {
                    msg.what = 1030;
                }
            }
            // The remark is attached for success and failure alike, and both handlers cast it to
            // String when they read it.
            if (result.has("remark")) {
                msg.obj = result.get("remark");
            }
        } catch (SdkException s) {
            msg.what = 1011;
            s.printStackTrace();
        } catch (BaseSdkException b) {
            msg.what = 1011;
            b.printStackTrace();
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

        handler.sendMessage(msg);
    }

}
