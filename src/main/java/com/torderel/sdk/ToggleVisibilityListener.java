/*
 * Click listener that toggles the holder's view between VISIBLE and GONE on each click.
 */
package com.torderel.sdk;

import android.view.View;

final class ToggleVisibilityListener implements View.OnClickListener {

	private HelpListAdapter owner;
	private final ViewHolder binding;

	ToggleVisibilityListener(HelpListAdapter adapter,
			ViewHolder viewHolder) {
		this.owner = adapter;
		this.binding = viewHolder;
	}

	@Override
	public final void onClick(View v) {
		int visibility = this.binding.view.getVisibility();
		// Only GONE becomes VISIBLE, so a view that starts INVISIBLE is set to GONE on the first
		// click.
		this.binding.view
				.setVisibility(visibility == View.GONE ? View.VISIBLE
						: View.GONE);
	}
}
