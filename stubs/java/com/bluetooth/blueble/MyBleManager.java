/*
 * Stand-in for com.bluetooth.blueble.MyBleManager of the BLE manager library the app's BleSDK
 * wraps (no registry serves it): one manager per application. Bluetooth on/off is the Android
 * adapter's; the radio is in-process: a scan finds the stand-in thermometers in range
 * (standin.thermometer), and a device connects to the one at its address. Every listener call is
 * made on the main looper.
 */
package com.bluetooth.blueble;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.thermometer.StandInThermometer;

public class MyBleManager {
    private static final long SCAN_DELAY_MS = 500;
    private static MyBleManager instance;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final BluetoothAdapter adapter;
    private final Map<String, BleDevice> devices = new LinkedHashMap<String, BleDevice>();
    private ManagerStateListener stateListener;
    private DeviceStateListener deviceStateListener;
    private DiscoveryListener discoveryListener;
    private BleDevice.ConnectionFailListener connectionFailListener;
    private NotificationListener notificationListener;
    private BleManagerState adapterState;
    private boolean scanning;
    private BleManagerConfig.ScanFilter scanFilter;
    private boolean led;
    private boolean shutdown;

    public interface StateListener {
        class StateEvent {
            private final EnumSet<BleManagerState> entered;
            private final EnumSet<BleManagerState> exited;

            StateEvent(EnumSet<BleManagerState> entered, EnumSet<BleManagerState> exited) {
                this.entered = entered;
                this.exited = exited;
            }

            public boolean didEnter(BleManagerState state) {
                return entered.contains(state);
            }

            public boolean didExit(BleManagerState state) {
                return exited.contains(state);
            }

            @Override
            public String toString() {
                return "entered " + entered + " exited " + exited;
            }
        }
    }

    public interface DiscoveryListener {
        void onEvent(DiscoveryEvent e);

        enum LifeCycle {
            DISCOVERED, REDISCOVERED, UNDISCOVERED
        }

        class DiscoveryEvent {
            private final BleDevice device;
            private final LifeCycle lifeCycle;

            DiscoveryEvent(BleDevice device, LifeCycle lifeCycle) {
                this.device = device;
                this.lifeCycle = lifeCycle;
            }

            public BleDevice device() {
                return device;
            }

