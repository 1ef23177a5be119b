/*
 * Reads the JSON definition named by the agentry.definition system property, lets a test change
 * it, writes the result to a temporary file under target and points the property at that copy, so
 * the next start reads the changed definition; reset points it back.
 */
package com.jio.telco.workmanager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Consumer;

/** Runs the core's stand-in on a copy of its definition changed by a test (for the next Device.start()). */
public final class TestDefinition
{
	private static final String PROPERTY = "agentry.definition";
	/**
	 * Captured once when the class loads, so each use starts from the build's file and two calls
	 * in a row don't add up their changes.
	 */
	private static final String DEFAULT = System.getProperty(PROPERTY);

	private TestDefinition()
	{
	}

	public static void use(Consumer<JsonObject> change)
	{
		try
		{
			Path original = new File(DEFAULT).toPath().toAbsolutePath();
			JsonObject definition = new Gson().fromJson(new String(Files.readAllBytes(original), StandardCharsets.UTF_8), JsonObject.class);
			change.accept(definition);
			Path copy = Files.createTempFile(new File("target").toPath().toAbsolutePath(), "definition", ".json");
			copy.toFile().deleteOnExit();
			// image files stay beside the original
			Path images = copy.getParent().relativize(original.getParent());
			// Needs an images object in the definition, or getAsJsonObject gives null and the loop
			// throws; each value is rebased on the copy's folder, e.g. copy in /p/target, original
			// in /p/defs: pump.png becomes ../defs/pump.png.
			for (Map.Entry<String, JsonElement> image : definition.getAsJsonObject("images").entrySet())
			{
				definition.getAsJsonObject("images").addProperty(image.getKey(), images.resolve(image.getValue().getAsString()).toString());
			}
			Files.write(copy, new Gson().toJson(definition).getBytes(StandardCharsets.UTF_8));
			System.setProperty(PROPERTY, copy.toString());
		}
		catch (IOException e)
		{
			// A read or write failure fails the calling test at once instead of starting on a
			// half-written definition.
			throw new AssertionError(e);
		}
	}

	/** Back to the definition the build names. */
	public static void reset()
	{
		System.setProperty(PROPERTY, DEFAULT);
	}
}
