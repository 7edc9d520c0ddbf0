package com.torderel.sdk;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * On click, hides the system keyboard and shows the in-app keyboard view for passwordEdit.
 */
final class InputFocusListener
  implements View.OnClickListener
{
  private ConfirmRepaymentActivity activity;

  InputFocusListener(ConfirmRepaymentActivity paramConfirmRepaymentActivity)
  {
    this.activity = paramConfirmRepaymentActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)this.activity.getSystemService("input_method");
    if (localInputMethodManager.isActive())
      localInputMethodManager.hideSoftInputFromWindow(this.activity.passwordEdit.getWindowToken(), 0);
    // Input type 0 stops the system keyboard from opening for this field. Visibility 0 is
    // View.VISIBLE.
    this.activity.passwordEdit.setInputType(0);
    if (this.activity.keyboard.getVisibility() != 0)
      this.activity.keyboard.setVisibility(0);
  }
}
