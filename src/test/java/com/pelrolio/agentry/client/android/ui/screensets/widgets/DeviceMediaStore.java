/*
 * Answers the media store's insert, query and delete calls from an in-memory map of ids to paths
 * in the public pictures folder. Insert hands out the id and path, query returns that path in the
 * data column, and delete drops it; no file content is written here.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's media store (authority "media"), as the camera and gallery apps use it: a new row gets a
 * file in the pictures folder, whose path is its data column.
 */
public class DeviceMediaStore extends ContentProvider
{
	/**
	 * Maps ids to the file paths that insert handed out; only insert adds entries.
	 */
	private final Map<Long, File> _files = new HashMap<>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Ids follow the map's size, so the first insert gets 1 and the second gets 2.
		long id = _files.size() + 1;
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Only the folder is created; the file itself is left to whoever writes to the path.
		pictures.mkdirs();
		_files.put(id, new File(pictures, "IMG_" + id + ".jpg"));
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		File file = _files.get(ContentUris.parseId(uri));
		if (file != null)
		{
			cursor.addRow(new Object[] { file.getPath() });
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Returns 1 when the id was known and 0 otherwise.
		return _files.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/jpeg";
	}
}
