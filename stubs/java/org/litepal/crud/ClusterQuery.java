/*
 * Stand-in for org.litepal.crud.ClusterQuery (LitePal ORM, not served by a registry): a query built
 * by DataSupport.where/order, run on the shared database with its arguments bound as strings.
 */
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {
	private final String where;
	private final String[] args;
	private String order;
	private String limit;

	ClusterQuery(String... conditions) {
		where = conditions.length > 0 ? conditions[0] : null;
		args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
	}

	public ClusterQuery order(String column) {
		order = column;
		return this;
	}

	public ClusterQuery limit(int value) {
		limit = String.valueOf(value);
		return this;
	}

	/** Never null; rows come in id order unless order() says otherwise. */
	public synchronized <T> List<T> find(Class<T> modelClass) {
		SQLiteDatabase db = Connector.getDatabase();
		List<T> result = new ArrayList<T>();
		Cursor cursor = db.query(DataSupport.table(db, modelClass), null, where, args, null, null,
				order == null ? "id asc" : order, limit);
		try {
			while (cursor.moveToNext())
				result.add(DataSupport.fromCursor(cursor, modelClass));
		} finally {
			cursor.close();
		}
		return result;
	}

	public synchronized <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
		return aggregate("max", modelClass, columnName, columnType);
	}

	public synchronized <T> T min(Class<?> modelClass, String columnName, Class<T> columnType) {
		return aggregate("min", modelClass, columnName, columnType);
	}

	/** Null when no row matches. */
	private <T> T aggregate(String function, Class<?> modelClass, String column, Class<T> type) {
		SQLiteDatabase db = Connector.getDatabase();
		Cursor cursor = db.rawQuery("select " + function + "(" + column + ") from " + DataSupport.table(db, modelClass)
				+ (where == null ? "" : " where " + where), args);
		try {
			return cursor.moveToFirst() ? type.cast(DataSupport.read(cursor, 0, type)) : null;
		} finally {
			cursor.close();
		}
	}
}
