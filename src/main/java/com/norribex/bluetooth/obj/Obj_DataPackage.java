/*
 * Parses a received frame into a list of temperature records. The bytes between a 7-byte header
 * and one trailing byte are split into 5-byte records. Each record becomes a TempBean with a raw
 * temperature string and an absolute creation time in milliseconds. dec_hex builds the hex string
 * from which each record's 3-byte age is read.
 */
package com.norribex.bluetooth.obj;

import com.norribex.leyuobject.TempBean;

import java.util.ArrayList;
import java.util.Date;

public class Obj_DataPackage extends BaseLeyuDataObj {
	private ArrayList<TempBean> tempBeans;
	private int dataSize;

	public ArrayList<TempBean> getTempBeans() {
		return tempBeans;
	}

	public void setTempBeans(ArrayList<TempBean> tempBeans) {
		this.tempBeans = tempBeans;
	}

	public int getDataSize() {
		return dataSize;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	public Obj_DataPackage(byte[] buf) {
		tempBeans = new ArrayList<TempBean>();
		if (buf != null && buf.length > 0) {
			this.setDataObjMode(DataObjMode.DataPackageObjMode);
			// Buffers must hold at least 8 bytes, because the payload is everything after the
			// first 7 bytes except the final byte.
			byte[] tempbytes = new byte[buf.length - 8];
			for (int i = 7; i < buf.length - 1; i++) {
				tempbytes[i - 7] = buf[i];
			}
			if (tempbytes.length > 0) {
				// Trailing payload bytes that don't fill a whole record are ignored, so 12 payload
				// bytes give 2 records.
				dataSize = tempbytes.length / 5;
			} else {
				dataSize = 0;
			}
			if (dataSize > 0) {
				Date date = new Date();
				// each record: 2 bytes temperature, 3 bytes seconds before now
				for (int i = 0; i < dataSize; i++) {
					TempBean tempbean = new TempBean();
					String temp = ((tempbytes[i * 5] & 0xFF) * 256 + (tempbytes[i * 5 + 1] & 0xFF))
							+ "";
					long timecreate = Long.parseLong(
							dec_hex(new byte[] { tempbytes[i * 5 + 2],
									tempbytes[i * 5 + 3], tempbytes[i * 5 + 4], }),
							16);
					tempbean.setTemperature(temp);
					// The age in seconds is subtracted from the current time in seconds, and "000"
					// is appended to turn the result into milliseconds. For example, age bytes 00
					// 00 3C give 60, which is now minus 60 seconds.
					tempbean.setTime_created((date.getTime() / 1000 - timecreate)
							+ "" + "000");
					tempbean.setFlag(0);
					tempBeans.add(tempbean);
				}
			}
		}
	}

	/**
	 * Concatenates each byte as two uppercase hex digits, so {0x01, 0xAB} gives "01AB"; null or
	 * empty input returns null.
	 */
	public String dec_hex(byte[] b) {
		String ret = null;
		if (b != null && b.length > 0) {
			ret = "";
			for (int i = 0; i < b.length; i++) {
				String hex = Integer.toHexString(b[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				ret += hex.toUpperCase();
			}
		}
		return ret;
	}
}
