/*
 * On click, closes the activity's alert dialog and then sends code 9102 to that activity's
 * handler, in that order.
 */
package com.torderel.sdk;

import android.view.View;

final class BindBoxCancelListener
  implements View.OnClickListener
{
  private BaseActivity activity;

  BindBoxCancelListener(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.alertDialog.dismiss();
    this.activity.handler.sendEmptyMessage(9102);
  }
}
