/*
 * A third-party account binding that LitePal can store and that is Serializable, so it can also be
 * passed whole. It links thirdpart_id to the app's user_id and carries the token and expiry as
 * plain text.
 */
package com.norribex.leyuobject;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * A QQ (type 3), Weibo (4) or WeChat (5) account bound to a user.
 */
public class ThirdpartAcountBean extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Local row id; reads 0 until LitePal has saved the row.
	 */
	private long id;
	private String thirdpart_id;
	private String user_id;
	/**
	 * type and status have setters but no getters, so code here can write them but cannot read
	 * them back.
	 */
	private int type;
	private int status;
	private String thirdpart_expired_date;
	private String thirdpart_token;
	private String nickName;

	public long getId() {
		return id;
	}

	public String getThirdpart_id() {
		return thirdpart_id;
	}

	public void setThirdpart_id(String thirdpart_id) {
		this.thirdpart_id = thirdpart_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getThirdpart_expired_date() {
		return thirdpart_expired_date;
	}

	public void setThirdpart_expired_date(String thirdpart_expired_date) {
		this.thirdpart_expired_date = thirdpart_expired_date;
	}

	public String getThirdpart_token() {
		return thirdpart_token;
	}

	public void setThirdpart_token(String thirdpart_token) {
		this.thirdpart_token = thirdpart_token;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
