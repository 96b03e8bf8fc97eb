/*
 * Groups the lists a home screen is filled from: knowledge intros, banners, question intros,
 * parlors and adverts, each held by reference behind a plain getter and setter. It also declares
 * two non-static inner classes, Adverts and HomeParlors, so each of their instances is tied to an
 * enclosing Home and can only be created through one. Because the member class Adverts is in scope
 * inside Home, the name Adverts in the adverts list refers to Home.Adverts.
 */
package com.brilezo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a Home also serializes each list, so every list and every element in it must itself
 * be serializable at runtime or writing fails with NotSerializableException.
 */
public class Home implements Serializable{

	private List<KnowledgeIntro> canons;
	private List<Banner> banner;
	private List<QuestionIntro> question;
	private List<Parlors> parlors;
	private List<Adverts> adverts;
	
	public List<KnowledgeIntro> getCanons() {
		return canons;
	}
	public void setCanons(List<KnowledgeIntro> canons) {
		this.canons = canons;
	}
	public List<Banner> getBanner() {
		return banner;
	}
	public void setBanner(List<Banner> banner) {
		this.banner = banner;
	}
	public List<QuestionIntro> getQuestion() {
		return question;
	}
	public void setQuestion(List<QuestionIntro> question) {
		this.question = question;
	}
	public List<Parlors> getParlors() {
		return parlors;
	}
	public void setParlors(List<Parlors> parlors) {
		this.parlors = parlors;
	}
	public List<Adverts> getAdverts() {
		return adverts;
	}
	public void setAdverts(List<Adverts> adverts) {
		this.adverts = adverts;
	}
	
	
/**
 * As an inner class it keeps a hidden reference to its Home, and serializing an Adverts writes
 * that enclosing Home along with it.
 */
public class Adverts implements Serializable{

	private String advertisement_id;
	private String advertisement_cover;
	private String advertisement_title;
	private int position;
	private String type;// 'type'		:广告类型,1:普通,2:美食家
	private String advertisement_intro;
	private String out_link; //'out_link'		:广告外部链接
	
	public String getAdvertisement_intro() {
		return advertisement_intro;
	}
	public void setAdvertisement_intro(String advertisement_intro) {
		this.advertisement_intro = advertisement_intro;
	}
	public String getAdvertisement_id() {
		return advertisement_id;
	}
	public void setAdvertisement_id(String advertisement_id) {
		this.advertisement_id = advertisement_id;
	}
	public String getAdvertisement_cover() {
		return advertisement_cover;
	}
	public void setAdvertisement_cover(String advertisement_cover) {
		this.advertisement_cover = advertisement_cover;
	}
	public String getAdvertisement_title() {
		return advertisement_title;
	}
	public void setAdvertisement_title(String advertisement_title) {
		this.advertisement_title = advertisement_title;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOut_link() {
		return out_link;
	}
	public void setOut_link(String out_link) {
		this.out_link = out_link;
	}
	/**
	 * Prints all seven fields in declaration order, quoting the string fields and leaving position
	 * unquoted; a null field prints as null.
	 */
	@Override
	public String toString() {
		return "Adverts{" +
				"advertisement_id='" + advertisement_id + '\'' +
				", advertisement_cover='" + advertisement_cover + '\'' +
				", advertisement_title='" + advertisement_title + '\'' +
				", position=" + position +
				", type='" + type + '\'' +
				", advertisement_intro='" + advertisement_intro + '\'' +
				", out_link='" + out_link + '\'' +
				'}';
	}
}

/**
 * Like Adverts, it needs an enclosing Home to be built and carries that Home when serialized; all
 * six fields are strings stored as given.
 */
public class HomeParlors implements Serializable{
	private String bp_id;
	private String bp_name;
	private String bp_cover;
	private String bp_address;
	private String bp_medal;
	private String medal_verify ;
	
	
	
	public String getBp_id() {
		return bp_id;
	}
	public void setBp_id(String bp_id) {
		this.bp_id = bp_id;
	}
	public String getBp_name() {
		return bp_name;
	}
	public void setBp_name(String bp_name) {
		this.bp_name = bp_name;
	}
	public String getBp_cover() {
		return bp_cover;
	}
	public void setBp_cover(String bp_cover) {
		this.bp_cover = bp_cover;
	}
	public String getBp_address() {
		return bp_address;
	}
	public void setBp_address(String bp_address) {
		this.bp_address = bp_address;
	}
	public String getBp_medal() {
		return bp_medal;
	}
	public void setBp_medal(String bp_medal) {
		this.bp_medal = bp_medal;
	}
	public String getMedal_verify() {
		return medal_verify;
	}
	public void setMedal_verify(String medal_verify) {
		this.medal_verify = medal_verify;
	}
	
}
	

	
}
