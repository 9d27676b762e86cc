/*
 * Stand-in for com.bluetooth.blueble.utils.BluetoothEnabler of the BLE manager library (no registry
 * serves it): reports done at once when the adapter is on; otherwise, if the filter says so, asks
 * the user to turn Bluetooth on, and the manager reports ON when it is.
 */
package com.bluetooth.blueble.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

public class BluetoothEnabler {
    public static void start(Context context, BluetoothEnablerFilter filter) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        boolean done = adapter != null && adapter.isEnabled();
        BluetoothEnablerFilter.Please please = filter.onEvent(new BluetoothEnablerFilter.BluetoothEnablerEvent(done));
        if (!done && adapter != null && please != null && please.next) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public interface BluetoothEnablerFilter {
        Please onEvent(BluetoothEnablerEvent e);

        class BluetoothEnablerEvent {
            private final boolean done;

            BluetoothEnablerEvent(boolean done) {
                this.done = done;
            }

            public boolean isDone() {
                return done;
            }
        }

        class Please {
            final boolean next;

            private Please(boolean next) {
                this.next = next;
            }

            //继续：蓝牙未开时请求用户打开
            public static Please doNext() {
                return new Please(true);
            }
        }
    }

    public static class DefaultBluetoothEnablerFilter implements BluetoothEnablerFilter {
        @Override
        public Please onEvent(BluetoothEnablerEvent e) {
            return Please.doNext();
        }
    }
}
