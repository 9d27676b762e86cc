package com.norribex.leyulib;

/**
 * Receives each decoded frame or record: LeYuRealData, LeYuBattery, LeYuDataLog, or the device id
 * as a String.
 */
public interface LeYuDataCallback {
    void onData(Object data);
}
