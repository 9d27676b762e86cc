/*
 * Stand-in for com.bluetooth.blueble.BleDevice of the BLE manager library the app's BleSDK wraps
 * (no registry serves it): one remote device by address. Its link is the stand-in thermometer at
 * that address (standin.thermometer); the GATT services and characteristics are real
 * android.bluetooth objects. Every listener call is made on the main looper.
 */
package com.bluetooth.blueble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import standin.thermometer.StandInThermometer;

public class BleDevice extends BleNode {
    private static final int MTU_PAYLOAD = 20;
    private static final long RADIO_DELAY_MS = 30;

    private final MyBleManager manager;
    private final String mac;
    private final String name;
    private final EnumSet<BleDeviceState> states = EnumSet.of(BleDeviceState.DISCOVERED, BleDeviceState.DISCONNECTED);
    private DeviceStateListener stateListener;
    private NotificationListener notificationListener;
    private StandInThermometer thermometer;
    private List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
    private UUID wireUuid;
    private int failures;

    public interface StateListener {
        class StateEvent {
            private final BleDevice device;
            private final EnumSet<BleDeviceState> entered;
            private final EnumSet<BleDeviceState> exited;

            StateEvent(BleDevice device, EnumSet<BleDeviceState> entered, EnumSet<BleDeviceState> exited) {
                this.device = device;
                this.entered = entered;
                this.exited = exited;
            }

            public BleDevice device() {
                return device;
            }

            public boolean didEnter(BleDeviceState state) {
                return entered.contains(state);
            }

            public boolean didExit(BleDeviceState state) {
                return exited.contains(state);
            }

            @Override
            public String toString() {
                return device.getMacAddress() + " entered " + entered + " exited " + exited;
            }
        }
    }

    public interface ConnectionFailListener extends BleNode.ConnectionFailListener {
        Please onEvent(ConnectionFailEvent e);

        class ConnectionFailEvent {
            private final BleDevice device;
            private final int failureCount;

            ConnectionFailEvent(BleDevice device, int failureCount) {
                this.device = device;
                this.failureCount = failureCount;
            }

            public BleDevice device() {
                return device;
            }

            public int failureCountSoFar() {
                return failureCount;
            }

            public int gattStatus() {
                return BluetoothGatt.GATT_FAILURE;
            }
        }
    }

    BleDevice(MyBleManager manager, String mac, String name) {
        this.manager = manager;
        this.mac = mac;
        this.name = name;
    }

    public String getMacAddress() {
        return mac;
    }

    public String getName_override() {
        return name != null ? name : thermometer != null ? thermometer.getName() : "";
    }

    public boolean is(BleDeviceState state) {
        return states.contains(state);
    }

    public void setListener_State(DeviceStateListener listener) {
        stateListener = listener;
    }

    public void setListener_Notification(NotificationListener listener) {
        notificationListener = listener;
    }

    public UUID[] getAdvertisedServices() {
        return thermometer != null ? new UUID[]{StandInThermometer.SERVICE} : new UUID[0];
    }

    public List<BluetoothGattService> getNativeServices_List() {
        return services;
    }

