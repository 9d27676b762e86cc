package com.norribex.leyulib;

/**
 * One stored reading. Hour, Minute and Second are the time elapsed before now, not a clock time.
 * Type is -1 on the last record of the log, 0 on the others.
 */
public class LeYuDataLog {
    public int Type;
    public float Temp;
    public int Hour;
    public int Minute;
    public int Second;
}
