/*
 * Keeps the last connected device's MAC address in memory and in the base class's storage. Init
 * loads it; setLastAddress updates both copies.
 */
package com.bluetooth.ble.jni;

import android.content.Context;

public class MyBLEConfig extends MyConfig_Base {
    private static MyBLEConfig instance = null;

    private final String LAST_BLEADDRESS = "LAST_BLEADDRESS";

    public MyBLEConfig() {
    }

    public synchronized static MyBLEConfig getInstance() {
        if (instance == null) {
            instance = new MyBLEConfig();
        }
        return instance;
    }

    @Override
    public void Init(Context contxt) {
        super.Init(contxt);
        // Until Init has run, getLastAddress returns null.
        lastAddress = readString(LAST_BLEADDRESS);
    }

    private String lastAddress;

    public String getLastAddress() {
        return lastAddress;
    }

    public void setLastAddress(String lastAddress) {
        this.lastAddress = lastAddress;
        saveString(LAST_BLEADDRESS, lastAddress);
    }
}
