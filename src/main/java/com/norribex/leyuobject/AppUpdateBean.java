package com.norribex.leyuobject;

/**
 * Reply of the version check: level 0 none, 1 optional, 2 forced; the latest version and what it
 * brings.
 */
public class AppUpdateBean {
	private int level;
	private String version;
	private String description;

	public int getLevel() {
		return level;
	}

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}
}
