/*
 * Stand-in for com.bluetooth.blueble, the BLE manager library the app's BleSDK wraps (no registry
 * serves it): the scan filter that decides which scanned devices count as discovered.
 */
package com.bluetooth.blueble;

public class BleManagerConfig {
    public interface ScanFilter {
        Please onEvent(ScanEvent e);

        class ScanEvent {
            private final String name;

            ScanEvent(String name) {
                this.name = name == null ? "" : name;
            }

            //广播名，没有时为 ""
            public String name_native() {
                return name;
            }
        }

        class Please {
            final boolean acknowledged;

            private Please(boolean acknowledged) {
                this.acknowledged = acknowledged;
            }

            public static Please acknowledgeIf(boolean condition) {
                return new Please(condition);
            }
        }
    }
}
