/*
 * Callback handed the ConnectionFailEvent describing why a connection attempt failed.
 */
package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;

//连接失败的回调
public interface ConnectionFailCallback {
    void onEvent(BleDevice.ConnectionFailListener.ConnectionFailEvent event);
}
