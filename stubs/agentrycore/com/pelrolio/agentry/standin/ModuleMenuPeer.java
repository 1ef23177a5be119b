// Stand-in for the native core library: the module menu's model controller.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ModuleMenuInterop;
import com.sap.mobile.platform.core.openui.AgentryImage;

/** The module menu: the definition's modules, and the menu's about box, password change, online state and logout. */
public class ModuleMenuPeer extends ControllerPeer
{
	/** Shows the module menu as the top screen (after a login). */
	static void show(Session session)
	{
		session.show(session._core.create(ModuleMenuInterop.class, new ModuleMenuPeer()));
	}

	public String getCaption()
	{
		return text("moduleMenu.caption");
	}

	public AgentryImage getModuleMenuImage()
	{
		return Images.image(definition(), "moduleMenu");
	}

	public int getModuleCount()
	{
		return definition().modules.size();
	}

	public String getModuleName(int index)
	{
		Definition.Module module = definition().modules.get(index);
		return module.caption != null ? module.caption : module.name;
	}

	public AgentryImage moduleImage(int index)
	{
		return Images.image(definition(), definition().modules.get(index).image);
	}

	public void displayModule(int index)
	{
		session().openModule(index);
	}

	public boolean displayAboutBox()
	{
		AboutBoxPeer.show(session());
		return true;
	}

	public String aboutButtonText()
	{
		return text("moduleMenu.about");
	}

	public boolean canChangePassword()
	{
		return definition().allowPasswordChange && !session()._demo;
	}

	public String changePasswordButtonText()
	{
		return text("moduleMenu.changePassword");
	}

	public boolean displayPasswordChangeDialog()
	{
		if (!canChangePassword())
		{
			return false;
		}
		PasswordChangePeer.show(session());
		return true;
	}

	public boolean currentlyOffline()
	{
		return session()._offline;
	}

	public void workOffline(boolean offline)
	{
		session()._offline = offline;
	}

	public String onlineOfflineCmdText()
	{
		return text(session()._offline ? "moduleMenu.goOnline" : "moduleMenu.goOffline");
	}

	public String logOutButtonText()
	{
		return text("moduleMenu.logout");
	}

	public ScreenResult clientLogOut()
	{
		session().logout();
		return ScreenResult.UI_OK;
	}
}
