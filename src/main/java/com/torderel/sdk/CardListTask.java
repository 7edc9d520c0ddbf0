/*
 * Background job that fetches the bound cards for a session key and posts one Message to the given
 * handler. Status 1 with an itemsCount builds a CardModel list from entries keyed "0", "1", and so
 * on, and sends it as 1026. Status 89 sends 1026 with a null list, 886 passes through, and other
 * statuses send 1012 with the remark. A status-1 reply without itemsCount, and any caught
 * exception, send 1011.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.model.CardModel;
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

public final class CardListTask implements Runnable {

    private String sesskey;

    private Handler handler;

    public CardListTask(Handler handler, String sesskey) {
        this.handler = handler;
        this.sesskey = sesskey;
    }

    @Override
    public final void run() {
        Message msg = handler.obtainMessage();

        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("sesskey", sesskey);
            JSONObject result = CommonUtils.parseJson(
                    MultipartHttpClient.post("https://203.0.113.10:8443/sdk/viewCardList.htm", parameters));
            LogUtil.log(result.toString());

            if (result != null && result.has("status")
                    && result.getInt("status") == 1) {
                // itemsCount gives the number of entries to read; with itemsCount 2 the loop reads
                // keys "0" and "1". If a key is missing, JSONException is thrown and the whole
                // reply becomes 1011 with no partial list.
                if (result.has("itemsCount")) {
                    msg.what = 1026;
                    int length = result.getInt("itemsCount");
                    ArrayList<CardModel> array = new ArrayList<CardModel>();
                    for (int i = 0; i < length; i++) {
                        CardModel card = new CardModel();
                        JSONObject object = result.getJSONObject(i + ""); // 用下标取值
                        // Fields missing from an entry leave that CardModel property unset instead
                        // of failing.
                        if (object.has("cardNo")) {
                            card.setCardNo(object.getString("cardNo"));
                        }
                        if (object.has("bindTime")) {
                            card.setBindTime(object.getString("bindTime"));
                        }
                        if (object.has("status")) {
                            // The status is read as an int and stored as its decimal string, so 1
                            // becomes "1".
                            card.setStatus(object.getInt("status") + "");
                        }
                        array.add(card);
                    }
                    msg.obj = array;
                } else {
                    msg.what = 1011;
                }
            } else if (result != null && result.has("status")
                    && result.getInt("status") == 886) {
                msg.what = 886;
            } else if (result != null && result.has("status")
                    && result.getInt("status") == 89) {
                // Status 89 is delivered as an empty result: 1026 with a null obj, which
                // BindCardHandler passes straight to showCardList.
                msg.what = 1026;
                msg.obj = null;
            } else {
                msg.what = 1012;
                if (result.has("remark")) {
                    msg.obj = result.getString("remark");
                }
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
