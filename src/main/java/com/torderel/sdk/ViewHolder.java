/*
 * Caches a list row's checkbox, label and root view so they are found only once.
 */
package com.torderel.sdk;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public final class ViewHolder {
	CheckBox checkBox;
	TextView textView;
	View view;
}
