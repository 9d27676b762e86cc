/*
 * Bound service that owns the BLE adapter, runs LE scans, keeps one BluetoothGatt per device
 * address and turns scan results, connection changes, service discovery and notifications into
 * broadcasts restricted to this app's package. Callers bind through LocalBinder and call connect
 * with an address. They wait for the services-discovered broadcast, then use that same address to
 * fetch services, write characteristics or enable notifications. mGatts holds every GATT that
 * connect opens until close removes it, while mConnected tracks only the addresses that are
 * currently connected.
 */
package com.norribex.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙连接服务: scans, connects by address and talks GATT, reporting each event to BleLibClass
 * as a "com.ble.bluetooth.le.*" broadcast within this app.
 */
public class BleService extends Service {
    /**
     * Prefix for every broadcast action and extra key, e.g. the action
     * com.ble.bluetooth.le.ACTION_DATA_AVAILABLE.
     */
    private static final String PREFIX = "com.ble.bluetooth.le.";
    /**
     * Client Characteristic Configuration descriptor: writing it tells the peripheral to start or
     * stop sending notifications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mAdapter;
    /**
     * One GATT client per address. connect adds it and close removes it; disconnect leaves the
     * entry in place so a later connect can reuse it.
     */
    private final Map<String, BluetoothGatt> mGatts = new HashMap<String, BluetoothGatt>();
    /**
     * Synchronized because the GATT callbacks add and remove addresses on a different thread from
     * the one that calls getAllDevices.
     */
    private final Set<String> mConnected = Collections.synchronizedSet(new HashSet<String>());

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getAdapter returns null on hardware without Bluetooth. The other methods either check
        // mAdapter or find nothing in mGatts in that case.
        mAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (mAdapter != null) {
            // Receivers get DEVICE_INIT only when an adapter exists, and its address extra is
            // null.
            sendBroadcast(broadcast("DEVICE_INIT", null));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Builds the action from PREFIX plus the action name and restricts delivery to this package.
     * The DEVICE_ADDRESS extra is always put, and it is null for adapter-wide events.
     */
    private Intent broadcast(String action, String address) {
        Intent intent = new Intent(PREFIX + action);
        intent.setPackage(getPackageName());
        intent.putExtra(PREFIX + "DEVICE_ADDRESS", address);
        return intent;
    }

    /**
     * May fire repeatedly for the same device during one scan, so one device can produce several
     * DEVICE_SCANBLE broadcasts.
     */
    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Intent intent = broadcast("DEVICE_SCANBLE", device.getAddress());
            // getName can be null for a device that advertises no name.
            intent.putExtra(PREFIX + "DEVICE_NAME", device.getName());
            intent.putExtra(PREFIX + "DEVICE_RSSI", rssi);
            sendBroadcast(intent);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            // status is ignored: only the new state picks the broadcast, and intermediate states
            // such as connecting send nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected.add(address);
                sendBroadcast(broadcast("ACTION_GATT_CONNECTED", address));
                // Discovery starts on every connection, so services are usable only after
                // ACTION_GATT_SERVICES_DISCOVERED follows.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The GATT object stays in mGatts after a disconnect until close releases it.
                mConnected.remove(address);
                sendBroadcast(broadcast("ACTION_GATT_DISCONNECTED", address));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery broadcasts nothing, so a listener waiting for services gets no
            // signal.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendBroadcast(broadcast("ACTION_GATT_SERVICES_DISCOVERED", gatt.getDevice().getAddress()));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = broadcast("ACTION_DATA_AVAILABLE", gatt.getDevice().getAddress());
            // The value is taken inside the callback, while the characteristic still holds this
            // notification's bytes.
            intent.putExtra(PREFIX + "INTENT_EXTRA_DATA", characteristic.getValue());
            sendBroadcast(intent);
        }
    };

    public void enableBle() {
        if (mAdapter != null) {
            // Only asks the system to turn Bluetooth on. The boolean it returns is ignored, and
            // the state change arrives later.
            mAdapter.enable();
        }
    }

    public void startScanBleDevice() {
        if (mAdapter != null) {
            // Uses the older startLeScan API. The same mScanCallback object must be passed to
            // stopLeScan to end this scan.
            mAdapter.startLeScan(mScanCallback);
        }
    }

    public void stopScanBleDevice() {
        if (mAdapter != null) {
            mAdapter.stopLeScan(mScanCallback);
        }
    }

    //已连接设备的地址
    public String[] getAllDevices() {
        // A snapshot: the returned array does not change when devices later connect or disconnect.
        return mConnected.toArray(new String[0]);
    }

    public boolean connect(String address) {
        if (mAdapter == null || address == null) {
            return false;
        }
        // A known address reuses its GATT object and returns its connect result, without sending
        // the connecting broadcast.
        BluetoothGatt old = mGatts.get(address);
        if (old != null) {
            return old.connect();
        }
        // Sent before the GATT is created. The later connected or disconnected broadcast comes
        // from mGattCallback.
        sendBroadcast(broadcast("DEVICE_CONNCETING", address));
        // autoConnect false makes a direct attempt, and true only means the attempt started. A
        // malformed address makes getRemoteDevice throw IllegalArgumentException.
        mGatts.put(address, mAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback));
        return true;
    }

    public void disconnect(String address) {
        BluetoothGatt gatt = mGatts.get(address);
        if (gatt != null) {
            // Only drops the link; the object stays for a later connect or close.
            gatt.disconnect();
        }
    }

    public void close(String address) {
        // Removing the entry first means the next connect for this address creates a fresh GATT.
        BluetoothGatt gatt = mGatts.remove(address);
        if (gatt != null) {
            gatt.close();
        }
    }

    public List<BluetoothGattService> getSupportedGattServices(String address) {
        BluetoothGatt gatt = mGatts.get(address);
        // Null when the address was never connected or has been closed, and an empty list before
        // discovery finishes.
        return gatt == null ? null : gatt.getServices();
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, String address) {
        BluetoothGatt gatt = mGatts.get(address);
        if (gatt != null) {
            // Writes the value the caller already set on the characteristic. mGattCallback handles
            // no write result, so no broadcast reports it.
            gatt.writeCharacteristic(characteristic);
        }
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled,
                                              String address) {
        BluetoothGatt gatt = mGatts.get(address);
        if (gatt == null) {
            return;
        }
        // The local flag only routes notifications to onCharacteristicChanged; the peripheral is
        // told separately through the CCCD write below.
        gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        // A characteristic without a CCCD gets only the local setting.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }
}
