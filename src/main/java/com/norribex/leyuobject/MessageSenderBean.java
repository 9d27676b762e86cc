package com.norribex.leyuobject;

/**
 * Sender or receiver of a message.
 */
public class MessageSenderBean {
	private String nickname;
	private String user_id;

	public String getNickname() {
		return nickname;
	}

	public String getUser_id() {
		return user_id;
	}
}
