/*
 * A LitePal-stored message that the message list saves and reloads. message_data is the parsed
 * form and message_content is the string the table keeps. Neither field updates the other, so
 * MessageFragment fills message_content before saving and rebuilds message_data after loading.
 */
package com.norribex.leyuobject;

import org.litepal.crud.DataSupport;

/**
 * A message of a tag; message_data is kept as its JSON copy message_content.
 */
public class MessageBean extends DataSupport implements Comparable<MessageBean> {
	private long id;
	private String user_id;
	private String tag_id;
	/**
	 * MessageFragment uses this as the paging point when loading more.
	 */
	private long created_time;
	private String message_id;
	private int message_type;
	private int message_subtype;
	private MessageContentBean message_data;
	private String message_content;

	public long getId() {
		return id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public long getCreated_time() {
		return created_time;
	}

	public String getMessage_id() {
		return message_id;
	}

	public int getMessage_type() {
		return message_type;
	}

	public int getMessage_subtype() {
		return message_subtype;
	}

	public MessageContentBean getMessage_data() {
		return message_data;
	}

	public void setMessage_data(MessageContentBean message_data) {
		this.message_data = message_data;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	/**
	 * Newest first.
	 */
	@Override
	public int compareTo(MessageBean other) {
		// For example, times 100 and 200 compare positive, so 200 sorts first.
		return Long.compare(other.created_time, this.created_time);
	}
}
