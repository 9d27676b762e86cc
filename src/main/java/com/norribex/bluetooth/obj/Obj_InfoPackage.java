package com.norribex.bluetooth.obj;

public class Obj_InfoPackage extends BaseLeyuDataObj {
	private int dataSize;

	/**
	 * Bytes 4-5 are the size in bytes of the stored data package, 8 with no record and 5 more for
	 * each record.
	 */
	public Obj_InfoPackage(byte[] buf) {
		setDataObjMode(DataObjMode.InfoPackageObjMode);
		dataSize = (buf[4] & 0xff) * 256 + (buf[5] & 0xff);
	}

	public int getDataSize() {
		return dataSize;
	}
}
