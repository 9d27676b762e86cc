/*
 * Stand-in for com.bluetooth.blueble, the BLE manager library the app's BleSDK wraps (no registry
 * serves it): the base of a device, with the answer a connection-failure listener gives.
 */
package com.bluetooth.blueble;

public class BleNode {
    public interface ConnectionFailListener {
        class Please {
            final boolean retry;

            private Please(boolean retry) {
                this.retry = retry;
            }

            public static Please retry() {
                return new Please(true);
            }

            public static Please doNotRetry() {
                return new Please(false);
            }
        }
    }
}
