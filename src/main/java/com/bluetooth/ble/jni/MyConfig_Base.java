package com.bluetooth.ble.jni;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in one SharedPreferences file. readString gives null for a key never saved.
 */
public abstract class MyConfig_Base {
    private SharedPreferences prefs;

    public void Init(Context contxt) {
        prefs = contxt.getSharedPreferences("ble_config", Context.MODE_PRIVATE);
    }

    public String readString(String key) {
        return prefs.getString(key, null);
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
