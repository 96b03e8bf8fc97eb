/*
 * Data holder for one service's detail, embedding the full BeautyParlorInfo of its parlor so both
 * can be read from one object. It has getters and setters only and is Serializable with a fixed
 * serialVersionUID, which requires BeautyParlorInfo to be Serializable as well, as it is.
 */
package com.brilezo.business;

import java.io.Serializable;

/**
 * 服务详情 (beauty_parlor.service.info)
 */
public class BeautyServices implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Display text rather than a number, so any price arithmetic needs parsing first.
	 */
	private String price_show;
	private String cover;
	private String intro; // HTML
	private String service_state; // "1" 可预约
	/**
	 * Stored by reference; setting it shares the given BeautyParlorInfo instance rather than
	 * copying it.
	 */
	private BeautyParlorInfo beauty_parlor;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice_show() {
		return price_show;
	}

	public void setPrice_show(String price_show) {
		this.price_show = price_show;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getService_state() {
		return service_state;
	}

	public void setService_state(String service_state) {
		this.service_state = service_state;
	}

	public BeautyParlorInfo getBeauty_parlor() {
		return beauty_parlor;
	}

	public void setBeauty_parlor(BeautyParlorInfo beauty_parlor) {
		this.beauty_parlor = beauty_parlor;
	}
}
