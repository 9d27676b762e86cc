package com.norribex.leyuobject;

/**
 * What a share shows: title, description and link.
 */
public class ShareBean {
	private String title;
	private String description;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
