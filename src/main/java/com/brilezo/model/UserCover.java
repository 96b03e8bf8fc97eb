/*
 * Wraps a single user_cover string with a getter and a setter.
 */
package com.brilezo.model;

public class UserCover {

	private String user_cover;

	public String getUser_cover() {
		return user_cover;
	}

	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
	}
}
