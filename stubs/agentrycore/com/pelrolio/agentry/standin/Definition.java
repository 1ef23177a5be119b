// Stand-in for the native core library: the plain definition file that stands for the application the core runs.
package com.pelrolio.agentry.standin;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the stand-in core shows: read from the JSON file that the system property {@code agentry.definition}
 * names (default {@code stubs/agentrycore/definition.json}). Image names are PNG files beside it.
 */
public class Definition
{
	public static final String PROPERTY = "agentry.definition";
	static final String DEFAULT = "stubs/agentrycore/definition.json";

	/** Name, versions and copyright of the application. */
	public Map<String, String> application = new HashMap<String, String>();
	/** The server the client talks to; none makes the core ask for one. */
	public String server;
	public List<User> users = new ArrayList<User>();
	public int idleTimeoutSecs;
	/** Every text the core shows, by key. */
	public Map<String, String> texts = new HashMap<String, String>();
	/** Images by key: PNG file names beside the definition. */
	public Map<String, String> images = new HashMap<String, String>();

	transient File _directory;

	public static class User
	{
		public String id;
		public String password;
	}

	public static Definition load()
	{
		File file = new File(System.getProperty(PROPERTY, DEFAULT));
		try
		{
			Definition definition = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Definition.class);
			definition._directory = file.getAbsoluteFile().getParentFile();
			return definition;
		}
		catch (IOException e)
		{
			throw new IllegalStateException("can't read the core's definition " + file.getAbsolutePath(), e);
		}
	}

	public String text(String key)
	{
		String text = texts.get(key);
		if (text == null)
		{
			Log.w(Core.TAG, "the definition has no text " + key);
			return "";
		}
		return text;
	}

	/** The PNG data of an image of the definition, or null where it names none. */
	public byte[] imageData(String key)
	{
		String name = images.get(key);
		if (name == null)
		{
			return null;
		}
		try
		{
			return Files.readAllBytes(new File(_directory, name).toPath());
		}
		catch (IOException e)
		{
			throw new IllegalStateException("can't read image " + name, e);
		}
	}

	public User user(String id)
	{
		for (User user : users)
		{
			if (user.id.equalsIgnoreCase(id))
			{
				return user;
			}
		}
		return null;
	}
}
