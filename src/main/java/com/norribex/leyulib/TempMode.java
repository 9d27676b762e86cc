/*
 * Any value other than Surface, which means Boby, sends argument 1 in getTempMode.
 */
package com.norribex.leyulib;

//测量模式：体温、体表温
public enum TempMode {
    Boby, Surface
}
