/*
 * A LitePal-stored, Serializable baby record whose fields are read and written through plain
 * accessors that perform no checks.
 */
package com.norribex.leyuobject;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * A baby of the account; birth is "yyyy-MM-dd".
 */
public class BabyBean extends DataSupport implements Serializable {
	/**
	 * The value is fixed rather than computed, so recompiling does not make earlier serialized
	 * copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Row id managed by LitePal; it has a getter and no setter.
	 */
	private long id;
	private String baby_id;
	/**
	 * Write-only here: setUser_id has no matching getter.
	 */
	private String user_id;
	private int cacheFlag;
	private String birth;
	private int gender;
	private String icon;
	private String icon_small;
	private String nickname;
	private int iconType;
	/**
	 * Kept separately from icon and icon_small, so setting one does not change the others.
	 */
	private String localIconPath;
	private long user_profile_timestamp;

	public long getId() {
		return id;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Stored as given; setBirth does not check the yyyy-MM-dd form.
	 */
	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIcon_small(String icon_small) {
		this.icon_small = icon_small;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public void setLocalIconPath(String localIconPath) {
		this.localIconPath = localIconPath;
	}

	public void setUser_profile_timestamp(long user_profile_timestamp) {
		this.user_profile_timestamp = user_profile_timestamp;
	}
}
