/*
 * Stores favorite categories and viewing history in a local SQLite file through a nested
 * SQLiteOpenHelper. Each public method opens the writable database, runs its statement or query
 * and closes it before returning, so no connection stays open between calls. Favorites hold a
 * category id, name and image. History rows hold a video id with the category fields, an episode
 * and a millisecond timestamp as text. addHistory relies on isInHistory to choose between
 * refreshing a timestamp and inserting a row, and getHistory maps rows into ServerInfo objects for
 * display.
 */
package com.torsalor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.torsalor.model.Category;
import com.torsalor.model.ServerInfo;

import java.util.ArrayList;

public final class AppDatabase {
	private static String favoriteQuery = "select * from favorite";
	/**
	 * date_add is text, so DESC sorts as strings. Millisecond values with equal digit counts, such
	 * as 13 digits, sort the same as numbers, giving newest first.
	 */
	private static String historyQuery = "select * from history Order By date_add DESC";

	private DatabaseOpenHelper helper;
	private SQLiteDatabase database;
	private final Context context;

	public AppDatabase(Context context) {
		this.context = context;

		helper = new DatabaseOpenHelper(this.context, "db_megaboxhd.db");
	}

	private void openDatabase() {
		database = helper.getWritableDatabase();
	}

	private void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	public final void addFavorite(Category favorite) {
		try {
			openDatabase();

			ContentValues values = new ContentValues();
			values.put("id", favorite.getCatalogId());
			values.put("name", favorite.getCatalogName());
			values.put("image", favorite.getCatalogIcon());

			database.insert("favorite", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also runs after a caught failure, closing whatever openDatabase set.
		closeDatabase();
	}

	/**
	 * Returns the deleted row count, or -1 on failure.
	 */
	public final int removeFavorite(String id) {
		int result = -1;
		try {
			openDatabase();
			result = database.delete("favorite", "id = ?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDatabase();
		return result;
	}

	public final ArrayList<Category> getFavorites() {
		ArrayList<Category> favorites = new ArrayList<Category>();
		try {
			openDatabase();
			Cursor cur = database.rawQuery(favoriteQuery, null);
			// An empty table returns null rather than an empty list, and a failure also returns
			// null, so callers must check for null.
			if (cur.moveToFirst()) {
				do {
					Category tmp = new Category();
					tmp.setCatalogId(cur.getString(cur
							.getColumnIndexOrThrow("id")));
					tmp.setCatalogName(cur.getString(cur
							.getColumnIndexOrThrow("name")));
					tmp.setCatalogIcon(cur.getString(cur
							.getColumnIndexOrThrow("image")));
					favorites.add(tmp);
				} while (cur.moveToNext());
			} else {
				cur.close();
				closeDatabase();
				return null;
			}
			cur.close();
			closeDatabase();
			return favorites;
		} catch (Exception e) {
			closeDatabase();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any failure counts as not a favorite.
	 */
	public final boolean isFavorite(String id) {
		int count = 0;
		try {
			openDatabase();
			String sql = "id = ?";
			Cursor mCursor = database.query("favorite", null, sql,
					new String[] { id }, null, null, null);

			count = mCursor.getCount();
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDatabase();
		return count > 0;
	}

	public final void addHistory(Category category, String episode,
			String videoID) {
		// An existing video id only gets a new timestamp, which moves it to the top of getHistory;
		// its category and episode stay as first stored. Unlike the insert branch, this branch
		// catches no exceptions.
		if (isInHistory(videoID)) {
			openDatabase();
			String dateAdd = System.currentTimeMillis() + "";
			SQLiteStatement statement = database
					.compileStatement("UPDATE history SET date_add=? WHERE id = ?");
			statement.bindString(1, dateAdd);
			statement.bindString(2, videoID);
			statement.execute();
			closeDatabase();
		} else {
			try {
				openDatabase();

				String dateAdd = System.currentTimeMillis() + "";
				ContentValues values = new ContentValues();
				values.put("id", videoID);
				values.put("id_cate", category.getCatalogId());
				values.put("name_cate", category.getCatalogName());
				values.put("cate_image", category.getCatalogIcon());
				values.put("episode", episode);
				values.put("date_add", dateAdd);

				database.insert("history", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			closeDatabase();
		}

	}

	public final ArrayList<ServerInfo> getHistory() {
		ArrayList<ServerInfo> history = new ArrayList<ServerInfo>();
		try {
			openDatabase();
			Cursor cur = database.rawQuery(historyQuery, null);
			// The video id column is not read. Here id is the category id, name the category name,
			// icon its image and link the episode.
			if (cur.moveToFirst()) {
				do {
					ServerInfo tmp = new ServerInfo();
					tmp.id = cur.getString(cur.getColumnIndexOrThrow("id_cate"));
					tmp.name = cur.getString(cur
							.getColumnIndexOrThrow("name_cate"));
					tmp.icon = cur.getString(cur
							.getColumnIndexOrThrow("cate_image"));
					tmp.link = cur
							.getString(cur.getColumnIndexOrThrow("episode"));
					history.add(tmp);
				} while (cur.moveToNext());
			} else {
				cur.close();
				closeDatabase();
				return null;
			}
			cur.close();
			closeDatabase();
			return history;
		} catch (Exception e) {
			closeDatabase();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Opens and closes the database itself, so addHistory calls it before opening its own
	 * connection.
	 */
	private boolean isInHistory(String id) {
		int count = 0;
		try {
			openDatabase();
			String sql = "id = ?";
			Cursor mCursor = database.query("history", null, sql,
					new String[] { id }, null, null, null);
			count = mCursor.getCount();
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDatabase();
		return count > 0;
	}

	/**
	 * Deletes every history row but leaves favorites; nothing is caught, so failures propagate to
	 * the caller.
	 */
	public final void clearHistory() {
		openDatabase();
		SQLiteStatement statement = database
				.compileStatement("DELETE FROM history");
		statement.execute();
		closeDatabase();
	}

	final class DatabaseOpenHelper extends SQLiteOpenHelper {
		public DatabaseOpenHelper(Context context, String name) {
			// Version 2: when an older file is found, onUpgrade drops both tables and recreates
			// them, discarding stored favorites and history.
			super(context, name, null, 2);
		}

		public final void onCreate(SQLiteDatabase db) {
			db.execSQL("create table favorite (id text, name text, image text);");
			db.execSQL("create table history (id text, id_cate text, name_cate text, cate_image text, episode text, date_add text);");
		}

		public final void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS favorite");
			db.execSQL("DROP TABLE IF EXISTS history");
			onCreate(db);
		}
	}
}
