/*
 * Holds one push message's type, user id, title and description; it has getters only, so nothing
 * in this class sets the fields.
 */
package com.norribex.leyuobject;

/**
 * A push message.
 */
public class PushBean {
	private int type;
	private String user_id;
	private String title;
	private String description;

	public int getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
