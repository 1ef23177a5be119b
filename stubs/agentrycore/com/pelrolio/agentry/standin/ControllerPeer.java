// Stand-in for the native core library: a screen's model controller.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ScreenResult;

/**
 * The natives every model controller has (ModelControllerInterop, InputInterop): the UI's life cycle,
 * input and its validation.
 */
public class ControllerPeer extends Peer
{
	protected boolean _visible;
	protected String _validationCaption = "";
	protected String _validationMessage = "";

	public void onUIInitialized()
	{
	}

	public void onUIVisible()
	{
		_visible = true;
	}

	public void onUIHidden()
	{
		_visible = false;
	}

	public void onUIDestroyed()
	{
		_visible = false;
	}

	public boolean processInput()
	{
		return true;
	}

	public String validationErrorCaption()
	{
		return _validationCaption;
	}

	public String validationErrorMessage()
	{
		return _validationMessage;
	}

	public void uiComplete(ScreenResult result)
	{
	}

	/** Sets the validation caption and message that the UI reads back after a refused input. */
	protected boolean refuse(String captionKey, String messageKey)
	{
		_validationCaption = text(captionKey);
		_validationMessage = text(messageKey);
		return false;
	}

	/** Refuses the input and shows its caption and message in the core's message dialog (for screens that don't read them). */
	protected boolean refuseAndTell(String captionKey, String messageKey)
	{
		refuse(captionKey, messageKey);
		_core._ui.displayMessageDialog(_validationCaption, _validationMessage, 1, text("app.ok"), "", 0);
		return false;
	}
}
