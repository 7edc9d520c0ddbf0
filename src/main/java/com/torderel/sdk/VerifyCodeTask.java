/*
 * Background job that downloads an image by POST, decodes it, scales it to 180 by 60 pixels with
 * filtering, and sends it to the handler as obj with what 1006. Any exception gives 1011 with no
 * obj; the message is sent after the try in both cases.
 */
package com.torderel.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.torderel.sdk.http.ApiException;
import com.torderel.sdk.http.ResponseException;
import com.torderel.sdk.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

public final class VerifyCodeTask
  implements Runnable
{
  private Handler replyHandler;
  private String url;

  public VerifyCodeTask(Handler handler)
  {
    this.replyHandler = handler;
  }

  public VerifyCodeTask(Handler handler, String url)
  {
    this.replyHandler = handler;
    this.url = url;
  }

  @Override
  public final void run()
  {
    Message localMessage = this.replyHandler.obtainMessage();
    try
    {
      // Without a URL, from the one-argument constructor or an empty string, a fixed default is
      // used and stored in the field for later runs.
      if (!StringUtils.isNotEmpty(this.url))
        this.url = "https://pay.example:8443/service/verifyCode.htm";
      InputStream localInputStream = HttpHelper.instance.request(this.url, "POST").asStream();
      Bitmap localDecoded = BitmapFactory.decodeStream(localInputStream);
      localInputStream.close();
      // If the data is not an image, decodeStream returns null and createScaledBitmap throws,
      // which ends in 1011.
      Bitmap localBitmap = Bitmap.createScaledBitmap(localDecoded, 180, 60, true);
      localMessage.what = 1006;
      localMessage.obj = localBitmap;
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
    catch (IOException localIOException)
    {
      localMessage.what = 1011;
      localIOException.printStackTrace();
    }
    catch (Exception localException)
    {
      localMessage.what = 1011;
      localException.printStackTrace();
    }
    this.replyHandler.sendMessage(localMessage);
  }
}
