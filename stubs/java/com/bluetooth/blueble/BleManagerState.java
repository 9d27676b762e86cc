/*
 * Stand-in for com.bluetooth.blueble, the BLE manager library the app's BleSDK wraps (no registry
 * serves it): the states of the Bluetooth adapter as the manager reports them, and whether it scans.
 */
package com.bluetooth.blueble;

public enum BleManagerState {
    ON, OFF, TURNING_ON, TURNING_OFF, SCANNING
}
