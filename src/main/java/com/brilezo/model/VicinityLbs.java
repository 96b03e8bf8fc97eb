/*
 * Pairs a banner list with a parlors list, each held by reference behind a getter and setter.
 */
package com.brilezo.model;

import java.io.Serializable;
import java.util.List;

public class VicinityLbs implements Serializable{

	private List<Banner> banner;
	private List<Parlors> parlors;
	
	
	public List<Banner> getBanner() {
		return banner;
	}
	public void setBanner(List<Banner> banner) {
		this.banner = banner;
	}
	public List<Parlors> getParlors() {
		return parlors;
	}
	public void setParlors(List<Parlors> parlors) {
		this.parlors = parlors;
	}
	/**
	 * Prints both lists through their own toString, so a null list shows as null.
	 */
	@Override
	public String toString() {
		return "VicinityLbs{" +
				"banner=" + banner +
				", parlors=" + parlors +
				'}';
	}
}
