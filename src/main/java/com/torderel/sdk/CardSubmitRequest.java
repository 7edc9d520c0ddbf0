package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.net.MultipartHttpClient;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the card-binding call whether the swiped card (masked number) is bound to the user,
 * binding nothing: bindType "2". Sends one message on every path: 1027 bound (the payment goes
 * on), 1028 not bound (the screen offers to bind it), 10271 being unbound, 886 session expired,
 * 1029 refused (obj = remark), 1011 network error or a reply without status.
 */
public final class CardSubmitRequest implements Runnable {

    private String sesskey;

    private String cardNo;

    private Handler handler;

    public CardSubmitRequest(Handler handler, String sesskey, String cardNo) {
        this.handler = handler;
        this.sesskey = sesskey;
        this.cardNo = cardNo;
    }

    @Override
    public final void run() {
        Message msg = handler.obtainMessage();

        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sesskey", sesskey);
            parameters.put("cardNo", cardNo);
            parameters.put("bank", "");
            parameters.put("bindType", "2");
            JSONObject result = CommonUtils.parseJson(
                    MultipartHttpClient.post("https://203.0.113.10:8443/sdk/bindCard.htm", parameters));
            LogUtil.log(result.toString());

            // status 1 bound, 89 no such card bound (as viewCardList), 2 unbinding (as a card's
            // status in viewCardList)
            int status = result.getInt("status");
            if (status == 1) {
                msg.what = 1027;
            } else if (status == 89) {
                msg.what = 1028;
            } else if (status == 2) {
                msg.what = 10271;
            } else if (status == 886) {
                msg.what = 886;
            } else {
                msg.what = 1029;
                if (result.has("remark")) {
                    msg.obj = result.get("remark");
                }
            }
        } catch (Exception e) {
            msg.what = 1011;
            e.printStackTrace();
        }

        handler.sendMessage(msg);
    }

}
