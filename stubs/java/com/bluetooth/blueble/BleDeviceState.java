/*
 * Stand-in for com.bluetooth.blueble, the BLE manager library the app's BleSDK wraps (no registry
 * serves it): the states a device can be in, several at once.
 */
package com.bluetooth.blueble;

public enum BleDeviceState {
    NULL, INITIALIZED, DISCONNECTED, BONDING, BONDED, ADVERTISING, AUTHENTICATED, AUTHENTICATING,
    CONNECTED, CONNECTING, CONNECTING_OVERALL, DISCOVERED, DISCOVERING_SERVICES, INITIALIZING,
    UNBONDED, PERFORMING_OTA, SERVICES_DISCOVERED, UNDISCOVERED, RECONNECTING_LONG_TERM,
    RECONNECTING_SHORT_TERM
}
