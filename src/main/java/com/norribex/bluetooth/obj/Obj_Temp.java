/*
 * Decodes a temperature frame in which bytes 4-5 (surface) and 6-7 (body) are big-endian values in
 * tenths of a degree. Each value is kept both as a float in degrees and as a string of the raw
 * tenths. Surface is clamped to 0..110 and body to 0..50, with the strings set to match.
 */
package com.norribex.bluetooth.obj;

public class Obj_Temp extends BaseLeyuDataObj {
	
	private float surfaceTemp;
	private float bodyTemp;

	private String tempSurface;
	private String tempBody;

	public String getTempBody() {
		return tempBody;
	}

	public void setTempBody(String tempBody) {
		this.tempBody = tempBody;
	}

	public String getTempSurface() {
		return tempSurface;
	}

	public void setTempSurface(String tempSurface) {
		this.tempSurface = tempSurface;
	}

	public Obj_Temp(byte[] buf) {
		if (buf != null && buf.length > 0) {
			setDataObjMode(DataObjMode.TempObjMode);
			int data=buf[4]&0xff;
			int data2=buf[5]&0xff;
			// Bytes 0x01 and 0x6D give 365, so surfaceTemp is 36.5 and tempSurface is "365".
			surfaceTemp = (float) ((data * 256 + data2) / 10.0);
			tempSurface = "" + (data * 256 + data2);
			data =buf[6]&0xff;
			data2=buf[7]&0xff;
			bodyTemp = (float) ((data * 256 + data2) / 10.0);
			tempBody = "" + (data * 256 + data2);

			// The clamped strings stay in tenths, so a 110-degree limit is stored as "1100" and a
			// 50-degree limit as "500".
			if (surfaceTemp < 0) {
				surfaceTemp = 0;
				tempSurface = "0";
			} else if (surfaceTemp > 110) {
				surfaceTemp = 110;
				tempSurface = "1100";
			}
			if (bodyTemp < 0) {
				bodyTemp = 0;
				tempBody = "0";
			} else if (bodyTemp > 50) {
				bodyTemp = 50;
				tempBody = "500";
			}
		}
	}

	public float getBodyTemp() {
		return bodyTemp;
	}

	public void setBodyTemp(float bodyTemp) {
		this.bodyTemp = bodyTemp;
	}

	public float getSurfaceTemp() {
		return surfaceTemp;
	}

	public void setSurfaceTemp(float surfaceTemp) {
		this.surfaceTemp = surfaceTemp;
	}
}
