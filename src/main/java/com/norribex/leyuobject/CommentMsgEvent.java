package com.norribex.leyuobject;

/**
 * Posted by the detail screen when a moment changed: eventType is ToolUtil.CARE, COMMENT,
 * PRIVACY or DELETE, num the amount, type the list the moment came from (ToolUtil.DETAIL_*).
 */
public class CommentMsgEvent {
	private int index;
	private String type;
	private int eventType;
	private int num;
	private String userId;

	public CommentMsgEvent(int index, String type, int eventType, int num, String userId) {
		this.index = index;
		this.type = type;
		this.eventType = eventType;
		this.num = num;
		this.userId = userId;
	}

	public int getIndex() {
		return index;
	}

	public String getType() {
		return type;
	}

	public int getEventType() {
		return eventType;
	}

	public int getNum() {
		return num;
	}

	public String getUserId() {
		return userId;
	}
}
