package com.pelrolio.agentry.client.android.ui.helpers;

import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;

/**
 * Owner of a StackableTabToolbar menu: runs the buttons picked there and hears of their enabled
 * changes.
 */
public interface ActionBarMenuOwner extends IActionBarButton.OnEnabledListener {
	/**
	 * @return true when the click was handled
	 */
	boolean onActionBarButtonClicked(IActionBarButton button);
}
