/*
 * Serves media queries in tests from an in-memory SQLite table. Tests add rows through add, which
 * computes the columns from the file the way the media store would, and the code under test reads
 * them back through query. The provider's write methods are refused.
 */
package com.tencent.HappyRoom.utils.album;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;

/**
 * Test-only media store for the "media" authority: an images table filled from files the test
 * writes, queried as the system's provider does (the selection wrapped in parentheses).
 */
public class TestMediaProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path creates an in-memory database, so the rows last only as long as this
		// provider instance.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
				+ " date_modified INTEGER, latitude REAL, longitude REAL, _size INTEGER)");
		return true;
	}

	/** Adds the file as Android's media scanner would and returns its id. */
	long add(File file, double lat, double lng) {
		ContentValues row = new ContentValues();
		row.put("_data", file.getPath());
		// The bucket id is the hash of the lowercased parent path, as a string, which is the same
		// key AlbumTest passes to getPhotos.
		row.put("bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
		row.put("bucket_display_name", file.getParentFile().getName());
		// Stored in seconds, not milliseconds: 2000000 ms is stored as 2000.
		row.put("date_modified", file.lastModified() / 1000);
		row.put("latitude", lat);
		row.put("longitude", lng);
		row.put("_size", file.length());
		return db.insert("images", null, row);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("images");
		// The uri is ignored; every query reads the images table with the caller's columns, filter
		// and sort order.
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows come in only through add, so insert, delete and update throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