    public List<BluetoothGattCharacteristic> getNativeCharacteristics_List(UUID serviceUuid) {
        for (BluetoothGattService service : services) {
            if (service.getUuid().equals(serviceUuid)) {
                return service.getCharacteristics();
            }
        }
        return new ArrayList<BluetoothGattCharacteristic>();
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** Turns notifications on: writes the characteristic's 0x2902 descriptor. */
    public void enableNotify(UUID charUuid) {
        BluetoothGattCharacteristic c = characteristic(charUuid);
        BluetoothGattDescriptor cccd = c == null ? null : c.getDescriptor(StandInThermometer.CCCD);
        if (cccd != null) {
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            notification(c.getValue(), NotificationListener.Type.ENABLING_NOTIFICATION, BluetoothGatt.GATT_SUCCESS);
        }
    }

    /** The characteristic that write() writes to. */
    public void setWireUUIID(UUID charUuid) {
        wireUuid = charUuid;
    }

    public void connect() {
        if (!is(BleDeviceState.DISCONNECTED)) {
            return;
        }
        change(EnumSet.of(BleDeviceState.CONNECTING_OVERALL, BleDeviceState.CONNECTING),
                EnumSet.of(BleDeviceState.DISCONNECTED));
        attemptLater();
    }

    private void attemptLater() {
        manager.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                attempt();
            }
        }, RADIO_DELAY_MS);
    }

    private void attempt() {
        if (!is(BleDeviceState.CONNECTING)) {
            return;
        }
        StandInThermometer t = manager.is(BleManagerState.ON) ? StandInThermometer.at(mac) : null;
        if (t == null) {
            failures++;
            BleNode.ConnectionFailListener.Please please = manager.connectionFail(new ConnectionFailListener.ConnectionFailEvent(this, failures));
            if (please != null && please.retry) {
                attemptLater();
            } else {
                failures = 0;
                toDisconnected();
            }
            return;
        }
        failures = 0;
        thermometer = t;
        t.connect(new StandInThermometer.Link() {
            @Override
            public void send(byte[] frame) {
                receive(frame);
            }
        });
        change(EnumSet.of(BleDeviceState.CONNECTED), EnumSet.of(BleDeviceState.CONNECTING));
        change(EnumSet.of(BleDeviceState.DISCOVERING_SERVICES), EnumSet.noneOf(BleDeviceState.class));
        services = t.services();
        change(EnumSet.of(BleDeviceState.SERVICES_DISCOVERED), EnumSet.of(BleDeviceState.DISCOVERING_SERVICES));
        change(EnumSet.of(BleDeviceState.INITIALIZING), EnumSet.noneOf(BleDeviceState.class));
        change(EnumSet.of(BleDeviceState.INITIALIZED),
                EnumSet.of(BleDeviceState.INITIALIZING, BleDeviceState.CONNECTING_OVERALL));
    }

    public void disconnect() {
        if (is(BleDeviceState.DISCONNECTED)) {
            return;
        }
        if (thermometer != null) {
            thermometer.disconnect();
            thermometer = null;
        }
        toDisconnected();
    }

    private void toDisconnected() {
        EnumSet<BleDeviceState> exited = EnumSet.copyOf(states);
        exited.remove(BleDeviceState.DISCOVERED);
        change(EnumSet.of(BleDeviceState.DISCONNECTED), exited);
    }

    /** Writes to the characteristic set by setWireUUIID; ignored before INITIALIZED or when empty. */
    public void write(byte[] data) {
        BluetoothGattCharacteristic c = wireUuid == null ? null : characteristic(wireUuid);
        if (data == null || data.length == 0 || c == null || thermometer == null || !is(BleDeviceState.INITIALIZED)) {
            return;
        }
        c.setValue(data);
        thermometer.write(data);
    }

    //设备发来的帧按 20 字节分包通知
    private void receive(final byte[] frame) {
        for (int at = 0; at < frame.length; at += MTU_PAYLOAD) {
            final byte[] chunk = Arrays.copyOfRange(frame, at, Math.min(frame.length, at + MTU_PAYLOAD));
            manager.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattCharacteristic c = characteristic(StandInThermometer.NOTIFY);
                    BluetoothGattDescriptor cccd = c == null ? null : c.getDescriptor(StandInThermometer.CCCD);
                    if (thermometer != null && cccd != null
                            && Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        c.setValue(chunk);
                        notification(chunk, NotificationListener.Type.NOTIFICATION, -1);
                    }
                }
            }, RADIO_DELAY_MS);
        }
    }

    private void notification(byte[] data, NotificationListener.Type type, int gattStatus) {
        final NotificationListener.NotificationEvent e = new NotificationListener.NotificationEvent(this, data, type, gattStatus);
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                manager.notification(e);
                if (notificationListener != null) {
                    notificationListener.onEvent(e);
                }
            }
        });
    }

    private void change(EnumSet<BleDeviceState> entered, EnumSet<BleDeviceState> exited) {
        states.removeAll(exited);
        states.addAll(entered);
        final StateListener.StateEvent e = new StateListener.StateEvent(this, entered, exited);
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                manager.deviceState(e);
                if (stateListener != null) {
                    stateListener.onEvent(e);
                }
            }
        });
    }
}
