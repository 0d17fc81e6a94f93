/*
 * Holds the single SQLiteOpenHelper that every table manager shares, opened under
 * Gift98TableManager.DB_NAME at version 1.
 */
package com.telvivex.sdk.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. Each table manager creates its own table in it. The first
 * getInstance call needs a context; later calls may pass null.
 */
public class TelvivexDbManager extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	private static TelvivexDbManager instance = null;

	public static synchronized TelvivexDbManager getInstance(Context context) {
		if (instance == null) {
			instance = new TelvivexDbManager(context.getApplicationContext());
		}
		return instance;
	}

	private TelvivexDbManager(Context context) {
		super(context, Gift98TableManager.DB_NAME, null, DB_VERSION);
	}

	/**
	 * Left empty because each manager creates its own table with CREATE TABLE IF NOT EXISTS when
	 * it is constructed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Raising DB_VERSION leads to this empty method, so existing tables would keep their old
	 * columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void closeDB() {
		close();
	}
}
