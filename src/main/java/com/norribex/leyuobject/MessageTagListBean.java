/*
 * A LitePal-stored message-centre tag with a title, description, image and new-message count,
 * sortable by create_date.
 */
package com.norribex.leyuobject;

import org.litepal.crud.DataSupport;

/**
 * A message tag of the message centre, with its count of new messages.
 */
public class MessageTagListBean extends DataSupport implements Comparable<MessageTagListBean> {
	private long id;
	private String user_id;
	private String tag_id;
	private long create_date;
	private String description;
	private String img_url;
	/**
	 * Besides user_id, this is the only field with a setter, setNew_msg.
	 */
	private int new_msg;
	private String title;

	public long getId() {
		return id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTag_id() {
		return tag_id;
	}

	public String getDescription() {
		return description;
	}

	public String getImg_url() {
		return img_url;
	}

	public int getNew_msg() {
		return new_msg;
	}

	public void setNew_msg(int new_msg) {
		this.new_msg = new_msg;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Newest first.
	 */
	@Override
	public int compareTo(MessageTagListBean other) {
		// The arguments are swapped: dates 100 and 200 compare positive, so 200 sorts first;
		// create_date has no getter, so it is read only here.
		return Long.compare(other.create_date, this.create_date);
	}
}
