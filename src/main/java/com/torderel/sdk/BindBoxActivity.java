/*
 * Shows the user's bound device. onCreate binds the card views, and when ensureLogin passes it
 * shows a progress dialog and starts the list fetch with BindBoxHandler, which is built with this
 * activity. showBoxList then fills the card from the list or leaves the screen. Clicks on the card
 * go to OpenDisBindBoxListener, and the last created instance is kept in the static current field.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderel.sdk.model.BindBoxItem;
import com.torderel.sdk.util.Dialogs;

import java.util.ArrayList;

public class BindBoxActivity extends BaseActivity
{

  private TextView titleText;
  private RelativeLayout bindCardLayout;
  TextView bindCardText;
  TextView otherText;
  ImageView arrowView;
  private ProgressDialog progressDialog;
  /**
   * Static, so it keeps the last created instance reachable from other code even after that screen
   * finishes.
   */
  public static Activity current;
  Handler bindBoxHandler = new BindBoxHandler(this);

  private View.OnClickListener clickListener = new OpenDisBindBoxListener(this);

  static void showBoxList(BindBoxActivity activity, ArrayList list)
  {
    activity.dismissDialogs();
    // Every item is written to the same text view in turn, so only the last one's box id stays
    // shown. Example: a list of two items shows the second id. A null or empty list shows a toast
    // and finishes the screen.
    if ((list != null) && (list.size() > 0))
    {
      for (int i = 0; i < list.size(); i++)
      {
        activity.otherText.setVisibility(View.VISIBLE);
        activity.arrowView.setVisibility(View.VISIBLE);
        activity.bindCardText.setText(((BindBoxItem) list.get(i)).getBoxId().toString());
      }
      return;
    }
    Dialogs.showToast(activity, R.string.bindbox_datanull);
    activity.finish();
  }

  /**
   * Does not override BaseActivity's private method of the same name; it only closes this class's
   * own progress dialog.
   */
  final void dismissDialogs()
  {
    try
    {
      if ((progressDialog != null) && (progressDialog.isShowing()))
      {
        progressDialog.dismiss();
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    setContentView(R.layout.bindbox);

    titleText = ((TextView)findViewById(R.id.titlebar_name));
    bindCardLayout = ((RelativeLayout)findViewById(R.id.bindcard));
    bindCardText = ((TextView)bindCardLayout.findViewById(R.id.bindcard_txt));
    otherText = ((TextView)bindCardLayout.findViewById(R.id.other));
    arrowView = ((ImageView)bindCardLayout.findViewById(R.id.right_arrow));

    titleText.setText(R.string.bindbox_btntext);

    if (ensureLogin())
    {
      progressDialog = Dialogs.createProgressDialog(this, getString(R.string.loading_wait));
      progressDialog.show();

      // The fetch runs on a worker thread and is given bindBoxHandler.
      new Thread(new BindBoxListRunnable(bindBoxHandler, user.getSesskey())).start();
    }
    // Set whether or not the login check passed.
    current = this;

    bindCardLayout.setOnClickListener(clickListener);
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
