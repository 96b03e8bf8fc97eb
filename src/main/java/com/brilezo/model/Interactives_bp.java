/*
 * Pairs a list of Interactive entries with a UserInfo for the shop owner, filled either through
 * the two-argument constructor or through the setters.
 */
package com.brilezo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商家点评
 *
 */
public class Interactives_bp implements Serializable{

	private List<Interactive> bp_interactives;
	private UserInfo bp_bossinfo;
	public List<Interactive> getBp_interactives() {
		return bp_interactives;
	}
	public void setBp_interactives(List<Interactive> bp_interactives) {
		this.bp_interactives = bp_interactives;
	}
	public UserInfo getBp_bossinfo() {
		return bp_bossinfo;
	}
	public void setBp_bossinfo(UserInfo bp_bossinfo) {
		this.bp_bossinfo = bp_bossinfo;
	}
	public Interactives_bp(){};
	/**
	 * Stores both arguments as given, without copying the list or checking for null.
	 */
	public Interactives_bp(List<Interactive> bp_interactives, UserInfo bp_bossinfo) {
		this.bp_interactives = bp_interactives;
		this.bp_bossinfo = bp_bossinfo;
	}
	
}
