/*
 * Callback that is handed each discovered BleDevice through onEvent.
 */
package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;

//发现设备的回调
public interface BLEDiscoveryCallback {
    void onEvent(BleDevice device);
}
