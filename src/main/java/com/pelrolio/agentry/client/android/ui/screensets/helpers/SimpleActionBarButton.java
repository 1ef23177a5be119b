/*
 * Keeps a fixed text, an optional icon and a Runnable, plus a mutable enabled flag and a list of
 * sub-entries built when first needed. execute() runs the Runnable, and setEnabled reports each
 * call to the one registered listener.
 */
package com.pelrolio.agentry.client.android.ui.screensets.helpers;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Action bar entry that runs a Runnable.
 */
public class SimpleActionBarButton implements IActionBarButton {

	private final String _text;
	private final Drawable _icon;
	private final Runnable _action;
	private boolean _enabled = true;
	/**
	 * Stays null until the first addMenuEntry, so getSubEntries returns null for a button without
	 * sub-entries.
	 */
	private ArrayList<IActionBarButton> _menuEntries;
	private OnEnabledListener _onEnabledListener;

	/**
	 * @param icon may be null
	 */
	public SimpleActionBarButton(String text, Drawable icon, Runnable action) {
		_text = text;
		_icon = icon;
		_action = action;
	}

	@Override
	public void addMenuEntry(IActionBarButton button) {
		if (_menuEntries == null)
			_menuEntries = new ArrayList<IActionBarButton>();
		_menuEntries.add(button);
	}

	@Override
	public void execute() {
		_action.run();
	}

	@Override
	public Drawable getIcon() {
		return _icon;
	}

	@Override
	public ArrayList<IActionBarButton> getSubEntries() {
		return _menuEntries;
	}

	@Override
	public String getText() {
		return _text;
	}

	@Override
	public boolean isEnabled() {
		return _enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The listener is told on every call, even when the value does not change.
		_enabled = enabled;
		if (_onEnabledListener != null)
			_onEnabledListener.onEnabled(this, enabled);
	}

	@Override
	public void setOnEnabledListener(OnEnabledListener listener) {
		_onEnabledListener = listener;
	}
}
