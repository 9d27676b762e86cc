/*
 * LeYuClass fills this from byte 4 of a six-byte battery frame, read as an unsigned value.
 */
package com.norribex.leyulib;

//电量百分比：100、75、50、25
public class LeYuBattery {
    public int Battery;
}
