package com.norribex.leyuobject;

import java.util.Map;

/**
 * A card moment as the server sends it: pictures keyed by their order.
 */
public class MomentCardBean extends MomentBean {
	private static final long serialVersionUID = 1L;

	private Map<String, String> pic;
	private Map<String, String> pic_small;

	public Map<String, String> getPic() {
		return pic;
	}

	public Map<String, String> getPic_small() {
		return pic_small;
	}
}
