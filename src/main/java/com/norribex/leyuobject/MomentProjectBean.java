package com.norribex.leyuobject;

/**
 * A project article as the server sends it.
 */
public class MomentProjectBean extends MomentBean {
	private static final long serialVersionUID = 1L;

	private String pic_url;
	private String article_id;

	public String getPic_url() {
		return pic_url;
	}

	public String getArticle_id() {
		return article_id;
	}
}
