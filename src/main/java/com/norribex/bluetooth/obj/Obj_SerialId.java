package com.norribex.bluetooth.obj;

public class Obj_SerialId extends BaseLeyuDataObj {
	private String serialId = "";

	/**
	 * The id bytes run from byte 4 to the checksum, as two uppercase hex digits each.
	 */
	public Obj_SerialId(byte[] buf) {
		setDataObjMode(DataObjMode.SerialIdObjMode);
		for (int i = 4; i < buf.length - 1; i++) {
			serialId += String.format("%02X", buf[i] & 0xff);
		}
	}

	public String getSerialId() {
		return serialId;
	}
}
