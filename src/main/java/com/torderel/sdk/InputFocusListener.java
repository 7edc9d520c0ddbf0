/*
 * Click handler for the repayment screen's password field that swaps the system soft keyboard for
 * the activity's own keyboard view: it hides the soft input when the input method is active, turns
 * off system input for the field, and shows the keyboard view.
 */
package com.torderel.sdk;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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
    InputMethodManager localInputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (localInputMethodManager.isActive())
      localInputMethodManager.hideSoftInputFromWindow(this.activity.passwordEdit.getWindowToken(), 0);
    // TYPE_NULL stops the system keyboard from opening for this field.
    this.activity.passwordEdit.setInputType(InputType.TYPE_NULL);
    if (this.activity.keyboard.getVisibility() != View.VISIBLE)
      this.activity.keyboard.setVisibility(View.VISIBLE);
  }
}
