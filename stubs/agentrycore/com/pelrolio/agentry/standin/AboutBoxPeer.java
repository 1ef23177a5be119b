// Stand-in for the native core library: the about box's model controller.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.mvc.AboutBoxInterop;
import com.pelrolio.agentry.core.mvc.AboutBoxModelController.ClientResetType;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;
import com.sap.mobile.platform.core.openui.AgentryImage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The about box: the application's names and versions, the resets the definition allows, database export, E2E trace level. */
public class AboutBoxPeer extends ControllerPeer
{
	static void show(Session session)
	{
		session._core.create(AboutBoxInterop.class, new AboutBoxPeer()).createUI();
	}

	public String getAppName()
	{
		return definition().application.get("name");
	}

	public String getAppPublishedVersion()
	{
		return definition().application.get("version");
	}

	public String getAgentryVersion()
	{
		return definition().application.get("agentryVersion");
	}

	public String getCopyrightText()
	{
		return definition().application.get("copyright");
	}

	public AgentryImage getAboutBoxImage()
	{
		return Images.image(definition(), "about");
	}

	public String getAboutBoxTitle()
	{
		return text("about.title");
	}

	public int getAllowedResetTypes()
	{
		return definition().allowedResetTypes;
	}

	public boolean allowsExportClientDatabase()
	{
		return definition().allowExportDatabase;
	}

	public String getClientResetCommandText()
	{
		return text("about.resetEverything");
	}

	public String getClearUserDataText()
	{
		return text("about.clearUserData");
	}

	public String getClientResetDemoCommandText()
	{
		return text("about.resetDemo");
	}

	public String getExportClientDatabaseText()
	{
		return text("about.exportDatabase");
	}

	public String getE2ETracingLevelLabelText()
	{
		return text("about.e2eLabel");
	}

	public String getUserE2ETracingLevelText(AgentryE2ETraceLevel level)
	{
		return text("about.e2e." + level.name());
	}

	public AgentryE2ETraceLevel getUserE2ETracingLevel()
	{
		return session()._e2eTraceLevel;
	}

	public void setUserE2ETracingLevel(AgentryE2ETraceLevel level)
	{
		session()._e2eTraceLevel = level;
	}

	/**
	 * Everything: the client databases and the server go (server selection follows); user data: the database
	 * is made anew with only the server; demo: the demo database goes. The user is logged out.
	 */
	public boolean resetClient(ClientResetType type)
	{
		Session session = session();
		if (type == ClientResetType.ClientResetEverything)
		{
			ClientDatabase.delete(session._databasePath);
			ClientDatabase.delete(session._demoDatabasePath);
			_core._app.completeResetClient();
		}
		else if (type == ClientResetType.ClientResetUserData)
		{
			ClientDatabase.delete(session._databasePath);
			if (session._server != null)
			{
				ClientDatabase.put(session._databasePath, "server", session._server);
			}
		}
		else
		{
			ClientDatabase.delete(session._demoDatabasePath);
		}
		session._user = null;
		session.showFirst();
		return true;
	}

	/** Copies the client database to the file the client names for exports. */
	public boolean exportClientDatabase()
	{
		try
		{
			Method exportPath = ClientOSManagerInterop.class.getDeclaredMethod("getDatabaseExportDirectory");
			exportPath.setAccessible(true);
			String target = (String) exportPath.invoke(_core._os);
			File database = new File(session().databasePath());
			if (target == null || target.isEmpty() || !database.exists())
			{
				return false;
			}
			Files.copy(database.toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (ReflectiveOperationException | IOException e)
		{
			return false;
		}
	}

	@Override
	public void onUIDestroyed()
	{
		super.onUIDestroyed();
		_core.destroy(object());
	}
}
