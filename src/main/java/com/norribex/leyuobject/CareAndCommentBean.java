/*
 * Holds one page of a moment's cares and comments, with the more_cares and more_comments counts
 * and a readed value, all read through getters.
 */
package com.norribex.leyuobject;

/**
 * Reply of get_cares / get_more_comments.
 */
public class CareAndCommentBean {
	private int more_cares;
	private int more_comments;
	private CareAndCommentDetailBean[] cares;
	private CareAndCommentDetailBean[] comments;
	private int readed;

	public int getMore_cares() {
		return more_cares;
	}

	public int getMore_comments() {
		return more_comments;
	}

	public CareAndCommentDetailBean[] getCares() {
		return cares;
	}

	public CareAndCommentDetailBean[] getComments() {
		return comments;
	}

	public int getReaded() {
		return readed;
	}
}
