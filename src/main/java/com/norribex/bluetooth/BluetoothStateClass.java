/*
 * Link progress states plus Bluetooth power states, as this app tracks them.
 */
package com.norribex.bluetooth;

//断开、连接中、已连接、服务已发现、蓝牙打开、蓝牙关闭
public enum BluetoothStateClass {
    Disconnect, Connecting, Connected, Service, Open, Close
}
