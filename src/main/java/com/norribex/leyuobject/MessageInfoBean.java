package com.norribex.leyuobject;

import org.litepal.crud.DataSupport;

/**
 * A care or comment message kept by its id.
 */
public class MessageInfoBean extends DataSupport {
	private long id;
	private String message_id;

	public String getMessage_id() {
		return message_id;
	}
}
