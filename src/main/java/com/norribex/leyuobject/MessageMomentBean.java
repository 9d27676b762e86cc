/*
 * Read-only apart from setText; MessageFragment takes moment_id from it to open the moment.
 */
package com.norribex.leyuobject;

/**
 * The moment a message is about.
 */
public class MessageMomentBean {
	private String moment_id;
	private String baby_id;
	private String text;
	private String title;
	private String url;
	private int cares_count;
	/**
	 * The field is named coments_count, so the JSON must use that exact key to fill it.
	 */
	private int coments_count;

	public String getMoment_id() {
		return moment_id;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getCares_count() {
		return cares_count;
	}

	public int getComents_count() {
		return coments_count;
	}
}
