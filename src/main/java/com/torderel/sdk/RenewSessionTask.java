/*
 * Fetches box randoms from the server and reports exactly one Message to the given handler: 1048
 * with the randoms, 886 for an expired session, and 1011 for anything else. run builds the form
 * parameters, posts them through the shared HttpHelper requester and maps the JSON reply to a
 * message code. Any exception also ends in 1011. Callers construct it with a handler, a session
 * key and a box id, then start it on a thread.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.http.ApiException;
import com.torderel.sdk.http.ResponseException;
import com.torderel.sdk.util.StringUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests box randoms for this session and boxId, always sending source "sdk".
 */
public final class RenewSessionTask
  implements Runnable
{
  private Handler replyHandler;
  private String sessionKey;
  private String boxId;

  public RenewSessionTask(Handler handler, String sessionKey, String boxId)
  {
    this.replyHandler = handler;
    this.sessionKey = sessionKey;
    this.boxId = boxId;
  }

  @Override
  public final void run()
  {
    // Obtained before the try, so every branch and every catch fills this same object and the
    // single send at the end always runs.
    Message localMessage = this.replyHandler.obtainMessage();
    try
    {
      ArrayList localArrayList = new ArrayList();
      localArrayList.add(new BasicNameValuePair("sesskey", this.sessionKey));
      localArrayList.add(new BasicNameValuePair("boxId", this.boxId));
      localArrayList.add(new BasicNameValuePair("source", "sdk"));
      // The reply may be null, so each branch below tests for null before reading fields.
      JSONObject localJSONObject = HttpHelper.instance.post("https://pay.example:8443/service/getBoxRandoms.htm", localArrayList).asJson();
      // Success needs status 1 and a non-empty boxRandomNum. obj is {boxRandomNum,
      // orderSerialRandom}, with the second set to "" when absent.
      if ((localJSONObject != null) && (localJSONObject.has("status")) && (localJSONObject.has("boxRandomNum")) && (localJSONObject.getInt("status") == 1))
      {
        String boxRandomNum = localJSONObject.getString("boxRandomNum");
        // A present but empty boxRandomNum still ends in 1011, with no obj set.
        if (StringUtils.isNotEmpty(boxRandomNum))
        {
          String orderSerialRandom = localJSONObject.has("orderSerialRandom") ? localJSONObject.getString("orderSerialRandom") : "";
          localMessage.what = 1048;
          localMessage.obj = new String[] { boxRandomNum, orderSerialRandom };
        }
        else
        {
          localMessage.what = 1011;
        }
      }
      else if ((localJSONObject != null) && (localJSONObject.has("status")) && (localJSONObject.getInt("status") == 886))
      {
        // Status 886 is passed on as 886, which the box handler treats as logout.
        localMessage.what = 886;
      }
      else
      {
        // Any other reply, including status 1 without boxRandomNum, posts 1011.
        localMessage.what = 1011;
      }
    }
    catch (ResponseException localResponseException)
    {
      // All four catches post 1011; they differ only in the exception type printed.
      localMessage.what = 1011;
      localResponseException.printStackTrace();
    }
    catch (ApiException localApiException)
    {
      localMessage.what = 1011;
      localApiException.printStackTrace();
    }
    catch (JSONException localJSONException)
    {
      localMessage.what = 1011;
      localJSONException.printStackTrace();
    }
    catch (Exception localException)
    {
      localMessage.what = 1011;
      localException.printStackTrace();
    }
    // Outside the try, so a failed request still reaches the handler instead of leaving it
    // waiting.
    this.replyHandler.sendMessage(localMessage);
  }
}
