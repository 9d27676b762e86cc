/*
 * Wraps a bound BLE service as a process-wide singleton that connects to meter devices and drives
 * a request/response exchange with them. initBLE checks BLE support, registers a receiver for the
 * service's broadcast actions, binds the service and links the byte assembler to the meter parser.
 * The receiver turns broadcasts into bleState changes and callback calls, reconnects by rescanning
 * after a disconnect, and enables notifications once services are discovered. Each parsed meter
 * object posts the next delayed request on mHandler, forming a chain that only goes on while
 * isConnect() holds. mBleService stays null until binding completes, and most calls skip their
 * work while it is null.
 */
package com.norribex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.norribex.bluetooth.obj.BaseLeyuDataObj;
import com.norribex.bluetooth.obj.Obj_InfoPackage;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) public class BleLibClass {

    /**
     * Lazily created by getInstance; every caller shares this one instance and its connection
     * state.
     */
    private static BleLibClass myble;
    /**
     * Set true only when services are discovered, cleared on connecting, on disconnect, or when
     * isConnect finds the service has no connected devices.
     */
    private boolean mConnected;
    private Context mContext;
    /***
     * 蓝牙连接服务
     */
    private BleService mBleService;

    /**
     * Compared with BluetoothGattService.getUuid().toString(), which gives lowercase hyphenated
     * hex, so the match is exact-string and case-sensitive.
     */
    private String typeuuid = "";
    private String LEYUNAME = "";
    private String LEYUNAME2 = "";
    private boolean isDebug = false; // 是否打印调试信息
    /**
     * super.getClass() still returns the runtime class, so the tag is the simple class name.
     */
    private final String TAG = super.getClass().getSimpleName();
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that first creates
     * the singleton; all request runnables run there.
     */
    protected Handler mHandler = new Handler();

    /**
     * Set by the service's DEVICE_INIT broadcast or by an adapter STATE_ON, and cleared by
     * STATE_OFF.
     */
    private boolean isOpend;
    private boolean isInit; // 蓝牙状态读取成功

    /**
     * Counts consecutive adapter STATE_OFF broadcasts; a STATE_ON resets it to 0.
     */
    private int openBleCount;
    /**
     * Recorded when services are discovered; every outgoing order is written to this address.
     */
    private String LastAddress; // 连接上后，记录设备mac地址
    private BluetoothLeCallback bleCallback;
    private BluetoothStateClass bleState = BluetoothStateClass.Disconnect;
    /**
     * 处理接收的蓝牙数据
     */
    protected BleDataHandleClass handleData;
    /***
     * 处理接收的数据为对象
     */
    protected MeterDataClass meterData;

    /**
     * Does nothing once isInit is true. If the device lacks BLE, isInit stays false, so a later
     * call checks again.
     */
    public void initBLE(Context context) {
        if (isInit == false) {
            showLog("");
            mContext = context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!mContext.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    isInit = false;
                } else {
                    isInit = true;
                    // From TIRAMISU on, registerReceiver takes an export flag; NOT_EXPORTED means
                    // the receiver only gets broadcasts from this app and the system, which
                    // includes the adapter state broadcast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mContext.registerReceiver(mGattUpdateReceiver,
                                makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        mContext.registerReceiver(mGattUpdateReceiver,
                                makeGattUpdateIntentFilter());
                    }
                    Intent gattServiceIntent = new Intent(mContext, BleService.class);
                    // Binding is asynchronous: mBleService is set only later in
                    // onServiceConnected, so calls made right after initBLE find it null.
                    mContext.bindService(gattServiceIntent, mServiceConnection,
                            Context.BIND_AUTO_CREATE);
                    loadMeter();
                }
            } else {
                isInit = false;
            }
        }
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Builds the inbound path: receiver bytes go to handleData.AddBytes, complete frames go
     * through onCompleteBytes to meterData.loadData, and each parsed object reaches onMeterData.
     */
    private void loadMeter() {
        meterData = MeterDataClass.getInstance();
        handleData = BleDataHandleClass.getInstance();

        handleData.setOnBluetoothDataCallback(new BleDataHandleClass.BluetoothDataCallback() {

            @Override public void onCompleteBytes(byte[] bytes) {
                meterData.loadData(bytes);
            }
        });

        // 当数据加载成为对象后，会调用回调函数
        meterData.setOnDataCallback(new MeterDataClass.MeterDataCallback() {

            // Schedules the next request from the type of the object just parsed, then passes the
            // object to the client callback. Serial ID leads to a meter order after 1 s; an info
            // package with size over 8 leads to one after 2 s; a data package leads to one after
            // 0.5 s.
            @Override public void onMeterData(BaseLeyuDataObj dataObj) {
                switch (dataObj.getDataObjMode()) {
                    case SerialIdObjMode:
                        mHandler.postDelayed(infoRunnable, 1000);
                        break;
                    case InfoPackageObjMode:
                        Obj_InfoPackage objinfo = (Obj_InfoPackage) dataObj;
                        // A size of 8 or less posts nothing, so the request chain ends at this
                        // info package.
                        if (objinfo.getDataSize() > 8) {
                            mHandler.postDelayed(dataRunnable, 2000);
                        }
                        break;
                    case DataPackageObjMode:
                        mHandler.postDelayed(dataOverRunnable, 500);
                        break;
                    default:
                        break;
                }
                if (bleCallback != null) {
                    bleCallback.onDataObject(dataObj);
                }
            }
        });
    }

    /**
     * 接口提供
     * @return 单例
     */
    public static synchronized BleLibClass getInstance() {
        if (null == myble) {
            myble = new BleLibClass();
        }
        return myble;
    }

    /**
     * Covers the seven action strings the bound service broadcasts, plus the system adapter on/off
     * change.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ble.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.ble.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.ble.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.ble.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.ble.bluetooth.le.DEVICE_CONNCETING");
        intentFilter.addAction("com.ble.bluetooth.le.DEVICE_SCANBLE");
        intentFilter.addAction("com.ble.bluetooth.le.DEVICE_INIT");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * Unregisters and unbinds only when initialised, then clears isInit, so a second call skips
     * both. mBleService is not cleared here, so stopScanBleDevice still reaches the service if it
     * was bound.
     */
    public void destroy() {
        showLog("");
        // Only what initBLE registered and bound is released.
        if (isInit && mGattUpdateReceiver != null) {
            mContext.unregisterReceiver(mGattUpdateReceiver);
        }
        if (isInit && mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
        }
        isInit = false;
        stopScanBleDevice();
        bleCallback = null;
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBleService = ((BleService.LocalBinder) service).getService();
            showLog("服务初始化成功");
        }

        @Override public void onServiceDisconnected(ComponentName componentName) {
            mBleService = null;
        }
    };

    // 接收服务中的蓝牙数据，处理后转给回调处理
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        // Each broadcast carries the device address extra, and callbacks get it even when it is
        // null, as with adapter state broadcasts.
        @Override public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String address = intent.getStringExtra("com.ble.bluetooth.le.DEVICE_ADDRESS");

            /* 正在连接 */
            if ("com.ble.bluetooth.le.DEVICE_CONNCETING".equals(action)) {
                mConnected = false;
                bleState = BluetoothStateClass.Connecting;
                showLog("");
                if (bleCallback != null) {
                    bleCallback.onConnectState(bleState, address);
                }
            }

            /* 连接上 */
            if ("com.ble.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                showLog("");
                bleState = BluetoothStateClass.Connected;

                if (bleCallback != null) {
                    bleCallback.onConnectState(bleState, address);
                }
            }

            /* 蓝牙连接断开 */
            else if ("com.ble.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;
                bleState = BluetoothStateClass.Disconnect;
                if (bleCallback != null) {
                    bleCallback.onConnectState(bleState, address);
                }

                /* 重新启动扫描 */
                startScanBleDevice();
                showLog(address + "");
            }

            /* 初始化完成 ，可以对蓝牙设备的UUID进行对比 */
            else if ("com.ble.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                mConnected = true;
                bleState = BluetoothStateClass.Service;
                showLog("");
                LastAddress = address;
                // The serial-ID request is posted only when a callback is registered; with none,
                // the request chain never starts.
                if (bleCallback != null) {
                    bleCallback.onConnectState(bleState, address);
                    /* 延时2s发送指令 */
                    mHandler.postDelayed(serialRunnable, 2000);
                }
                // Notifications must be enabled here, or replies to the requests would not come
                // back as data broadcasts.
                displayGattServices(mBleService.getSupportedGattServices(address), address);
            }

            /* 蓝牙有数据返回 */
            else if ("com.ble.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] bytes = intent.getByteArrayExtra("com.ble.bluetooth.le.INTENT_EXTRA_DATA");
                if (handleData != null) {
                    handleData.AddBytes(bytes);
                }
            }

            /* 搜索到蓝牙设备 */
            else if ("com.ble.bluetooth.le.DEVICE_SCANBLE".equals(action)) {

                intent.getIntExtra("com.ble.bluetooth.le.DEVICE_RSSI", 0);
                String sname = intent.getStringExtra("com.ble.bluetooth.le.DEVICE_NAME");
                showLog(sname + "");
                // Auto-connects only while not connected, so the first matching scan result wins
                // and later ones are ignored.
                if (sname != null && !isConnect() && (sname.contains(LEYUNAME) || sname
                        .contains(LEYUNAME2))) {
                    connectDevice(address);
                }
            }

            /* 初始化完成 */
            else if ("com.ble.bluetooth.le.DEVICE_INIT".equals(action)) {
                showLog("蓝牙初始化完成");
                isOpend = true;

                if (bleCallback != null) {
                    bleCallback.onInitState(true);
                }
            }

            /* 蓝牙开关状态反射 */
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                showLog(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE) + "");
            }

            /* 打开或关闭 */
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)
                    == BluetoothAdapter.STATE_ON) {

                openBleCount = 0;
                // With no callback registered, turning the adapter on does not set isOpend or
                // bleState and does not start a scan.
                if (bleCallback != null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isOpend = true;
                    bleState = BluetoothStateClass.Open;
                    if (bleCallback != null) {
                        bleCallback.onConnectState(bleState, address);
                    }
                    startScanBleDevice();
                }
            } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)
                    == BluetoothAdapter.STATE_OFF) {
                bleState = BluetoothStateClass.Close;
                isOpend = false;
                if (bleCallback != null) {
                    bleCallback.onConnectState(bleState, address);
                }
                openBleCount++;
                showLog(openBleCount + "");
                // Re-enables the adapter on the first two offs in a row: count 1 and count 2 call
                // enableBle, count 3 does not, until a STATE_ON resets the count.
                if (openBleCount < 3 && mBleService != null) {
                    showLog("重新开启蓝牙");
                    mBleService.enableBle();
                }
            }
        }

    };

    public void startScanBleDevice() {
        showLog("");
        if (mBleService != null) {
            mBleService.startScanBleDevice();
        }
    }

    public void stopScanBleDevice() {
        showLog("");
        if (mBleService != null) {
            mBleService.stopScanBleDevice();
        }
    }

    /**
     * 连接的设备列表
     * @return 设备地址列表
     */
    public String[] getDeviceList() {
        // Relies on the bound service; isConnect calls this only while mConnected is true.
        return mBleService.getAllDevices();
    }

    /**
     * 连接蓝牙
     * @param deviceAddress 地址
     */
    public void connectDevice(String deviceAddress) {
        showLog("");
        if (mBleService != null) {
            mBleService.connect(deviceAddress);
        }
    }

    /**
     * 连接断开
     * @param deviceAddress 地址
     */
    public void disconnectDevice(String deviceAddress) {
        showLog("");
        if (mBleService != null) {
            mBleService.disconnect(deviceAddress);
            mBleService.close(deviceAddress);
        }
    }

    /**
     * 设置蓝牙名称
     * @param blename 名称
     */
    protected void setBleName(String blename) {
        LEYUNAME = blename;
    }

    /**
     * Looks up the write characteristic on each call; if none is found the bytes are dropped
     * without error.
     */
    private void sendBytes(byte[] sendbyte, String address) {
        List<BluetoothGattService> supportedGattServices =
                mBleService.getSupportedGattServices(address);
        BluetoothGattCharacteristic mNotifyWiriteCharacteristic =
                getWriteService(supportedGattServices, address);
        if (mNotifyWiriteCharacteristic != null) {
            mNotifyWiriteCharacteristic.setValue(sendbyte);
            mBleService.writeCharacteristic(mNotifyWiriteCharacteristic, address);
        }
    }

    public void sendMeterOrder() {
        byte[] buffer = new byte[0];
        sendBytes(buffer, getLastAddress());
    }

    private void sendSerialIdOrder() {
        byte[] buffer = new byte[0];
        sendBytes(buffer, getLastAddress());
    }

    public String getLastAddress() {
        return LastAddress;
    }

    /**
     * Scans every service matching typeuuid; when several characteristics allow writing, the last
     * one found is returned. Returns null for a null list or no match.
     */
    private BluetoothGattCharacteristic getWriteService(
            List<BluetoothGattService> gattServices, String address) {
        BluetoothGattCharacteristic characteristic = null;
        if (gattServices != null) {
            for (BluetoothGattService gattService : gattServices) {
                String uuid = gattService.getUuid().toString();
                if (uuid.equals(typeuuid)) {
                    List<BluetoothGattCharacteristic> gattCharacteristics =
                            gattService.getCharacteristics();
                    for (final BluetoothGattCharacteristic gattCharacteristic :
                            gattCharacteristics) {
                        if ((gattCharacteristic.getProperties()
                                & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                            characteristic = gattCharacteristic;
                        }
                    }
                }
            }
        }
        return characteristic;
    }

    /**
     * A characteristic with both notify and write gets only the notify branch, because the write
     * check is an else.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices, String address) {
        if (gattServices == null) {
            return;
        }
        String uuid;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(typeuuid)) {
                // 遍历GattCharacteristic
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    int charaProp = gattCharacteristic.getProperties();
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        showLog("得到 PROPERTY_NOTIFY");
                        mBleService.setCharacteristicNotification(gattCharacteristic, true,
                                address);
                    } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                        showLog("");
                    }
                }
            }
        }
    }

    /**
     * Each request runnable checks isConnect() when it runs, so a disconnect during the delay
     * drops the pending request.
     */
    protected Runnable serialRunnable = new Runnable() {

        @Override public void run() {
            if (isConnect()) {
                sendSerialIdOrder();
            }
        }
    };
    protected Runnable infoRunnable = new Runnable() {

        @Override public void run() {
            if (isConnect()) {
                sendMeterOrder();
            }
        }
    };
    protected Runnable dataRunnable = new Runnable() {

        @Override public void run() {
            if (isConnect()) {
                sendMeterOrder();
            }
        }
    };
    protected Runnable dataOverRunnable = new Runnable() {

        @Override public void run() {
            if (isConnect()) {
                sendMeterOrder();
            }
        }
    };

    public BluetoothStateClass getBleState() {
        return bleState;
    }

    /**
     * Only reads the service's device list while mConnected is true; an empty or null list clears
     * the flag, so later calls return false at once.
     */
    public boolean isConnect() {
        if (mConnected) {
            String[] deaddress = getDeviceList();
            if (deaddress == null || deaddress.length == 0) {
                mConnected = false;
            }
        }
        return mConnected;
    }

    /**
     * 是否开启log打印信息
     * @param enable 是否开启
     */
    public void setEnableLog(boolean enable) {
        isDebug = enable;
    }

    private void showLog(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Keeps one listener: a new one replaces the old, and null stops all client callbacks and the
     * serial request.
     */
    public void setBlueCallback(BluetoothLeCallback callback) {
        if (bleCallback != null) {
            bleCallback = null;
        }
        showLog("注册新的监听：" + callback);
        bleCallback = callback;
    }

    public boolean isOpen() {
        return isOpend;
    }

    /**
     * All three methods are called from the receiver or Handler thread, which is the main thread
     * for a context-registered receiver.
     */
    public interface BluetoothLeCallback {
        /** 连接信息*/
        void onConnectState(BluetoothStateClass state, String address);

        /** 蓝牙状态*/
        void onInitState(boolean isInit);

        /**
         * Called for every parsed object, after the next request has been scheduled.
         */
        void onDataObject(BaseLeyuDataObj dataObj);
    }
}
