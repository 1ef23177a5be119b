package com.pelrolio.agentry.client.android.ui.builtin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;

import java.util.function.Consumer;

/** Starts the app on a definition with two modules (so none is picked alone), changed as a test needs. */
final class Builtin
{
	private Builtin()
	{
	}

	static Device start(Consumer<JsonObject> change)
	{
		TestDefinition.use(d -> {
			JsonArray modules = new JsonArray();
			modules.add(module("Orders", "Work Orders", "login", "WorkOrders"));
			modules.add(module("Stock", "Stock", null, "WorkOrders"));
			d.add("modules", modules);
			change.accept(d);
		});
		return Device.start();
	}

	static Device start()
	{
		return start(d -> {
		});
	}

	/** Started and logged in as TECH01: on the module menu. */
	static Device loggedIn(Consumer<JsonObject> change)
	{
		Device device = start(change);
		device.logIn("TECH01", "field123");
		device.waitFor(ModuleMenuActivity.class);
		return device;
	}

	static Device loggedIn()
	{
		return loggedIn(d -> {
		});
	}

	private static JsonObject module(String name, String caption, String image, String screenSet)
	{
		JsonObject module = new JsonObject();
		module.addProperty("name", name);
		module.addProperty("caption", caption);
		module.addProperty("image", image);
		module.addProperty("screenSet", screenSet);
		return module;
	}
}
