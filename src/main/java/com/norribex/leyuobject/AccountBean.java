package com.norribex.leyuobject;

/**
 * Reply of get_info: the user with the family's babies and folks.
 */
public class AccountBean {
	private UserBean user;
	private BabyBean[] babies;
	private FolkBean[] folks;

	public UserBean getUser() {
		return user;
	}

	public BabyBean[] getBabies() {
		return babies;
	}

	public FolkBean[] getFolks() {
		return folks;
	}
}
