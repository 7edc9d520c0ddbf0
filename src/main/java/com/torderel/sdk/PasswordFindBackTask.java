/*
 * Background job that posts the mobile number, verification code and new password as form fields
 * to a fixed service URL, reads the reply as JSON and reports the outcome to the given handler in
 * one message. A status of 1 gives 1001; any other numeric status gives 1012 with the server's
 * remark, if present, as obj. A reply without status, or any exception, gives 1011.
 */
package com.torderel.sdk;

import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.http.ApiException;
import com.torderel.sdk.http.ResponseException;

import java.util.ArrayList;

import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class PasswordFindBackTask
  implements Runnable
{
  private Handler replyHandler;
  private String mobile;
  private String verifyCode;
  private String newPassword;

  public PasswordFindBackTask(Handler handler, String mobile, String verifyCode, String newPassword)
  {
    this.replyHandler = handler;
    this.mobile = mobile;
    this.verifyCode = verifyCode;
    this.newPassword = newPassword;
  }

  @Override
  public final void run()
  {
    // obtainMessage ties the message to replyHandler, and it is sent after the try whatever the
    // outcome, so failures still produce a reply.
    Message localMessage = this.replyHandler.obtainMessage();
    try
    {
      ArrayList localArrayList = new ArrayList();
      localArrayList.add(new BasicNameValuePair("userMob", this.mobile));
      localArrayList.add(new BasicNameValuePair("verify", this.verifyCode));
      localArrayList.add(new BasicNameValuePair("newPassword", this.newPassword));
      JSONObject localJSONObject = HttpHelper.instance.post("https://pay.example:8443/service/passwordFindBack.htm", localArrayList).asJson();
      if (localJSONObject.has("status"))
      {
        // status is read as text and parsed, so "1" gives 1001 and "0" gives 1012, while a
        // non-numeric value throws NumberFormatException and ends as 1011.
        if (Integer.parseInt(localJSONObject.getString("status")) == 1)
        {
          localMessage.what = 1001;
        }
        else
        {
          localMessage.what = 1012;
          if (localJSONObject.has("remark"))
            localMessage.obj = localJSONObject.getString("remark");
        }
      }
      else
        localMessage.what = 1011;
    }
    catch (ParseException localParseException)
    {
      localMessage.what = 1011;
      localParseException.printStackTrace();
    }
    catch (ResponseException localResponseException)
    {
      localMessage.what = 1011;
      localResponseException.printStackTrace();
    }
    catch (ApiException localApiException)
    {
      localMessage.what = 1011;
      localApiException.printStackTrace();
    }
    catch (NumberFormatException localNumberFormatException)
    {
      localMessage.what = 1011;
      localNumberFormatException.printStackTrace();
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
    this.replyHandler.sendMessage(localMessage);
  }
}
