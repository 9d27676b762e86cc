package com.norribex.bluetooth.obj;

public class Obj_LowPower extends BaseLeyuDataObj {
	private PowerMode powrMode;

	/**
	 * Byte 4 is the battery percent: 25 or less is Low, 50 or less Half, more is Full.
	 */
	public Obj_LowPower(byte[] buf) {
		setDataObjMode(DataObjMode.LowPowerObjMode);
		int battery = buf[4] & 0xff;
		if (battery <= 25) {
			powrMode = PowerMode.Low;
		} else if (battery <= 50) {
			powrMode = PowerMode.Half;
		} else {
			powrMode = PowerMode.Full;
		}
	}

	public PowerMode getPowrMode() {
		return powrMode;
	}

	public enum PowerMode {
		Full, Half, Low
	}
}
