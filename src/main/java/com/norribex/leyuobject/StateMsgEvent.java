package com.norribex.leyuobject;

/**
 * Posted when the shown baby changed: state is the baby's index (0 or 1).
 */
public class StateMsgEvent {
	private int state;

	public StateMsgEvent(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
