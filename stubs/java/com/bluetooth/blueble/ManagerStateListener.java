/*
 * Stand-in for com.bluetooth.blueble, the BLE manager library the app's BleSDK wraps (no registry
 * serves it): hears the manager's state changes (adapter on/off, scanning).
 */
package com.bluetooth.blueble;

public interface ManagerStateListener {
    void onEvent(MyBleManager.StateListener.StateEvent e);
}
