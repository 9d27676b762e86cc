package com.norribex.bluetooth;

import com.norribex.leyulib.TempMode;

/**
 * Broadcast actions by which MainActivity hands the thermometer's state and readings on to other
 * screens, and the measuring mode those screens share.
 */
public class BleUtil {
    //蓝牙开关状态，extra "bluestatus"
    public static final String ACTION_BLUE_STATE = "com.norribex.bluetooth.ACTION_BLUE_STATE";
    //设备连接状态，extra "blestatus"（字符串资源id）
    public static final String ACTION_DEVICE_STATE = "com.norribex.bluetooth.ACTION_DEVICE_STATE";
    //测量数据，extra "body"、"face"、"power"、"warn"
    public static final String ACTION_LEYU_DATA = "com.norribex.bluetooth.ACTION_LEYU_DATA";

    //当前测量模式，体表温界面打开时为 Surface
    public static TempMode tempMode = TempMode.Boby;
}
