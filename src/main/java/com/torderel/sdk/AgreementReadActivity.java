/*
 * Displays the agreement page bundled in the app's assets inside a WebView with built-in zoom
 * controls, sliding in from the right and, when back is pressed, out to the left.
 */
package com.torderel.sdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torderel.sdk.util.Dialogs;

public class AgreementReadActivity extends BaseActivity
{

  private TextView titleText;
  private WebView agreementView;
  // What AgreementHandler closes and shows.
  ProgressDialog progressDialog;

  /**
   * Lets code holding this activity show a toast from a string resource id.
   */
  public void showToast(int textId) { Dialogs.showToast(this, textId); }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    setContentView(R.layout.reg_agreement);

    titleText = ((TextView)findViewById(R.id.titlebar_name));
    agreementView = ((WebView)findViewById(R.id.wv_agreement));

    titleText.setText(R.string.read_agreement);
    agreementView.loadUrl("file:///android_asset/agreement.html");
    agreementView.getSettings().setBuiltInZoomControls(true);
    agreementView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
    return super.onKeyDown(keyCode, event);
  }
}
