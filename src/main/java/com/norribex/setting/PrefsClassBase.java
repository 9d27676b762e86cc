/*
 * Base class for settings kept in one private SharedPreferences file, which subclasses read and
 * write by key through the protected helpers. Init must run before any of them, because mPrefs
 * stays null until then. Each write opens its own editor and applies it asynchronously.
 */
package com.norribex.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 参数存取基类，保存在 SharedPreferences 中
 */
public class PrefsClassBase {

	private SharedPreferences mPrefs;

	public void Init(Context context) {
		mPrefs = context.getSharedPreferences("leyu_prefs", Context.MODE_PRIVATE);
	}

	/** Null when nothing is stored under the key. */
	protected String readString(String key) {
		return mPrefs.getString(key, null);
	}

	protected String readString(String key, String def) {
		return mPrefs.getString(key, def);
	}

	protected int readInt(String key) {
		// A missing key reads as 0, so a stored 0 cannot be told apart from an absent key.
		return mPrefs.getInt(key, 0);
	}

	protected int readInt(String key, int def) {
		return mPrefs.getInt(key, def);
	}

	protected boolean readBoolean(String key, boolean def) {
		return mPrefs.getBoolean(key, def);
	}

	protected void saveString(String key, String value) {
		// apply() updates memory at once and disk in the background, so a read right after this
		// call already sees the new value.
		mPrefs.edit().putString(key, value).apply();
	}

	protected void saveInt(String key, int value) {
		mPrefs.edit().putInt(key, value).apply();
	}

	protected void saveBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).apply();
	}

	protected void remove(String key) {
		mPrefs.edit().remove(key).apply();
	}

	protected void clear() {
		mPrefs.edit().clear().apply();
	}
}
