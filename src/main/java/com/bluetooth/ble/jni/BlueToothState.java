/*
 * Adapter power values ON and OFF plus the scan values SCANNING and DISSCANNING.
 */
package com.bluetooth.ble.jni;

//蓝牙状态：打开、关闭、正在搜索、停止搜索
public enum BlueToothState {
    ON, OFF, SCANNING, DISSCANNING
}
