/*
 * Singleton that feeds each chunk of notification bytes to a LeYuFrame and hands every whole frame
 * the framer returns to the registered callback. Frames produced while no callback is set are
 * discarded.
 */
package com.norribex.bluetooth;

import com.norribex.leyulib.LeYuFrame;

/**
 * Joins the bytes of successive notifications into whole frames.
 */
public class BleDataHandleClass {
    private static BleDataHandleClass instance;
    private final LeYuFrame framer = new LeYuFrame();
    private BluetoothDataCallback callback;

    public static synchronized BleDataHandleClass getInstance() {
        if (instance == null) {
            instance = new BleDataHandleClass();
        }
        return instance;
    }

    public void setOnBluetoothDataCallback(BluetoothDataCallback callback) {
        this.callback = callback;
    }

    public void AddBytes(byte[] bytes) {
        // One chunk may yield no frame, one frame or several, and they are delivered in the order
        // the framer returns them.
        for (byte[] frame : framer.add(bytes)) {
            if (callback != null) {
                callback.onCompleteBytes(frame);
            }
        }
    }

    public interface BluetoothDataCallback {
        void onCompleteBytes(byte[] bytes);
    }
}
