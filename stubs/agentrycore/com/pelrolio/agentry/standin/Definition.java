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

	/** The modules of the module menu, in its order. */
	public List<Module> modules = new ArrayList<Module>();
	/** Screen sets by name. */
	public Map<String, ScreenSet> screenSets = new HashMap<String, ScreenSet>();
	/** Demo mode: the client runs the demo, logged in as demoUser without a password. */
	public boolean demo;
	public String demoUser = "DEMO";
	/** Whether the module menu offers the password change. */
	public boolean allowPasswordChange;
	/** The about box's reset buttons: bit i for ClientResetType ordinal i (1 everything, 2 user data, 4 demo). */
	public int allowedResetTypes;
	public boolean allowExportDatabase;
	/** Lists by name (ListDef). */
	public Map<String, ListDef> lists = new HashMap<String, ListDef>();
	/** Notices the core raises (action notify:name). */
	public Map<String, Notification> notifications = new HashMap<String, Notification>();

	/** The transmit's configurations; its texts are the "transmit." ones. */
	public Transmit transmit = new Transmit();

	transient File _directory;

	public static class Transmit
	{
		/** The configurations (connections) the user picks from. */
		public List<TransmitConfig> configs = new ArrayList<TransmitConfig>();
		/** The key of the configuration chosen at first; none makes the user choose. */
		public String defaultConfig;
	}

	public static class TransmitConfig
	{
		public String key;
		public String caption;
		/** The server asks for the client certificate over this connection. */
		public boolean clientCertificate;
	}

	public static class Module
	{
		public String name;
		public String caption;
		/** Image key of the module's menu entry. */
		public String image;
		/** The screen set the module opens. */
		public String screenSet;
		/** What other apps may ask of the module (IPC) by name: rules (text with {property} or {user}), actions, transactions with their property names. */
		public Map<String, String> rules = new HashMap<String, String>();
		public Map<String, String> actions = new HashMap<String, String>();
		public Map<String, List<String>> transactions = new HashMap<String, List<String>>();
	}

	/** A notice: its sound (count, seconds between), a vibration, and a status-bar title and text. */
	public static class Notification
	{
		public int soundCount;
		public int soundInterval;
		public boolean sound;
		public boolean external;
		public String title;
		public String text;
	}

	public static class ScreenSet
	{
		/** tabbed, wizard or overlay */
		public String kind = "tabbed";
		public String caption;
		public boolean navigationDrawer;
		/** An overlay's size, in percent of the device's. */
		public int width;
		public int height;
		public List<Screen> screens = new ArrayList<Screen>();
		/** The transaction the set edits its fields under, if any: Back saves it, a wizard's Cancel cancels it. */
		public String transaction;
	}

	public static class Screen
	{
		public String name;
		public String caption;
		public boolean enabled = true;
		/** Image keys: the tab's image and the screen's background. */
		public String image;
		public String background;
		public boolean labelTop;
		public List<Field> fields = new ArrayList<Field>();
		public List<Button> buttons = new ArrayList<Button>();
		/** The records the screen's record navigation moves through: field values by field name. */
		public List<Map<String, String>> records;
	}

	/** A field of a screen and the widget that shows it. */
	public static class Field
	{
		public String name;
		/** What the field holds and how it shows, e.g. label, string, stringEdit, integerEdit, ... */
		public String kind;
		public String label;
		public String value;
		public boolean enabled = true;
		public boolean visible = true;
		public boolean readOnly;
		/** Where the screen's layout puts it, in dp: left, top, width, height. */
		public int x;
		public int y;
		public int w;
		public int h;
		/** The action a hyperlink label runs. */
		public String hyperlink;
		public String placeholder;
		/** The label's width in dp; 0 for the client's default. */
		public int labelWidth;
		/** A special value the user can pick with its button, and the button's label. */
		public String specialValue;
		public String specialValueLabel;
		/** Whether a scan button feeds the field from the alternate input channel. */
		public boolean scan;
		/** The kind's display or string format. */
		public String format;
		public boolean multiLine;
		public boolean autoSize;
		public int minLength;
		public int maxLength;
		public boolean password;
		/** Limits of a number, duration (seconds), date or time (in its stored form); a blank value refused
		 * (and, left blank, it keeps its screen set from saving and a wizard from moving on). */
		public String min;
		public String max;
		public boolean required;
		/** A button field's style (ButtonStylePush, ButtonStyleRadio, ButtonStyleCheckbox) and action. */
		public String buttonType;
		public String action;
		/** Image key of a button or embedded image; an embedded image's grid. */
		public String image;
		public int rows;
		public int columns;
		/** URL prefixes an HTML field refuses to show. */
		public List<String> blocked = new ArrayList<String>();
		/** An image capture field's sources (ImageCaptureType) and the name its images get. */
		public String captureType;
		public String prefix;
		/** Input not matching pattern is refused with the text of key patternText; input matching warnPattern asks first (text warnText). */
		public String pattern;
		public String patternText;
		public String warnPattern;
		public String warnText;
		/** A tile screen set's or tile edit's screen set (a tile edit shows its first screen). */
		public String screenSet;
		/** A tile edit without its OK/Cancel bar. */
		public boolean hideButtons;
		/** The list a list field shows (lists). */
		public String list;
		/** An extension field's adapter class, the strings it may ask for, and its named actions (Actions). */
		public String extension;
		public Map<String, String> strings = new HashMap<String, String>();
		public Map<String, String> actions = new HashMap<String, String>();
	}

	public static class Button
	{
		public String name;
		public String caption;
		/** Action_Button, Toolbar_Button or Application_Menu */
		public String type = "Action_Button";
		public String image;
		public boolean enabled = true;
		/** The action it runs (Actions). */
		public String action;
		/** Shown in the button menu; opens a popup menu of the menu buttons after it. */
		public boolean menu;
		public boolean popup;
	}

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
