/*
 * Parsed by Gson from a message's message_content; MessageFragment reads moment_id from content
 * when a message is tapped.
 */
package com.norribex.leyuobject;

/**
 * The message_data of a message.
 */
public class MessageContentBean {
	private MessageMomentBean content;
	private MessageSenderBean sender;
	private MessageSenderBean receiver;
	private int result;

	public MessageMomentBean getContent() {
		return content;
	}

	public MessageSenderBean getSender() {
		return sender;
	}

	public MessageSenderBean getReceiver() {
		return receiver;
	}

	public int getResult() {
		return result;
	}
}
