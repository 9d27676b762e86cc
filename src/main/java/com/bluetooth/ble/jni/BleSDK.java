/*
 * Exposes Bluetooth LE control to the app as one shared object backed by the native "ble" library,
 * which supplies the manager and performs connect, disconnect and write. InitBLE loads the saved
 * settings, obtains the manager, registers the manager-state, device-state, discovery,
 * connection-fail and notification listeners, then starts the Bluetooth enabler, which begins
 * scanning once it is done. Connect stops scanning, saves the device's MAC address and hands the
 * device to native code. When a device enters INITIALIZED, PossBleState picks its notify and write
 * characteristics and records it as lastBleDevice, the target of write(byte[]). Failed connections
 * are retried up to mReconnectCount times, then scanning can resume.
 */
package com.bluetooth.ble.jni;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bluetooth.blueble.BleManagerConfig;
import com.bluetooth.blueble.BleManagerState;
import com.bluetooth.blueble.BleNode;
import com.bluetooth.blueble.DeviceStateListener;
import com.bluetooth.blueble.ManagerStateListener;
import com.bluetooth.blueble.MyBleManager;
import com.bluetooth.blueble.NotificationListener;
import com.bluetooth.blueble.utils.BluetoothEnabler;
import com.tjy.Tools.log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class BleSDK implements BleDevice.ConnectionFailListener, NotificationListener {
    static {
        // The static initializer runs on first use of the class, so the library is loaded before
        // any native method below can be called.
        System.loadLibrary("ble");
    }

    /**
     * A null return means the manager could not be created; InitBLE treats that as failure and
     * registers nothing.
     */
    public static native MyBleManager Init(Context context);

    public static native void writeData(BleDevice bleDevice, byte[] data);

    public static native void ConnectBLE(BleDevice bleDevice);

    public static native void DisConnectBLE(BleDevice bleDevice);

    private static BleSDK blesdk;
    /**
     * Null until InitBLE succeeds, so every wrapper below checks it before use.
     */
    private static MyBleManager myBleManager;
    /**
     * Null means scans run unfiltered and discovered devices are never auto-connected.
     */
    private BleManagerConfig.ScanFilter mScanFilter;
    /**
     * A retry is requested while failureCountSoFar() is below this value; with 3, a failure
     * reported with count 2 is retried and one with count 3 is not.
     */
    private int mReconnectCount = 3;
    /**
     * When retries are exhausted or not allowed, a true value restarts scanning from the
     * connection-fail handler.
     */
    private boolean mReconnectFailOpenDiscovery = true;
    //自动连接过滤条件的蓝牙
    private boolean mAutoConnectFilterDevice = true;
    //自动连接最后一个蓝牙
    private boolean mAutoConnectLastDevice = true;
    private int connectCount = 1;

    /**
     * When true, the LED is opened when a device becomes INITIALIZED and closed when a device
     * disconnects.
     */
    private boolean autoOpenLED = true;

    /**
     * Set only in PossBleState when a device enters INITIALIZED; write(byte[]) sends to this
     * device and does nothing while it is null.
     */
    private BleDevice lastBleDevice;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static BleSDK getInstance() {
        if (blesdk == null) blesdk = new BleSDK();
        return blesdk;
    }

    /**
     * A null or empty array leaves any earlier filter in place. Blank entries are skipped; the
     * rest match as case-insensitive substrings of the native name, untrimmed, so {"band"} matches
     * "MyBand-01" but {" band"} does not.
     */
    public void setScanFilter(final String filter[]) {
        if (filter != null && filter.length > 0) {
            mScanFilter = new BleManagerConfig.ScanFilter() {
                public Please onEvent(ScanEvent e) {
                    boolean b = false;
                    for (String m : filter) {
                        if (m != null && m.trim().length() > 0) {
                            if (e.name_native().toLowerCase().contains(m.toLowerCase())) {
                                b = true;
                                break;
                            }
                        }
                    }
                    // The device is accepted only when at least one entry matched.
                    return Please.acknowledgeIf(b);
                }
            };
        }
    }

    public boolean isAutoOpenLED() {
        return autoOpenLED;
    }

    public void setAutoOpenLED(boolean autoOpenLED) {
        this.autoOpenLED = autoOpenLED;
    }

    /**
     * The settings object is created and loaded only on the first call; the native Init runs on
     * every call and replaces the manager.
     */
    public boolean InitBLE(Context contxt) {
        if (bleConfig == null) {
            bleConfig = MyBLEConfig.getInstance();
            bleConfig.Init(contxt);
        }
        myBleManager = Init(contxt);
        if (myBleManager == null) {
            return false;
        }
        initBLEEvent();
        // Stored before cleckBLE, which passes this context to the Bluetooth enabler.
        this.contxt = contxt;
        cleckBLE();
        return true;
    }

    private void initBLEEvent() {
        if (myBleManager != null) {
            myBleManager.setListener_State(new ManagerStateListener() {
                @Override
                public void onEvent(MyBleManager.StateListener.StateEvent e) {
                    log.e("State:" + e);
                    // Entering ON reports the state and calls startScan, which may only create the
                    // saved device instead of scanning.
                    if (e.didEnter(BleManagerState.ON)) {
                        if (Syscallback != null)
                            Syscallback.onEvent(BlueToothState.ON);
                        //如果默认直接连接最后连接过的蓝牙
                        startScan();
                    } else if (e.didEnter(BleManagerState.SCANNING)) {
                        if (Syscallback != null) Syscallback.onEvent(BlueToothState.SCANNING);
                    } else if (e.didExit(BleManagerState.SCANNING)) {
                        if (Syscallback != null) Syscallback.onEvent(BlueToothState.DISSCANNING);
                    } else if (e.didEnter(BleManagerState.OFF)) {
                        if (Syscallback != null) Syscallback.onEvent(BlueToothState.OFF);
                    }
                }
            });
            myBleManager.setListener_DeviceState(new DeviceStateListener() {
                @Override
                public void onEvent(BleDevice.StateListener.StateEvent e) {
                    // PossBleState is run for every event, even with no device callback set,
                    // because it also opens the LED, sets up characteristics and records
                    // lastBleDevice.
                    BleDeviceState s = PossBleState(e);
                    if (autoOpenLED) {
                        if (s == BleDeviceState.DISCONNECTED) {
                            // The LED is closed on a disconnect only while the manager still
                            // reports at least one device.
                            if (myBleManager != null && myBleManager.getDeviceCount() > 0) {
                                if (isOpenLED()) LEDClose();
                            }
                        }
                    }
                    // NULL means the event entered none of the mapped states, so it is not
                    // forwarded.
                    if (mDeviceState != null && s != BleDeviceState.NULL) {
                        mDeviceState.onEvent(e.device(), s);
                    }
                }
            });
            myBleManager.setListener_Discovery(new MyBleManager.DiscoveryListener() {
                @Override
                public void onEvent(MyBleManager.DiscoveryListener.DiscoveryEvent e) {
                    if (e.was(MyBleManager.DiscoveryListener.LifeCycle.DISCOVERED) || e.was(MyBleManager.DiscoveryListener.LifeCycle.REDISCOVERED)) {
                        log.e("====>搜索到设备：" + e.device().getName_override());
                        if (mbleDiscover != null) mbleDiscover.onEvent(e.device());
                        //自动连接符合搜索条件的设备
                        if (mScanFilter != null) {
                            if (mAutoConnectFilterDevice) {
                                Connect(e.device());
                            }
                        }
                    } else if (e.was(MyBleManager.DiscoveryListener.LifeCycle.REDISCOVERED)) {
                    }
                }
            });
            // This class handles connection failures and manager-level notifications itself
            // through the onEvent methods at the end.
            myBleManager.setListener_ConnectionFail(this);
            myBleManager.setListener_Notification(this);
        }
    }

    public int getReconnectCount() {
        return mReconnectCount;
    }

    public void setReconnectCount(int mReconnectCount) {
        this.mReconnectCount = mReconnectCount;
    }

    public boolean isReconnectFailOpenDiscovery() {
        return mReconnectFailOpenDiscovery;
    }

    public void setReconnectFailOpenDiscovery(boolean mReconnectFailOpenDiscovery) {
        this.mReconnectFailOpenDiscovery = mReconnectFailOpenDiscovery;
    }

    public boolean isAutoConnectFilterDevice() {
        return mAutoConnectFilterDevice;
    }

    public void setAutoConnectFilterDevice(boolean mAutoConnectFilterDevice) {
        this.mAutoConnectFilterDevice = mAutoConnectFilterDevice;
    }

    public boolean isAutoConnectLastDevice() {
        return mAutoConnectLastDevice;
    }

    public void setAutoConnectLastDevice(boolean mAutoConnectLastDevice) {
        this.mAutoConnectLastDevice = mAutoConnectLastDevice;
    }

    public BleDevice getLastBleDevice() {
        return lastBleDevice;
    }

    public boolean isBlutToothON() {
        // TURNING_ON counts as on, so the retry check in the connection-fail handler passes while
        // Bluetooth is still starting.
        return myBleManager != null && (myBleManager.is(BleManagerState.ON) || myBleManager.is(BleManagerState.TURNING_ON));
    }

    //是否正在发现
    public boolean isDiscovery() {
        return myBleManager != null ? myBleManager.isScanningReady() : false;
    }

    public void turnOn() {
        if (myBleManager != null)
            myBleManager.turnOn();
    }

    public void turnOff() {
        if (myBleManager != null)
            myBleManager.turnOff();
    }

    public void disconnectAll() {
        if (myBleManager != null)
            myBleManager.disconnectAll();
    }

    public void shutdown() {
        if (myBleManager != null) {
            myBleManager.shutdown();
        }
        // LEDClose checks the manager itself, so it is safe to call here even if the manager was
        // never created.
        LEDClose();
    }

    public void disconnect(BleDevice device) {
        if (device != null)
            DisConnectBLE(device);
    }

    public void LEDClose() {
        if (myBleManager != null) {
            myBleManager.LEDClose();
        }
    }

    public void LEDOpen() {
        if (myBleManager != null) myBleManager.LEDOpen();
    }

    public boolean isOpenLED() {
        return myBleManager != null ? myBleManager.isOpenLED() : false;
    }

    public BleDevice newDevice(String macAddress, String name) {
        // A null or empty name uses the address-only overload; with no manager the result is null.
        return myBleManager != null ? (name != null && !name.equals("") ? myBleManager.newDevice(macAddress, name) : myBleManager.newDevice(macAddress)) : null;
    }

    public BleDevice newDevice(final String m) {
        return newDevice(m, null);
    }

    private MyBLEConfig bleConfig;
    private Context contxt;

    /**
     * Once the enabler reports it is done, scanning starts if InitOpenScan is set; the default
     * filter's answer is returned so its normal enabling flow continues.
     */
    public void cleckBLE() {
        BluetoothEnabler.start(contxt, new BluetoothEnabler.DefaultBluetoothEnablerFilter() {
            @Override
            public Please onEvent(BluetoothEnablerEvent e) {
                if (e.isDone()) {
                    if (InitOpenScan) startScan();
                }
                return super.onEvent(e);
            }
        });
    }

    //在Init方法后是否自动调用扫描
    private boolean InitOpenScan = true;

    public boolean isInitOpenScan() {
        return InitOpenScan;
    }

    public void setInitOpenScan(boolean initOpenScan) {
        InitOpenScan = initOpenScan;
    }

    private BlueToothStateCallback Syscallback;

    public void setListener_BlueToothState(final BlueToothStateCallback blueToothStateCallback) {
        // A null callback is ignored, so an earlier callback cannot be cleared this way; the other
        // listener setters follow the same rule.
        if (blueToothStateCallback != null)
            Syscallback = blueToothStateCallback;
    }

    private DeviceStateCallback mDeviceState;

    public void setListenerDeviceState(DeviceStateCallback deviceState) {
        if (deviceState != null) mDeviceState = deviceState;
    }

    private ConnectionFailCallback mConnectionFail;

    public void setListenerConnectFail(ConnectionFailCallback connectionFail) {
        if (connectionFail != null) mConnectionFail = connectionFail;
    }

    /**
     * Returns the first state the device is in, in the fixed order below, so a device that is both
     * INITIALIZED and CONNECTED reports INITIALIZED; NULL if none match. The device must not be
     * null.
     */
    public BleDeviceState getDeviceState(BleDevice device) {
        BleDeviceState s = BleDeviceState.NULL;
        if (device.is(BleDeviceState.INITIALIZED)) {
            s = BleDeviceState.INITIALIZED;
        } else if (device.is(BleDeviceState.DISCONNECTED)) {
            s = BleDeviceState.DISCONNECTED;
        } else if (device.is(BleDeviceState.BONDING)) {
            s = BleDeviceState.BONDING;
        } else if (device.is(BleDeviceState.BONDED)) {
            s = BleDeviceState.BONDED;
        } else if (device.is(BleDeviceState.ADVERTISING)) {
            s = BleDeviceState.ADVERTISING;
        } else if (device.is(BleDeviceState.AUTHENTICATED)) {
            s = BleDeviceState.AUTHENTICATED;
        } else if (device.is(BleDeviceState.AUTHENTICATING)) {
            s = BleDeviceState.AUTHENTICATING;
        } else if (device.is(BleDeviceState.CONNECTED)) {
            s = BleDeviceState.CONNECTED;
        } else if (device.is(BleDeviceState.CONNECTING)) {
            s = BleDeviceState.CONNECTING;
        } else if (device.is(BleDeviceState.CONNECTING_OVERALL)) {
            s = BleDeviceState.CONNECTING_OVERALL;
        } else if (device.is(BleDeviceState.DISCOVERED)) {
            s = BleDeviceState.DISCOVERED;
        } else if (device.is(BleDeviceState.DISCOVERING_SERVICES)) {
            s = BleDeviceState.DISCOVERING_SERVICES;
        } else if (device.is(BleDeviceState.INITIALIZED)) {
            s = BleDeviceState.INITIALIZED;
        } else if (device.is(BleDeviceState.INITIALIZING)) {
            s = BleDeviceState.INITIALIZING;
        } else if (device.is(BleDeviceState.UNBONDED)) {
            s = BleDeviceState.UNBONDED;
        } else if (device.is(BleDeviceState.PERFORMING_OTA)) {
            s = BleDeviceState.PERFORMING_OTA;
        } else if (device.is(BleDeviceState.SERVICES_DISCOVERED)) {
            s = BleDeviceState.SERVICES_DISCOVERED;
        } else if (device.is(BleDeviceState.UNDISCOVERED)) {
            s = BleDeviceState.UNDISCOVERED;
        } else if (device.is(BleDeviceState.RECONNECTING_LONG_TERM)) {
            s = BleDeviceState.RECONNECTING_LONG_TERM;
        } else if (device.is(BleDeviceState.RECONNECTING_SHORT_TERM)) {
            s = BleDeviceState.RECONNECTING_SHORT_TERM;
        }
        return s;
    }

    private BLEDiscoveryCallback mbleDiscover;

    public void setListenerDiscovery(BLEDiscoveryCallback bleDiscover) {
        if (bleDiscover != null) mbleDiscover = bleDiscover;
    }

    private BleNotificationCallback mBleNotification;

    public void setListener_Notification(BleNotificationCallback notificationCallback) {
        if (notificationCallback != null) mBleNotification = notificationCallback;
    }

    /**
     * Requires InitBLE to have run, since bleConfig is read here. With a non-empty saved address
     * and mAutoConnectLastDevice set, only a device object for that address is created and no scan
     * is started.
     */
    public void startScan() {
        log.e("调用搜索");
        if (mAutoConnectLastDevice && bleConfig.getLastAddress() != null && !bleConfig.getLastAddress().equals(""))
            newDevice(bleConfig.getLastAddress());
        else
            startScan_private();
    }

    /**
     * Uses the name filter when one was set, otherwise scans for all devices.
     */
    private void startScan_private() {
        if (myBleManager != null) {
            if (mScanFilter == null) {
                myBleManager.startScan();
            } else {
                myBleManager.startScan(mScanFilter);
            }
        }
    }

    public void stopScan() {
        log.e("调用停止搜索");
        // The stop is sent only while the manager reports scanning.
        if (myBleManager != null && isDiscovery())
            myBleManager.stopScan();
    }

    public void Connect(BleDevice dev) {
        Connect(dev, null, null);
    }

    /**
     * Stops scanning, saves the MAC address so the next startScan goes to this device, attaches
     * per-device listeners for any non-null callbacks, then connects through native code. A null
     * device does nothing.
     */
    public void Connect(BleDevice dev, final DeviceStateCallback stateCallback,
                        final BleNotificationCallback notificationCallback) {
        if (dev != null) {
            stopScan();
            bleConfig.setLastAddress(dev.getMacAddress());
            if (stateCallback != null) {
                dev.setListener_State(new DeviceStateListener() {
                    @Override
                    public void onEvent(BleDevice.StateListener.StateEvent e) {
                        // The per-device listener also runs PossBleState, with the same side
                        // effects as the manager-level device listener.
                        BleDeviceState s = PossBleState(e);
                        if (s != BleDeviceState.NULL) {
                            stateCallback.onEvent(e.device(), s);
                        }
                    }
                });
            }
            if (notificationCallback != null) {
                dev.setListener_Notification(new NotificationListener() {
                    @Override
                    public void onEvent(NotificationEvent e) {
                        // Unlike the manager-level handler, every notification event for this
                        // device is forwarded, whatever its type or status.
                        notificationCallback.onEvent(e.device(), e.data());
                    }
                });
            }
            ConnectBLE(dev);
        }
    }

    public void Connect(BleDevice dev, DeviceStateCallback callback) {
        Connect(dev, callback, null);
    }

    public void Connect(BleDevice dev, BleNotificationCallback notificationCallback) {
        Connect(dev, null, notificationCallback);
    }

    public void write(BleDevice device, byte[] data) {
        // A null device is ignored, so writes before any device has become INITIALIZED are
        // dropped.
        if (device != null)
            writeData(device, data);
    }

    public void write(byte[] data) {
        write(lastBleDevice, data);
    }

    //处理状态
    private BleDeviceState PossBleState(BleDevice.StateListener.StateEvent e) {
        // Maps the first matched entered state to the returned value; NULL if none match. Only the
        // INITIALIZED branch has side effects.
        BleDeviceState s = BleDeviceState.NULL;
        if (e.didEnter(BleDeviceState.INITIALIZED)) {
            if (autoOpenLED)
                if (!isOpenLED()) LEDOpen();
            boolean is_notify = false;
            boolean is_write = false;
            BleDevice device = e.device();
            // Advertised service UUIDs are searched first; when no notify-and-write pair is found
            // there, all GATT services are searched.
            UUID[] uuid = device.getAdvertisedServices();
            if (uuid != null)
                for (UUID id : uuid) {
                    List<BluetoothGattCharacteristic> listchart = device.getNativeCharacteristics_List(id);
                    is_notify = false;
                    is_write = false;
                    // A characteristic with NOTIFY is enabled for notifications even if it can
                    // also write, because of the else-if. A writable one becomes the write target,
                    // and a later one replaces an earlier one. The flags reset for each service,
                    // so the search stops early only when one service has both kinds.
                    for (BluetoothGattCharacteristic charact : listchart) {
                        int charaProp = charact.getProperties();
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            device.enableNotify(charact.getUuid());
                            is_notify = true;
                        } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 ||
                                (charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                                ) {
                            is_write = true;
                            device.setWireUUIID(charact.getUuid());
                        }
                        if (is_notify && is_write) break;
                    }
                    if (is_notify && is_write) break;
                }
            // Runs when the advertised-service pass did not end on a service with both a notify
            // and a writable characteristic, including when no services were advertised.
            if (!is_notify || !is_write) {
                List<BluetoothGattService> serservers = device.getNativeServices_List();
                for (BluetoothGattService service : serservers) {
                    List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
                    is_notify = false;
                    is_write = false;
                    for (BluetoothGattCharacteristic charact : chars) {
                        int charaProp = charact.getProperties();
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            device.enableNotify(charact.getUuid());
                            is_notify = true;
                        } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                                || (charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                            device.setWireUUIID(charact.getUuid());
                            is_write = true;
                        }
                        if (is_notify && is_write) break;
                    }
                    if (is_notify && is_write) break;
                }
            }
            // This device becomes the default target for write(byte[]).
            lastBleDevice = device;
            s = BleDeviceState.INITIALIZED;
        } else if (e.didEnter(BleDeviceState.DISCONNECTED)) {
            s = BleDeviceState.DISCONNECTED;
        } else if (e.didEnter(BleDeviceState.BONDING)) {
            s = BleDeviceState.BONDING;
        } else if (e.didEnter(BleDeviceState.BONDED)) {
            s = BleDeviceState.BONDED;
        } else if (e.didEnter(BleDeviceState.ADVERTISING)) {
            s = BleDeviceState.ADVERTISING;
        } else if (e.didEnter(BleDeviceState.AUTHENTICATED)) {
            s = BleDeviceState.AUTHENTICATED;
        } else if (e.didEnter(BleDeviceState.AUTHENTICATING)) {
            s = BleDeviceState.AUTHENTICATING;
        } else if (e.didEnter(BleDeviceState.CONNECTED)) {
            s = BleDeviceState.CONNECTED;
        } else if (e.didEnter(BleDeviceState.CONNECTING)) {
            s = BleDeviceState.CONNECTING;
        } else if (e.didEnter(BleDeviceState.CONNECTING_OVERALL)) {
            s = BleDeviceState.CONNECTING_OVERALL;
        } else if (e.didEnter(BleDeviceState.DISCOVERED)) {
            s = BleDeviceState.DISCOVERED;
        } else if (e.didEnter(BleDeviceState.DISCOVERING_SERVICES)) {
            s = BleDeviceState.DISCOVERING_SERVICES;
        } else if (e.didEnter(BleDeviceState.INITIALIZED)) {
            s = BleDeviceState.INITIALIZED;
        } else if (e.didEnter(BleDeviceState.INITIALIZING)) {
            s = BleDeviceState.INITIALIZING;
        } else if (e.didEnter(BleDeviceState.UNBONDED)) {
            s = BleDeviceState.UNBONDED;
        } else if (e.didEnter(BleDeviceState.PERFORMING_OTA)) {
            s = BleDeviceState.PERFORMING_OTA;
        } else if (e.didEnter(BleDeviceState.SERVICES_DISCOVERED)) {
            s = BleDeviceState.SERVICES_DISCOVERED;
        } else if (e.didEnter(BleDeviceState.UNDISCOVERED)) {
            s = BleDeviceState.UNDISCOVERED;
        } else if (e.didEnter(BleDeviceState.RECONNECTING_LONG_TERM)) {
            s = BleDeviceState.RECONNECTING_LONG_TERM;
        } else if (e.didEnter(BleDeviceState.RECONNECTING_SHORT_TERM)) {
            s = BleDeviceState.RECONNECTING_SHORT_TERM;
        }
        return s;
    }

    /**
     * Looks up a method declared on the device's runtime class, using the exact runtime class of
     * obj as the parameter type, and makes it accessible before invoking it. Any exception is
     * printed and swallowed.
     */
    private static void invokePrivateMothod(BleDevice bleDevice, String name, Object obj) {
        try {
            Method m = null;
            if (obj != null) {
                m = bleDevice.getClass().getDeclaredMethod(name, obj.getClass());
            } else {
                m = bleDevice.getClass().getDeclaredMethod(name);
            }
            m.setAccessible(true);
            if (obj != null) {
                m.invoke(bleDevice, obj);
            } else {
                m.invoke(bleDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BleNode.ConnectionFailListener.Please onEvent(BleDevice.ConnectionFailListener.ConnectionFailEvent e) {
        log.e("====>连接失败：" + e.gattStatus());

        if (mConnectionFail != null)
            mConnectionFail.onEvent(e);

        //失败走重连流程
        if (isBlutToothON() && myBleManager.isForegrounded()) {
            if (e.failureCountSoFar() < mReconnectCount)
                return BleNode.ConnectionFailListener.Please.retry();
        }
        // This scan goes straight to startScan_private, so it skips the saved-address branch of
        // startScan.
        if (mReconnectFailOpenDiscovery) startScan_private();
        return null;
    }

    @Override
    public void onEvent(NotificationListener.NotificationEvent e) {
        // Only NOTIFICATION events whose gattStatus is -1 reach the user callback; other types and
        // statuses are dropped.
        switch (e.type()) {
            case NOTIFICATION:
                if (e.gattStatus() == -1) {
                    if (mBleNotification != null) mBleNotification.onEvent(e.device(), e.data());
                }
                break;
        }
    }
}
