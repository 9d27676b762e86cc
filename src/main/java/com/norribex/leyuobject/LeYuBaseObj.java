/*
 * A chart point holding a temperature, a time and an image, sortable by time.
 */
package com.norribex.leyuobject;

import java.util.Date;

/**
 * A temperature point of the chart (id is the TempBean row).
 */
public class LeYuBaseObj implements Comparable<LeYuBaseObj> {
	private long id;
	private String e_id;
	private float temp;
	private Date time;
	private String image;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Write-only here: no getter reads this field.
	 */
	public void setE_id(String e_id) {
		this.e_id = e_id;
	}

	public float getTemp() {
		return temp;
	}

	public void setTemp(float temp) {
		this.temp = temp;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Oldest first.
	 */
	@Override
	public int compareTo(LeYuBaseObj other) {
		// Both points need a time set, because a null time throws NullPointerException; equal
		// times compare 0.
		return time.compareTo(other.time);
	}
}
