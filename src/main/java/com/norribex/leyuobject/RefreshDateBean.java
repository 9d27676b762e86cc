/*
 * A LitePal-stored row recording when the community lists were refreshed; last_modified is kept as
 * text, and circle can be set but is never read back here.
 */
package com.norribex.leyuobject;

import org.litepal.crud.DataSupport;

/**
 * When the community lists were last refreshed.
 */
public class RefreshDateBean extends DataSupport {
	private long id;
	private String last_modified;
	private long circle;

	public long getId() {
		return id;
	}

	public String getLast_modified() {
		return last_modified;
	}

	public void setLast_modified(String last_modified) {
		this.last_modified = last_modified;
	}

	public void setCircle(long circle) {
		this.circle = circle;
	}
}
