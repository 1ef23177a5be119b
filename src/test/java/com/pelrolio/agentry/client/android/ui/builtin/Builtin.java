package com.pelrolio.agentry.client.android.ui.builtin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jio.telco.workmanager.Device;
import com.jio.telco.workmanager.TestDefinition;

import java.util.function.Consumer;

/** Starts the app on a definition with two modules (so none is picked alone) and logs TECH01 in. */
final class Builtin
{
	private Builtin()
	{
	}

	static Device loggedIn()
	{
		return loggedIn(d -> {
		});
	}

	static Device loggedIn(Consumer<JsonObject> change)
	{
		TestDefinition.use(d -> {
			JsonArray modules = new JsonArray();
			modules.add(module("Orders", "Work Orders", "login"));
			modules.add(module("Stock", "Stock", null));
			d.add("modules", modules);
			change.accept(d);
		});
		Device device = Device.start();
		device.waitFor(LoginActivity.class);
		device.logIn("TECH01", "field123");
		device.waitFor(ModuleMenuActivity.class);
		return device;
	}

	static JsonObject module(String name, String caption, String image)
	{
		JsonObject module = new JsonObject();
		module.addProperty("name", name);
		module.addProperty("caption", caption);
		module.addProperty("image", image);
		return module;
	}
}
