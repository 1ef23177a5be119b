// Stand-in for the native core library: the idle timeout lock's model controller.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.UserNameCase;
import com.pelrolio.agentry.core.mvc.IdleTimeoutInterop;
import com.sap.mobile.platform.core.openui.AgentryImage;

/** Locks the user's session after the idle timeout: the user's password unlocks it, Exit logs out. */
public class IdleTimeoutPeer extends ControllerPeer
{
	private String _password = "";

	/** The client's idle timeout elapsed: the lock shows over the screens of a logged-in user (once). */
	static void show(Session session)
	{
		session._core.ui(() -> {
			if (session.user() != null && session._lock == null)
			{
				session._lock = session._core.create(IdleTimeoutInterop.class, new IdleTimeoutPeer());
				session._lock.createUI();
			}
		});
	}

	public String okButtonText()
	{
		return text("idle.ok");
	}

	public String exitButtonText()
	{
		return text("idle.exit");
	}

	public String userIDLabelText()
	{
		return text("login.userIDLabel");
	}

	public String userIDHintText()
	{
		return text("login.userIDHint");
	}

	public UserNameCase userIDCase()
	{
		return UserNameCase.valueOf(text("login.userIDCase"));
	}

	public String passwordLabelText()
	{
		return text("idle.passwordLabel");
	}

	public String passwordHintText()
	{
		return text("idle.passwordHint");
	}

	public AgentryImage getLoginImage()
	{
		return Images.image(definition(), "login");
	}

	public String userID()
	{
		return session().user();
	}

	public String password()
	{
		return _password;
	}

	public void password(String password)
	{
		_password = password == null ? "" : password;
	}

	@Override
	public boolean processInput()
	{
		if (!session().checkPassword(session().user(), _password))
		{
			return refuseAndTell("idle.failedCaption", "idle.failedMessage");
		}
		unlock();
		return true;
	}

	public void onExitPressed()
	{
		unlock();
		session().logout();
	}

	private void unlock()
	{
		session()._lock = null;
		session().close(object());
	}
}
