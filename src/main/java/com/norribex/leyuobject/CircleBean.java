/*
 * A LitePal-stored circle whose fields are read through getters only, with a natural order that
 * follows create_date reversed.
 */
package com.norribex.leyuobject;

import org.litepal.crud.DataSupport;

/**
 * A circle of the community square.
 */
public class CircleBean extends DataSupport implements Comparable<CircleBean> {
	private long id;
	private String circle_id;
	private long create_date;
	private String description;
	private String pic_url;
	private String title;

	public long getId() {
		return id;
	}

	public String getCircle_id() {
		return circle_id;
	}

	public long getCreate_date() {
		return create_date;
	}

	public String getDescription() {
		return description;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Newest first.
	 */
	@Override
	public int compareTo(CircleBean other) {
		// The arguments are swapped; for example, dates 100 and 200 compare positive, so 200 sorts
		// first, and equal dates compare 0.
		return Long.compare(other.create_date, this.create_date);
	}
}
