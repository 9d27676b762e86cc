/*
 * Stand-in for org.litepal.crud.DataSupport (LitePal ORM, not served by a registry): a working
 * replacement over android.database.sqlite. Each model class gets a table of its own name, made on
 * first use, with an "id" key and one column per field of a primitive, boxed or String type (other
 * fields are not kept). update(id) writes only the fields that differ from a new instance, plus the
 * ones named in setToDefault. Its own fields are transient, so Gson and serialization skip them.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataSupport {
	private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<Class<?>, List<Field>>();
	private static final Set<String> TABLES = new HashSet<String>();
	private static SQLiteDatabase tablesOf;

	/** Row id once saved or loaded; 0 while the object is not in the database. */
	private transient long savedId;
	private transient List<String> toDefault = new ArrayList<String>();

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	public static ClusterQuery order(String column) {
		return new ClusterQuery().order(column);
	}

	public static <T> T find(Class<T> modelClass, long id) {
		List<T> list = where("id = ?", String.valueOf(id)).find(modelClass);
		return list.isEmpty() ? null : list.get(0);
	}

	public static <T> T findFirst(Class<T> modelClass) {
		List<T> list = order("id asc").limit(1).find(modelClass);
		return list.isEmpty() ? null : list.get(0);
	}

	public static int delete(Class<?> modelClass, long id) {
		return deleteAll(modelClass, "id = ?", String.valueOf(id));
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		SQLiteDatabase db = Connector.getDatabase();
		String[] args = new String[Math.max(0, conditions.length - 1)];
		System.arraycopy(conditions, Math.min(1, conditions.length), args, 0, args.length);
		return db.delete(table(db, modelClass), conditions.length > 0 ? conditions[0] : null, args);
	}

	public synchronized boolean save() {
		try {
			saveThrows();
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public synchronized boolean saveFast() {
		return save();
	}

	/** Inserts a new row, or rewrites every field of the row this object came from. */
	public synchronized void saveThrows() {
		SQLiteDatabase db = Connector.getDatabase();
		String table = table(db, getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(getClass()))
				if (savedId > 0 || f.get(this) != null)
					put(values, f.getName(), f.get(this));
			if (savedId > 0) {
				db.update(table, values, "id = ?", new String[] { String.valueOf(savedId) });
				return;
			}
			savedId = db.insertOrThrow(table, "id", values);
			Field id = idField(getClass());
			if (id != null)
				id.setLong(this, savedId);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized int update(long id) {
		try {
			Object fresh = getClass().getDeclaredConstructor().newInstance();
			ContentValues values = new ContentValues();
			for (Field f : columns(getClass())) {
				if (toDefault.contains(f.getName()))
					put(values, f.getName(), f.get(fresh));
				else if (!Objects.equals(f.get(this), f.get(fresh)))
					put(values, f.getName(), f.get(this));
			}
			toDefault.clear();
			if (values.size() == 0)
				return 0;
			SQLiteDatabase db = Connector.getDatabase();
			return db.update(table(db, getClass()), values, "id = ?", new String[] { String.valueOf(id) });
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized int delete() {
		if (savedId <= 0)
			return 0;
		int rows = delete(getClass(), savedId);
		savedId = 0;
		return rows;
	}

	public void setToDefault(String fieldName) {
		toDefault.add(fieldName);
	}

	/** The table of a model class, made on first use in the current database. */
	static String table(SQLiteDatabase db, Class<?> modelClass) {
		String name = modelClass.getSimpleName();
		synchronized (TABLES) {
			if (tablesOf != db) {
				TABLES.clear();
				tablesOf = db;
			}
			if (TABLES.contains(name))
				return name;
		}
		StringBuilder sql = new StringBuilder("create table if not exists " + name
				+ " (id integer primary key autoincrement");
		for (Field f : columns(modelClass)) {
			Class<?> t = f.getType();
			sql.append(", ").append(f.getName()).append(t == String.class ? " text"
					: t == float.class || t == double.class || t == Float.class || t == Double.class ? " real"
							: " integer");
		}
		db.execSQL(sql.append(")").toString());
		if (db.inTransaction())
			return name; // made in a transaction that may yet be rolled back: made again next time
		synchronized (TABLES) {
			TABLES.add(name);
		}
		return name;
	}

	static <T> T fromCursor(Cursor cursor, Class<T> modelClass) {
		try {
			T bean = modelClass.getDeclaredConstructor().newInstance();
			for (Field f : columns(modelClass)) {
				int i = cursor.getColumnIndex(f.getName());
				if (i >= 0 && !(cursor.isNull(i) && f.getType().isPrimitive()))
					f.set(bean, read(cursor, i, f.getType()));
			}
			long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
			((DataSupport) bean).savedId = id;
			Field idField = idField(modelClass);
			if (idField != null)
				idField.setLong(bean, id);
			return bean;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static Object read(Cursor cursor, int i, Class<?> type) {
		if (cursor.isNull(i))
			return null;
		if (type == int.class || type == Integer.class)
			return cursor.getInt(i);
		if (type == long.class || type == Long.class)
			return cursor.getLong(i);
		if (type == short.class || type == Short.class)
			return cursor.getShort(i);
		if (type == boolean.class || type == Boolean.class)
			return cursor.getInt(i) != 0;
		if (type == float.class || type == Float.class)
			return cursor.getFloat(i);
		if (type == double.class || type == Double.class)
			return cursor.getDouble(i);
		return cursor.getString(i);
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null)
			values.putNull(column);
		else if (value instanceof Boolean)
			values.put(column, (Boolean) value ? 1 : 0);
		else if (value instanceof Float || value instanceof Double)
			values.put(column, ((Number) value).doubleValue());
		else if (value instanceof Number)
			values.put(column, ((Number) value).longValue());
		else
			values.put(column, value.toString());
	}

	/** Kept fields of a model class and its superclasses up to DataSupport, "id" aside. */
	private static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = COLUMNS.get(modelClass);
		if (fields != null)
			return fields;
		fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				boolean kept = t.isPrimitive() && t != char.class && t != byte.class || t == String.class
						|| Number.class.isAssignableFrom(t) || t == Boolean.class;
				if (kept && !f.getName().equals("id")
						&& (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		COLUMNS.put(modelClass, fields);
		return fields;
	}

	private static Field idField(Class<?> modelClass) {
		for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("id");
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
