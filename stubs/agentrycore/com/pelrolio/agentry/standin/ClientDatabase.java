// Stand-in for the native core library: the client database file in which it keeps the client's state.
package com.pelrolio.agentry.standin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/** Named values the client keeps across runs (server, last user) in its database file. */
final class ClientDatabase
{
	private ClientDatabase()
	{
	}

	static String get(String path, String name)
	{
		if (!new File(path).exists())
		{
			return null;
		}
		SQLiteDatabase db = open(path);
		try (Cursor row = db.rawQuery("SELECT value FROM client WHERE name = ?", new String[] { name }))
		{
			return row.moveToFirst() ? row.getString(0) : null;
		}
		finally
		{
			db.close();
		}
	}

	static void put(String path, String name, String value)
	{
		SQLiteDatabase db = open(path);
		try
		{
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("value", value);
			db.insertWithOnConflict("client", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		finally
		{
			db.close();
		}
	}

	static void delete(String path)
	{
		SQLiteDatabase.deleteDatabase(new File(path));
	}

	private static SQLiteDatabase open(String path)
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS client (name TEXT PRIMARY KEY, value TEXT)");
		return db;
	}
}
