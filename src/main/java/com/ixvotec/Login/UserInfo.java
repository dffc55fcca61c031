package com.ixvotec.Login;

/**
 * The player as the game knows them.
 */
public class UserInfo {
	private String id;
	private String name;

	public UserInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
