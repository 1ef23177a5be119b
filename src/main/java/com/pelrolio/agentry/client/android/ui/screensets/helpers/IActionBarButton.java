package com.pelrolio.agentry.client.android.ui.screensets.helpers;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An entry of the StackableTabToolbar menu: a text, an optional icon and an action, or a list of
 * sub-entries shown as a sub-menu.
 */
public interface IActionBarButton {

	/**
	 * Told each time a button's enabled state is set.
	 */
	interface OnEnabledListener {
		void onEnabled(IActionBarButton button, boolean enabled);
	}

	void addMenuEntry(IActionBarButton button);

	void execute();

	Drawable getIcon();

	/**
	 * @return the sub-entries, or null when the button has none
	 */
	ArrayList<IActionBarButton> getSubEntries();

	String getText();

	boolean isEnabled();

	void setEnabled(boolean enabled);

	void setOnEnabledListener(OnEnabledListener listener);
}
