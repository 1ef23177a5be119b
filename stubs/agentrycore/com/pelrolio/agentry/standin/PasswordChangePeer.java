// Stand-in for the native core library: the password change screen's model controller.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.PasswordChangeInterop;

/** Changes the user's password: the old one must be right and the new one given twice; the next login needs the new one. */
public class PasswordChangePeer extends ControllerPeer
{
	private String _old = "";
	private String _new = "";
	private String _confirm = "";

	static void show(Session session)
	{
		session._core.create(PasswordChangeInterop.class, new PasswordChangePeer()).createUI();
	}

	public void oldPassword(String password)
	{
		_old = password;
	}

	public void newPassword(String password)
	{
		_new = password;
	}

	public void confirmNewPassword(String password)
	{
		_confirm = password;
	}

	public String userID()
	{
		return session().user();
	}

	public String getCancelButtonText()
	{
		return text("password.cancel");
	}

	public String getDoneButtonText()
	{
		return text("password.done");
	}

	public String getServerTransmissionRequiredNote()
	{
		return text("password.transmitNote");
	}

	public String getOldPasswordPlaceholderText()
	{
		return text("password.oldHint");
	}

	public String getNewPasswordPlaceholderText()
	{
		return text("password.newHint");
	}

	public String getNewPasswordConfirmPlaceholderText()
	{
		return text("password.confirmHint");
	}

	public String getPasswordChangeScreenTitle()
	{
		return text("password.title");
	}

	@Override
	public boolean processInput()
	{
		if (!session().checkPassword(session().user(), _old))
		{
			return refuseAndTell("password.failedCaption", "password.wrongOldMessage");
		}
		if (_new == null || _new.isEmpty())
		{
			return refuseAndTell("password.failedCaption", "password.emptyMessage");
		}
		if (!_new.equals(_confirm))
		{
			return refuseAndTell("password.failedCaption", "password.mismatchMessage");
		}
		session()._passwords.put(session().user().toUpperCase(), _new);
		return true;
	}

	/** Done or Cancel: the screen closes. */
	@Override
	public void uiComplete(ScreenResult result)
	{
		session().close(object());
	}
}
