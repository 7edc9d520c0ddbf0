/*
 * Builds a styled dialog from R.layout.dialog. Its icon, title, message and two buttons are looked
 * up once in the constructor and then set through the setters before the dialog is shown. Setting
 * a message reveals the content panel and divider line and hides the padding view. Setting a
 * button listener makes that button visible, and the submit and cancel variants also set its
 * label. The left button serves as the positive or submit button and the right one as the negative
 * or cancel button. onCreate attaches the view and sets the window to 85% of the display width.
 */
package com.torderel.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class CustomDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private ImageView iconView;
	private Button leftButton;
	private Button rightButton;
	private View contentView;
	private Context context;

	public CustomDialog(Context context) {
		super(context, R.style.cusdom_dialog);
		this.context = context;
		// The layout is inflated here rather than in onCreate so the setters can change its views
		// before the dialog is first shown. onCreate only attaches this same view.
		contentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog, null);
		this.iconView = (ImageView) contentView.findViewById(R.id.dialog_icon);
		this.titleView = (TextView) contentView.findViewById(R.id.dialog_title);
		this.messageView = (TextView) contentView.findViewById(R.id.dialog_message);
		this.leftButton = (Button) contentView.findViewById(R.id.dialog_btnleft);
		this.rightButton = (Button) contentView.findViewById(R.id.dialog_btnright);
	}

	public static void createCenteredParams() {
		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT)
				.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
	}

	public final void showWarningIcon() {
		this.iconView.setImageResource(R.drawable.icon_warning);
	}

	/**
	 * Makes the same layout changes as setMessage(String) but takes the text from a string
	 * resource. The panel, line and padding toggles in the two methods must stay the same.
	 */
	public final void setMessageResource(int messageId) {
		final LinearLayout _panel = (LinearLayout) this.contentView
				.findViewById(R.id.contentPanel);
		_panel.setVisibility(View.VISIBLE);
		((LinearLayout) this.contentView.findViewById(R.id.dialog_line))
				.setVisibility(View.VISIBLE);
		this.contentView.findViewById(R.id.dialog_padding).setVisibility(
				View.GONE);
		this.messageView.setText(this.context.getString(messageId));
	}

	/**
	 * Sets only visibility and the listener; the button keeps the label the layout gives it.
	 */
	public final void setLeftButtonListener(View.OnClickListener listener) {
		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setOnClickListener(listener);
	}

	public final void setMessage(String message) {
		final LinearLayout _panel = (LinearLayout) this.contentView
				.findViewById(R.id.contentPanel);
		_panel.setVisibility(View.VISIBLE);
		((LinearLayout) this.contentView.findViewById(R.id.dialog_line))
				.setVisibility(View.VISIBLE);
		this.contentView.findViewById(R.id.dialog_padding).setVisibility(
				View.GONE);
		this.messageView.setText(message);
	}

	/**
	 * Uses the left button with the submit label. Calling this after setLeftButtonListener
	 * replaces that listener, and calling setLeftButtonListener afterwards leaves the submit label
	 * in place.
	 */
	public final void showSubmitButton(View.OnClickListener listener) {
		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setText(this.context.getString(R.string.submit));
		this.leftButton.setOnClickListener(listener);
	}

	public final void setRightButtonListener(View.OnClickListener listener) {
		this.rightButton.setVisibility(View.VISIBLE);
		this.rightButton.setOnClickListener(listener);
	}

	public final void showCancelButton(View.OnClickListener listener) {
		this.rightButton.setVisibility(View.VISIBLE);
		this.rightButton.setText(this.context.getString(R.string.cancel));
		this.rightButton.setOnClickListener(listener);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(this.contentView);
		final WindowManager _manager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		
		// Example: on a display 1080 pixels wide, the window becomes (int)(1080 * 0.85) = 918
		// pixels wide, and its height wraps the content.
		final int width = (int) (_manager.getDefaultDisplay().getWidth() * 0.85D);
		final int height = WindowManager.LayoutParams.WRAP_CONTENT;
		final WindowManager.LayoutParams _params = new WindowManager.LayoutParams();
		// The current attributes are copied first so the window keeps its other themed settings
		// and only the width and height change.
		_params.copyFrom(this.getWindow().getAttributes());

		_params.width = width;
		_params.height = height;
		this.getWindow().setAttributes(_params);
	}

	@Override
	public final void setTitle(int stringID) {
		this.titleView.setText(this.context.getString(stringID));
	}

	public final void setMessage(int messageId) {
		setMessageResource(messageId);
	}

	public final void setPositiveListener(View.OnClickListener listener) {
		showSubmitButton(listener);
	}

	public final void setNegativeListener(View.OnClickListener listener) {
		showCancelButton(listener);
	}

	/** One-button dialogs hide the right button. */
	public final void setSingleButton() {
		this.rightButton.setVisibility(View.GONE);
	}

	public static void resetState() {
		createCenteredParams();
	}

}
