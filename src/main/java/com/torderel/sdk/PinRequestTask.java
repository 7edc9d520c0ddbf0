/*
 * Background job that sends the session key, pin flag, md5 content and mac as form fields to the
 * caller's URL and turns the JSON reply into one handler message. If any of the five inputs is
 * empty it sends 1045 without a request. A reply carrying status gives a mapped code and a
 * five-slot string array as obj; a null reply or one without status gives 1011. ResponseException
 * and ApiException give 1111, JSONException and any other exception give 100.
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

public final class PinRequestTask
  implements Runnable
{
  private String sessionKey;
  private String pinFlag;
  private String md5Content;
  private String mac;
  private String url;
  private Handler handler;

  public PinRequestTask(String sessionKey, String pinFlag, String md5Content, String mac, String url, Handler handler)
  {
    this.sessionKey = sessionKey;
    this.pinFlag = pinFlag;
    this.md5Content = md5Content;
    this.mac = mac;
    this.url = url;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    Message localMessage = new Message();
    if ((StringUtils.isNotEmpty(this.sessionKey)) && (StringUtils.isNotEmpty(this.md5Content)) && (StringUtils.isNotEmpty(this.pinFlag)) && (StringUtils.isNotEmpty(this.mac)) && (StringUtils.isNotEmpty(this.url)))
    {
      try
      {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(new BasicNameValuePair("sesskey", this.sessionKey));
        localArrayList.add(new BasicNameValuePair("pinFlag", this.pinFlag));
        localArrayList.add(new BasicNameValuePair("md5Content", this.md5Content));
        localArrayList.add(new BasicNameValuePair("mac", this.mac));
        JSONObject localJSONObject = HttpHelper.instance.post(this.url, localArrayList).asJson();
        if ((localJSONObject != null) && (localJSONObject.has("status")))
        {
          int i = localJSONObject.getInt("status");
          // Mapping: 1 or 101 give 3991; 102 and any status not listed give 3992; 200, 100 and 310
          // pass through as the same code. Example: status 7 becomes 3992. getInt also accepts a
          // numeric string; anything else throws JSONException and ends as 100.
          if ((i == 1) || (i == 101))
            localMessage.what = 3991;
          else if (i == 102)
            localMessage.what = 3992;
          else if (i == 200)
            localMessage.what = 200;
          else if (i == 100)
            localMessage.what = 100;
          else if (i == 310)
            localMessage.what = 310;
          else
            localMessage.what = 3992;
          // Slots: 0 money, 1 errorCode, 2 description, 3 the raw status, 4 remark. Only slot 3 is
          // always filled; missing fields leave null, so readers must check each slot.
          String[] arrayOfString = new String[5];
          if (localJSONObject.has("money"))
            arrayOfString[0] = new StringBuilder(String.valueOf(localJSONObject.getInt("money"))).toString();
          if (localJSONObject.has("errorCode"))
            arrayOfString[1] = new StringBuilder(String.valueOf(localJSONObject.getString("errorCode"))).toString();
          if (localJSONObject.has("description"))
            arrayOfString[2] = new StringBuilder(String.valueOf(localJSONObject.getString("description"))).toString();
          arrayOfString[3] = new StringBuilder(String.valueOf(i)).toString();
          if (localJSONObject.has("remark"))
            arrayOfString[4] = new StringBuilder(String.valueOf(localJSONObject.getString("remark"))).toString();
          localMessage.obj = arrayOfString;
        }
        else
        {
          localMessage.what = 1011;
        }
      }
      catch (ResponseException localResponseException)
      {
        localMessage.what = 1111;
        localResponseException.printStackTrace();
      }
      catch (ApiException localApiException)
      {
        localMessage.what = 1111;
        localApiException.printStackTrace();
      }
      catch (JSONException localJSONException)
      {
        // This reuses code 100, the same code a server status of 100 is passed through as.
        localMessage.what = 100;
        localJSONException.printStackTrace();
      }
      catch (Exception localException)
      {
        localMessage.what = 100;
        localException.printStackTrace();
      }
      this.handler.sendMessage(localMessage);
    }
    else
    {
      localMessage.what = 1045;
      this.handler.sendMessage(localMessage);
    }
  }
}
