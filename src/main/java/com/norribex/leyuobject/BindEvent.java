package com.norribex.leyuobject;

/**
 * Posted when an email (type 1) or a mobile number (type 2) has been bound to the account.
 */
public class BindEvent {
	private int type;
	private String email;
	private String mobile;

	public BindEvent(int type, String email, String mobile) {
		this.type = type;
		this.email = email;
		this.mobile = mobile;
	}

	public int getType() {
		return type;
	}

	public String getMobile() {
		return mobile;
	}
}
