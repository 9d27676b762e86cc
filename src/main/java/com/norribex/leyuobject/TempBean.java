/*
 * A temperature reading that LitePal can store through DataSupport and that can also be passed
 * around as Serializable. baby_id, flag and the coordinates have setters but no getters here,
 * while tz has a getter and no setter.
 */
package com.norribex.leyuobject;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * A temperature reading: temperature in tenths of a degree ("372"), time_created in epoch
 * milliseconds as text. flag 0 = not uploaded, 1 = synced, 2 = deleted here, not yet uploaded.
 */
public class TempBean extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Row id from LitePal; as a primitive long it reads 0 until the row has been saved.
	 */
	private long id;
	private String baby_id;
	private String e_id;
	private int flag;
	private String image;
	/**
	 * Text rather than a number, so callers must parse it before comparing or averaging readings.
	 */
	private String temperature;
	private String time_created;
	private String url;
	/**
	 * The coordinates are single-precision floats and are only written through their setters.
	 */
	private float place_lat;
	private float place_lon;
	private String tz;

	public long getId() {
		return id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public String getE_id() {
		return e_id;
	}

	public void setE_id(String e_id) {
		this.e_id = e_id;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTime_created() {
		return time_created;
	}

	public void setTime_created(String time_created) {
		this.time_created = time_created;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPlace_lat(float place_lat) {
		this.place_lat = place_lat;
	}

	public void setPlace_lon(float place_lon) {
		this.place_lon = place_lon;
	}

	public String getTz() {
		return tz;
	}
}