            public boolean was(LifeCycle lifeCycle) {
                return this.lifeCycle == lifeCycle;
            }
        }
    }

    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /** The manager of this application, made anew after shutdown; null without a Bluetooth adapter. */
    public static synchronized MyBleManager get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.shutdown || instance.context != app) {
            BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            instance = adapter == null ? null : new MyBleManager(app, adapter);
        }
        return instance;
    }

    private MyBleManager(Context context, BluetoothAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        adapterState = state(adapter.getState());
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(adapterReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(adapterReceiver, filter);
        }
    }

    private static BleManagerState state(int adapterState) {
        switch (adapterState) {
            case BluetoothAdapter.STATE_ON:
                return BleManagerState.ON;
            case BluetoothAdapter.STATE_TURNING_ON:
                return BleManagerState.TURNING_ON;
            case BluetoothAdapter.STATE_TURNING_OFF:
                return BleManagerState.TURNING_OFF;
            default:
                return BleManagerState.OFF;
        }
    }

    //适配器状态有变化时通知；关闭时先停止搜索、断开设备
    private void refresh() {
        BleManagerState now = state(adapter.getState());
        if (now == adapterState || shutdown) {
            return;
        }
        if (now != BleManagerState.ON) {
            stopScan();
            disconnectAll();
        }
        managerState(now, adapterState);
        adapterState = now;
    }

    private void managerState(BleManagerState entered, BleManagerState exited) {
        EnumSet<BleManagerState> in = EnumSet.noneOf(BleManagerState.class);
        EnumSet<BleManagerState> out = EnumSet.noneOf(BleManagerState.class);
        if (entered != null) {
            in.add(entered);
        }
        if (exited != null) {
            out.add(exited);
        }
        final StateListener.StateEvent e = new StateListener.StateEvent(in, out);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onEvent(e);
                }
            }
        });
    }

    public void setListener_State(ManagerStateListener listener) {
        stateListener = listener;
    }

    public void setListener_DeviceState(DeviceStateListener listener) {
        deviceStateListener = listener;
    }

    public void setListener_Discovery(DiscoveryListener listener) {
        discoveryListener = listener;
    }

    public void setListener_ConnectionFail(BleDevice.ConnectionFailListener listener) {
        connectionFailListener = listener;
    }

    public void setListener_Notification(NotificationListener listener) {
        notificationListener = listener;
    }

    void deviceState(BleDevice.StateListener.StateEvent e) {
        if (deviceStateListener != null) {
            deviceStateListener.onEvent(e);
        }
    }

    void notification(NotificationListener.NotificationEvent e) {
        if (notificationListener != null) {
            notificationListener.onEvent(e);
        }
    }

    BleNode.ConnectionFailListener.Please connectionFail(BleDevice.ConnectionFailListener.ConnectionFailEvent e) {
        return connectionFailListener != null ? connectionFailListener.onEvent(e) : null;
    }

    public boolean is(BleManagerState state) {
        return state == BleManagerState.SCANNING ? scanning : state(adapter.getState()) == state;
    }

    public boolean isScanningReady() {
        return scanning;
    }

    //本应用是否在前台
    public boolean isForegrounded() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public int getDeviceCount() {
        return devices.size();
    }

    public void turnOn() {
        adapter.enable();
        refresh();
    }

    public void turnOff() {
        adapter.disable();
        refresh();
    }

    public void disconnectAll() {
        for (BleDevice device : new ArrayList<BleDevice>(devices.values())) {
            device.disconnect();
        }
    }

    public void shutdown() {
        stopScan();
        disconnectAll();
        stateListener = null;
        deviceStateListener = null;
        discoveryListener = null;
        connectionFailListener = null;
        notificationListener = null;
        context.unregisterReceiver(adapterReceiver);
        shutdown = true;
    }

    public void LEDOpen() {
        led = true;
    }

    public void LEDClose() {
        led = false;
    }

    public boolean isOpenLED() {
        return led;
    }

    public BleDevice newDevice(String mac) {
        return newDevice(mac, null);
    }

    /**
     * Gives the device at this address and reports it DISCOVERED when new, REDISCOVERED when known
     * and disconnected.
     */
    public BleDevice newDevice(String mac, String name) {
        BleDevice device = devices.get(mac);
        if (device == null) {
            device = new BleDevice(this, mac, name);
            devices.put(mac, device);
            discovered(device, DiscoveryListener.LifeCycle.DISCOVERED);
        } else if (device.is(BleDeviceState.DISCONNECTED)) {
            discovered(device, DiscoveryListener.LifeCycle.REDISCOVERED);
        }
        return device;
    }

    private void discovered(BleDevice device, DiscoveryListener.LifeCycle lifeCycle) {
        final DiscoveryListener.DiscoveryEvent e = new DiscoveryListener.DiscoveryEvent(device, lifeCycle);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (discoveryListener != null) {
                    discoveryListener.onEvent(e);
                }
            }
        });
    }

    public void startScan() {
        startScan(null);
    }

    /** Scans while Bluetooth is on; thermometers in range whose name the filter acknowledges are discovered. */
    public void startScan(BleManagerConfig.ScanFilter filter) {
        if (!is(BleManagerState.ON)) {
            return;
        }
        scanFilter = filter;
        if (!scanning) {
            scanning = true;
            managerState(BleManagerState.SCANNING, null);
        }
        handler.removeCallbacks(scanResults);
        handler.postDelayed(scanResults, SCAN_DELAY_MS);
    }

    private final Runnable scanResults = new Runnable() {
        @Override
        public void run() {
            for (StandInThermometer t : StandInThermometer.inRange()) {
                BleManagerConfig.ScanFilter.ScanEvent e = new BleManagerConfig.ScanFilter.ScanEvent(t.getName());
                if (scanning && (scanFilter == null || scanFilter.onEvent(e).acknowledged)) {
                    newDevice(t.getAddress(), t.getName());
                }
            }
        }
    };

    public void stopScan() {
        handler.removeCallbacks(scanResults);
        if (scanning) {
            scanning = false;
            managerState(null, BleManagerState.SCANNING);
        }
    }
}
