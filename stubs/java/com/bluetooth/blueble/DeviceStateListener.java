/*
 * Stand-in for com.bluetooth.blueble, the BLE manager library the app's BleSDK wraps (no registry
 * serves it): hears a device's state changes.
 */
package com.bluetooth.blueble;

public interface DeviceStateListener {
    void onEvent(BleDevice.StateListener.StateEvent e);
}
