// Stand-in for the native core library: a button of a detail screen.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonType;
import com.sap.mobile.platform.core.openui.AgentryImage;

/** A screen's button: caption, place and image from the definition; a click runs its action. */
public class ButtonPeer extends Peer
{
	final Definition.Button _button;
	final ScreenPeer _screen;
	boolean _enabled;

	public ButtonPeer(ScreenPeer screen, Definition.Button button)
	{
		_screen = screen;
		_button = button;
		_enabled = button.enabled;
	}

	public String getCaption()
	{
		return _button.caption == null ? "" : _button.caption;
	}

	public AgentryButtonType getButtonType()
	{
		return AgentryButtonType.valueOf(_button.type);
	}

	public boolean enabled()
	{
		return _enabled;
	}

	public boolean isOnButtonMenu()
	{
		return _button.menu;
	}

	public boolean isPopupMenu()
	{
		return _button.popup;
	}

	public AgentryImage getButtonImage()
	{
		return _button.image == null ? null : Images.image(definition(), _button.image);
	}

	/** The core enables or disables the button: its UI follows. */
	void enable(boolean enabled)
	{
		_enabled = enabled;
		this.<com.pelrolio.agentry.core.mvc.screensets.AgentryButtonInterop>object().setEnabled(enabled);
	}

	public void executeButtonAction()
	{
		session().runAction(_button.action, _screen._set);
	}
}
