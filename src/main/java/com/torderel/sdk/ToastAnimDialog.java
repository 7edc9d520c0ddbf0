/*
 * Builds an animated status dialog whose content view is inflated in the constructor. That lets
 * callers change its icon and message before or after showing it, while onCreate only attaches the
 * view. The loading animation starts 50 ms after the drawable is set, through a posted
 * AnimationStartTask. The success icon replaces the drawable in the same ImageView.
 */
package com.torderel.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ToastAnimDialog extends Dialog
{
  private View contentView;

  public ToastAnimDialog(Context paramContext)
  {
    super(paramContext, R.style.cusdom_dialog_whitebg);
    // Inflated with a null parent, because setContentView attaches it later in onCreate.
    this.contentView = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_anim_box, null);
  }

  public final void startLoadingAnimation()
  {
    ImageView localImageView = (ImageView)this.contentView.findViewById(R.id.toastbox_anim);
    localImageView.setImageResource(R.drawable.dialog_box_loading);
    // new Handler() binds to the calling thread's looper, so this method must be called from a
    // thread that has one, such as the UI thread.
    new Handler().postDelayed(new AnimationStartTask(this, localImageView), 50L);
  }

 /**显示提示文字*/
  public final void showMessage(int textId)
  {
    ((TextView)this.contentView.findViewById(R.id.toastbox_message)).setText(textId);
    ((TextView)this.contentView.findViewById(R.id.toastbox_message)).setVisibility(View.VISIBLE);
  }

  /**
   * Swaps only the icon; any message text already set stays visible.
   */
  public final void showSuccessIcon()
  {
    ((ImageView)this.contentView.findViewById(R.id.toastbox_anim)).setImageResource(R.drawable.toastbox_auth_success);
  }

  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(this.contentView);
  }

  /**
   * Restarting means putting the loading drawable back and starting its animation again.
   */
  public final void reset()
  {
    startLoadingAnimation();
  }

  public final void setText(int textId)
  {
    showMessage(textId);
  }

  /** The success icon takes the place of the loading animation. */
  public final void stopLoadingAnimation()
  {
    showSuccessIcon();
  }
}
