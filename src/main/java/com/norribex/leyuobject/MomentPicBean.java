package com.norribex.leyuobject;

import java.util.Map;

/**
 * A photo moment as the server sends it: pictures keyed by their order.
 */
public class MomentPicBean extends MomentBean {
	private static final long serialVersionUID = 1L;

	private Map<String, String> pic_url;
	private Map<String, String> pic_url_small;

	public Map<String, String> getPic_url() {
		return pic_url;
	}

	public Map<String, String> getPic_url_small() {
		return pic_url_small;
	}
}
