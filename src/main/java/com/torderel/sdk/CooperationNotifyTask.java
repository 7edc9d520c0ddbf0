/*
 * Fire-and-forget job that posts an order notification (serial, partner id, order number, amount,
 * sign type and signature) and logs the reply. It holds no handler, so the caller gets no outcome
 * back. Every caught exception is printed and swallowed inside run, so a failed notification
 * leaves no trace beyond the log output.
 */
package com.torderel.sdk;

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

public final class CooperationNotifyTask implements Runnable {

    private String orderSerial;

    private String parterId;

    private String orderNo;

    private String orderAmount;

    private String signType;

    private String signMsg;

    /**
     * All six values are stored as given and sent unchanged under the form field names used in
     * run; no formatting or checking of amount or signature happens here.
     */
    public CooperationNotifyTask(String orderSerial, String parterId, String orderNo, String orderAmount,
            String signType, String signMsg) {
        this.orderSerial = orderSerial;
        this.parterId = parterId;
        this.orderNo = orderNo;
        this.orderAmount = orderAmount;
        this.signType = signType;
        this.signMsg = signMsg;
    }

    @Override
    public final void run() {
        try {
            final Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("orderSerial", orderSerial);
            parameters.put("parterId", parterId);
            parameters.put("orderNo", orderNo);
            parameters.put("orderAmount", orderAmount);
            parameters.put("signType", signType);
            parameters.put("signMsg", signMsg);
            LogUtil.log(parameters.toString());

            // The parsed reply is only logged and never inspected, so a status that reports
            // failure is treated the same as success.
            JSONObject result = CommonUtils.parseJson(
                    MultipartHttpClient.post("https://203.0.113.10:8443/sdk/cooperationNotify.htm", parameters));
            LogUtil.log(result.toString());
        } catch (SdkException s) {
            s.printStackTrace();
        } catch (BaseSdkException b) {
            b.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 不向UI主线程发送消息，不需要刷新界面信息
    }

}
