/*
 * A dialog whose icon, title and message live in one layout inflated at construction, so the
 * setters can change them before or after the dialog is shown. onCreate installs that view. reset
 * and its three aliases put back the animated loading icon.
 */
package com.torderel.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ToastBoxDialog extends Dialog {
	
	private View contentView;
	
	public ToastBoxDialog(Context ctxt) {
		super(ctxt, R.style.cusdom_dialog_whitebg);
		LayoutInflater inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.toast_box, null);
	}
	
	public final void setIcon(int drawableId) {
		((ImageView)contentView.findViewById(R.id.toastbox_icon)).setImageResource(drawableId);
	}
	
	@Override
	public final void setTitle(int textId) {
		((TextView)contentView.findViewById(R.id.toastbox_title)).setText(textId);
	}
	
	/**
	 * Setting a message through this method also hides the bottom icon, so the two are not left
	 * visible together by this call.
	 */
	public final void setMessage(int textId) {
		((TextView)contentView.findViewById(R.id.toastbox_message)).setText(textId);
		((TextView)contentView.findViewById(R.id.toastbox_message)).setVisibility(View.VISIBLE);
		((ImageView)contentView.findViewById(R.id.toastbox_bottom_icon)).setVisibility(View.GONE);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(contentView);
	}

	/**
	 * Back to the loading state: the icon becomes the running loading animation.
	 */
	public final void reset() {
		ImageView icon = (ImageView) contentView.findViewById(R.id.toastbox_icon);
		// The cast below needs this drawable to be an AnimationDrawable, and starting it makes the
		// loading frames run.
		icon.setImageResource(R.drawable.dialog_box_loading);
		((AnimationDrawable) icon.getDrawable()).start();
	}

	public final void startLoading() {
		reset();
	}

	public final void showSpinner() {
		reset();
	}

	public final void showLoading() {
		reset();
	}
}
