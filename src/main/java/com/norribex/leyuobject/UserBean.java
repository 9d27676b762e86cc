/*
 * The signed-in user's profile as one object: the same fields serve both the server's JSON and the
 * LitePal row, and the class is Serializable so it can be handed between components. Most fields
 * have a getter and setter pair. Some, like city, gender and the follower counts, are read-only
 * here, and others, like iconType, localIconPath and status, are write-only. The babies array and
 * the three account objects are returned as held, not copied, so changes to their elements are
 * seen by every holder.
 */
package com.norribex.leyuobject;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * The account's user, cached in LeyuDB (cacheFlag 0). Arrays and the third-party objects come from
 * the server JSON and are not stored; third_qq/third_weibo/third_wechat are the stored flags.
 */
public class UserBean extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Local row id; stays 0 until LitePal has saved this user.
	 */
	private long id;
	private String user_id;
	/**
	 * No accessor in this class reads or writes cacheFlag.
	 */
	private int cacheFlag;
	private String account;
	private int articles_count;
	private int favorites_count;
	private int gender;
	private int friends_count;
	private int bi_followers_count;
	/**
	 * setBabies stores the caller's array itself, so later edits to that array change this user's
	 * babies too.
	 */
	private BabyBean[] babies;
	private String city;
	private String email;
	private String icon;
	private String icon_small;
	private int loginType;
	private String mobile;
	private String nickname;
	private String password;
	private String third_qq;
	private String third_weibo;
	private String third_wechat;
	/**
	 * Write-only here: iconType and localIconPath can be set but are not read back by any method
	 * of this class.
	 */
	private int iconType;
	private String localIconPath;
	/**
	 * Both timestamps are longs; temp_timestamp can be read and set, while user_profile_timestamp
	 * can only be set.
	 */
	private long temp_timestamp;
	private long user_profile_timestamp;
	private int status;
	/**
	 * Getter-only account objects; no setter here fills them.
	 */
	private ThirdpartAcountBean qq;
	private ThirdpartAcountBean weibo;
	private ThirdpartAcountBean wechat;

	public long getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getArticles_count() {
		return articles_count;
	}

	public void setArticles_count(int articles_count) {
		this.articles_count = articles_count;
	}

	public int getFavorites_count() {
		return favorites_count;
	}

	public void setFavorites_count(int favorites_count) {
		this.favorites_count = favorites_count;
	}

	public int getGender() {
		return gender;
	}

	public int getFriends_count() {
		return friends_count;
	}

	public int getBi_followers_count() {
		return bi_followers_count;
	}

	public BabyBean[] getBabies() {
		return babies;
	}

	public void setBabies(BabyBean[] babies) {
		this.babies = babies;
	}

	public String getCity() {
		return city;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIcon() {
		return icon;
	}

	public String getIcon_small() {
		return icon_small;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getThird_qq() {
		return third_qq;
	}

	public void setThird_qq(String third_qq) {
		this.third_qq = third_qq;
	}

	public String getThird_weibo() {
		return third_weibo;
	}

	public void setThird_weibo(String third_weibo) {
		this.third_weibo = third_weibo;
	}

	public String getThird_wechat() {
		return third_wechat;
	}

	public void setThird_wechat(String third_wechat) {
		this.third_wechat = third_wechat;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public void setLocalIconPath(String localIconPath) {
		this.localIconPath = localIconPath;
	}

	public long getTemp_timestamp() {
		return temp_timestamp;
	}

	public void setTemp_timestamp(long temp_timestamp) {
		this.temp_timestamp = temp_timestamp;
	}

	public void setUser_profile_timestamp(long user_profile_timestamp) {
		this.user_profile_timestamp = user_profile_timestamp;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ThirdpartAcountBean getQq() {
		return qq;
	}

	public ThirdpartAcountBean getWeibo() {
		return weibo;
	}

	public ThirdpartAcountBean getWechat() {
		return wechat;
	}
}
