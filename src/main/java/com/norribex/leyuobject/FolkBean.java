/*
 * A LitePal row that pairs a family member's user_id and nickname with current_user_id, which is
 * the one field that has a setter.
 */
package com.norribex.leyuobject;

import org.litepal.crud.DataSupport;

/**
 * A family member (user_id) of the logged-in user (current_user_id).
 */
public class FolkBean extends DataSupport {
	/**
	 * Row id managed by LitePal; it has a getter only.
	 */
	private long id;
	private String current_user_id;
	private String user_id;
	private String nickname;

	public long getId() {
		return id;
	}

	public String getCurrent_user_id() {
		return current_user_id;
	}

	public void setCurrent_user_id(String current_user_id) {
		this.current_user_id = current_user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}
}
