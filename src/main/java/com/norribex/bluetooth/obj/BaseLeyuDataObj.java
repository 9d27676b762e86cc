/*
 * Base that records which kind of reading a parsed frame holds. Subclasses such as Obj_LowPower
 * set it first in their constructors, so receivers can switch on getDataObjMode.
 */
package com.norribex.bluetooth.obj;

//设备数据对象的基类，DataObjMode 表示数据种类
public class BaseLeyuDataObj {
	private DataObjMode dataObjMode;

	public DataObjMode getDataObjMode() {
		return dataObjMode;
	}

	public void setDataObjMode(DataObjMode dataObjMode) {
		this.dataObjMode = dataObjMode;
	}

	public enum DataObjMode {
		SerialIdObjMode, InfoPackageObjMode, DataPackageObjMode, TempObjMode, LowPowerObjMode
	}
}
