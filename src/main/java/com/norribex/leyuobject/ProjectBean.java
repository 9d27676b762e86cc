/*
 * A LitePal-stored community-square project whose natural order is by create_date, descending.
 */
package com.norribex.leyuobject;

import org.litepal.crud.DataSupport;

/**
 * A project of the community square.
 */
public class ProjectBean extends DataSupport implements Comparable<ProjectBean> {
	private long id;
	private String project_id;
	private long create_date;
	private String pic_url;

	public long getId() {
		return id;
	}

	public String getProject_id() {
		return project_id;
	}

	public long getCreate_date() {
		return create_date;
	}

	public String getPic_url() {
		return pic_url;
	}

	/**
	 * Newest first.
	 */
	@Override
	public int compareTo(ProjectBean other) {
		// The arguments are swapped. With this.create_date 100 and other's 200, Long.compare(200,
		// 100) returns 1, so the older entry sorts after.
		return Long.compare(other.create_date, this.create_date);
	}
}
