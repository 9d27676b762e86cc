/*
 * Holds the new baby's id, icon, small icon and profile timestamp; the class has getters only, so
 * nothing here changes them.
 */
package com.norribex.leyuobject;

/**
 * Reply of add_baby.
 */
public class AddBabyBean {
	private String baby_id;
	private String icon;
	private String icon_small;
	private long user_profile_timestamp;

	public String getBaby_id() {
		return baby_id;
	}

	public String getIcon() {
		return icon;
	}

	public String getIcon_small() {
		return icon_small;
	}

	public long getUser_profile_timestamp() {
		return user_profile_timestamp;
	}
}
