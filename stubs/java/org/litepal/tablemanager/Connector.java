/*
 * Stand-in for org.litepal.tablemanager.Connector (LitePal ORM, not served by a registry): hands out
 * the one writable SQLite database that every DataSupport operation uses.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

public class Connector {
	private static SQLiteOpenHelper helper;
	private static Context owner;

	/** Tables are made from the model classes on first use (DataSupport), so the schema starts empty. */
	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (helper == null || owner != context) {
			if (helper != null)
				helper.close();
			owner = context;
			helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}
}
