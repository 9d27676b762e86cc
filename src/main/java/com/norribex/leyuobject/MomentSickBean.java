package com.norribex.leyuobject;

/**
 * A sick moment as the server sends it, with one picture.
 */
public class MomentSickBean extends MomentBean {
	private static final long serialVersionUID = 1L;

	private String pic_url;

	public String getPic_url() {
		return pic_url;
	}
}
