package com.norribex.leyuobject;

/**
 * Reply of the version check: level 0 none, 1 optional, 2 forced.
 */
public class AppUpdateBean {
	private int level;

	public int getLevel() {
		return level;
	}
}
