/*
 * Callback handed a BleDevice together with the BleDeviceState it entered.
 */
package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;

//设备状态变化的回调
public interface DeviceStateCallback {
    void onEvent(BleDevice device, BleDeviceState state);
}
