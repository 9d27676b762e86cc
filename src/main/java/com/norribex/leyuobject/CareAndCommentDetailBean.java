/*
 * A Serializable care or comment whose natural order follows create_date.
 */
package com.norribex.leyuobject;

import java.io.Serializable;

/**
 * A care or comment on a moment.
 */
public class CareAndCommentDetailBean implements Serializable, Comparable<CareAndCommentDetailBean> {
	private static final long serialVersionUID = 1L;

	private String comment_id;
	private long create_date;
	private String text;
	private UserBean user;

	public String getComment_id() {
		return comment_id;
	}

	public long getCreate_date() {
		return create_date;
	}

	public String getText() {
		return text;
	}

	public UserBean getUser() {
		return user;
	}

	/**
	 * Oldest first.
	 */
	@Override
	public int compareTo(CareAndCommentDetailBean other) {
		// Long.compare avoids the overflow a subtraction could give; for example, 100 against 200
		// is negative, so 100 sorts first.
		return Long.compare(this.create_date, other.create_date);
	}
}
