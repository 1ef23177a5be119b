// Stand-in for the native core library: the login screen's model controller.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.UserNameCase;
import com.sap.mobile.platform.core.openui.AgentryImage;

/** Login: its texts, image and user-ID case from the definition; the credentials checked against its users. */
public class LoginPeer extends ControllerPeer
{
	private String _userID = "";
	private String _password = "";

	public String userID()
	{
		return _userID;
	}

	public void userID(String userID)
	{
		_userID = userID == null ? "" : userID;
	}

	public String password()
	{
		return _password;
	}

	public void password(String password)
	{
		_password = password == null ? "" : password;
	}

	public String okButtonText()
	{
		return text("login.ok");
	}

	public String exitButtonText()
	{
		return text("login.exit");
	}

	public String dialogCaptionStyle1()
	{
		return text("login.caption");
	}

	public String dialogCaptionStyle2()
	{
		return text("login.caption");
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
		return text("login.passwordLabel");
	}

	public String passwordHintText()
	{
		return text("login.passwordHint");
	}

	public String changePasswordLabelText()
	{
		return text("login.changePasswordLabel");
	}

	public String aboutButtonText()
	{
		return text("login.about");
	}

	public AgentryImage getLoginImage()
	{
		return Images.image(definition(), "login");
	}

	public boolean isDemoMode()
	{
		return session()._demo;
	}

	/** Leaves the demo: the client starts over as configured. */
	public boolean exitDemoMode()
	{
		session()._demo = false;
		session().showFirst();
		return true;
	}

	public boolean showAboutBox()
	{
		AboutBoxPeer.show(session());
		return true;
	}

	public String exitDemoButtonText()
	{
		return text("login.exitDemo");
	}

	public String displayedUserIDString()
	{
		return session().lastUser();
	}

	public boolean canCloseDialog()
	{
		return true;
	}

	public boolean canExitDialog()
	{
		return true;
	}

	@Override
	public boolean processInput()
	{
		if (session()._demo)
		{
			session().loggedIn(definition().demoUser);
		}
		else if (!session().checkPassword(_userID, _password))
		{
			return refuseAndTell("login.failedCaption", "login.failedMessage");
		}
		else
		{
			session().loggedIn(_userID);
		}
		ModuleMenuPeer.show(session());
		return true;
	}

	@Override
	public void uiComplete(ScreenResult result)
	{
	}
}
