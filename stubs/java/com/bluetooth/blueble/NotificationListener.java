/*
 * Stand-in for com.bluetooth.blueble, the BLE manager library the app's BleSDK wraps (no registry
 * serves it): hears notifications from a device, and the confirmations of turning them on or off.
 */
package com.bluetooth.blueble;

public interface NotificationListener {
    void onEvent(NotificationEvent e);

    enum Type {
        NOTIFICATION, INDICATION, ENABLING_NOTIFICATION, DISABLING_NOTIFICATION
    }

    class NotificationEvent {
        private final BleDevice device;
        private final byte[] data;
        private final Type type;
        private final int gattStatus;

        NotificationEvent(BleDevice device, byte[] data, Type type, int gattStatus) {
            this.device = device;
            this.data = data;
            this.type = type;
            this.gattStatus = gattStatus;
        }

        public BleDevice device() {
            return device;
        }

        public byte[] data() {
            return data;
        }

        public Type type() {
            return type;
        }

        //NOTIFICATION 时为 -1
        public int gattStatus() {
            return gattStatus;
        }
    }
}
