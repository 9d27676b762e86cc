package com.norribex.leyuobject;

import java.util.List;

/**
 * Posted when a card has been written: its title, text and picture paths.
 */
public class CardMsgEvent {
	private String title;
	private String text;
	private List<String> pics;

	public CardMsgEvent(String title, String text, List<String> pics) {
		this.title = title;
		this.text = text;
		this.pics = pics;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public List<String> getPics() {
		return pics;
	}
}
