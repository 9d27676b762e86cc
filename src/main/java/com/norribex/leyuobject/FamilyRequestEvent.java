package com.norribex.leyuobject;

/**
 * Posted when a family request came in (request 1, from fork_user_id) or was accepted (2).
 */
public class FamilyRequestEvent {
	private int request;
	private String name;
	private String fork_user_id;

	public FamilyRequestEvent(int request, String name, String fork_user_id) {
		this.request = request;
		this.name = name;
		this.fork_user_id = fork_user_id;
	}

	public FamilyRequestEvent(int request, String name) {
		this(request, name, null);
	}

	public int getRequest() {
		return request;
	}

	public String getName() {
		return name;
	}

	public String getFork_user_id() {
		return fork_user_id;
	}
}
