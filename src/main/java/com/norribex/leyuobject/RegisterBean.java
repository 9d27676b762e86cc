/*
 * Read-only holder for a register reply: a user id, two timestamps and a status, with getters but
 * no setters in this class.
 */
package com.norribex.leyuobject;

/**
 * Reply of register.
 */
public class RegisterBean {
	private String user_id;
	private long temp_timestamp;
	private long user_profile_timestamp;
	private int status;

	public String getUser_id() {
		return user_id;
	}

	public long getTemp_timestamp() {
		return temp_timestamp;
	}

	public long getUser_profile_timestamp() {
		return user_profile_timestamp;
	}

	public int getStatus() {
		return status;
	}
}
