/*
 * Callback handed a BlueToothState for adapter power or scan changes.
 */
package com.bluetooth.ble.jni;

//蓝牙开关和搜索状态的回调
public interface BlueToothStateCallback {
    void onEvent(BlueToothState state);
}
