package com.pelrolio.agentry.client.android.ui.helpers;

/**
 * Told when its owner is destroyed, to release what it holds.
 */
public interface OnDestroyListener {
	void onDestroy();
}
