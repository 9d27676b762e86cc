/*
 * Callback handed a BleDevice together with the bytes it notified.
 */
package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;

//设备通知数据的回调
public interface BleNotificationCallback {
    void onEvent(BleDevice device, byte[] data);
}
