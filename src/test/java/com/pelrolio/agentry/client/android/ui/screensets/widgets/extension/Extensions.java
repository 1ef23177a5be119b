package com.pelrolio.agentry.client.android.ui.screensets.widgets.extension;

import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;
import com.pelrolio.agentry.standin.Core;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The extension tests' way in: the core runs the definition with the "Extensions" module of
 * extensions.json (a field of each kind, shown through the adapters of {@link Adapters}); a user logs in
 * and opens it.
 */
final class Extensions
{
	private Extensions()
	{
	}

	static Device open()
	{
		TestDefinition.use(definition -> {
			try (Reader in = new InputStreamReader(Extensions.class.getResourceAsStream("extensions.json"), StandardCharsets.UTF_8))
			{
				JsonObject extensions = new Gson().fromJson(in, JsonObject.class);
				definition.getAsJsonArray("modules").addAll(extensions.getAsJsonArray("modules"));
				for (String section : new String[] {"screenSets", "lists"})
				{
					for (Map.Entry<String, JsonElement> entry : extensions.getAsJsonObject(section).entrySet())
					{
						definition.getAsJsonObject(section).add(entry.getKey(), entry.getValue());
					}
				}
			}
			catch (java.io.IOException e)
			{
				throw new AssertionError(e);
			}
		});
		Device device = Device.start();
		device.logIn("TECH01", "field123");
		device.openModule("Extensions");
		return device;
	}

	/** The adapter of the class on screen, which has its widget for its model. */
	static <A> A adapter(Device device, Class<A> type)
	{
		for (ExtensionWidget<?, ?> widget : device.views(ExtensionWidget.class))
		{
			if (type.isInstance(widget._extensionObject))
			{
				A adapter = type.cast(widget._extensionObject);
				try
				{
					assertSame(widget, type.getField("model").get(adapter));
				}
				catch (ReflectiveOperationException e)
				{
					throw new AssertionError(e);
				}
				return adapter;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " on screen");
	}

	/** The change waiting for the next transmit for a field of the screen. */
	static String pending(String field)
	{
		return Core.get().session().pendingChanges().get("Extensions.Kinds." + field);
	}
}
