/*
 * Serializable data holder for one review of a beauty parlour: the reviewer's id, nickname, avatar
 * and expert tag, and the review's id, text, photo list, floor label and time. Every value is a
 * string except the photos, which are an ArrayList kept by reference. toString renders all fields
 * in one bracketed line.
 */
package com.brilezo.business;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述:点评
 */
public class BeautyParlorComment implements Serializable {

	/**
	 * A fixed version id keeps serialized reviews readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L; 
	
	private String user_id;//用户id
	private String user_nickname;//用户昵称
	private String user_cover;//用户封面
	private String user_expert;//团队专家
	private String comment_id;//id
	private String comment_info;//评论内容
	/**
	 * Declared as ArrayList rather than List, so the setter and the constructor need that concrete
	 * type.
	 */
	private ArrayList<String> comment_photos;//评论图片
	/**
	 * The floor is held as text exactly as supplied, not as a number.
	 */
	private String comment_floor;//楼层信息
	private String addtime;//评论时间
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getUser_cover() {
		return user_cover;
	}
	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
	}
	public String getUser_expert() {
		return user_expert;
	}
	public void setUser_expert(String user_expert) {
		this.user_expert = user_expert;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getComment_info() {
		return comment_info;
	}
	public void setComment_info(String comment_info) {
		this.comment_info = comment_info;
	}
	public ArrayList<String> getComment_photos() {
		return comment_photos;
	}
	public void setComment_photos(ArrayList<String> comment_photos) {
		this.comment_photos = comment_photos;
	}
	public String getComment_floor() {
		return comment_floor;
	}
	public void setComment_floor(String comment_floor) {
		this.comment_floor = comment_floor;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	/**
	 * Leaves all fields null until the setters run.
	 */
	public BeautyParlorComment() {
		super();
	}
	/**
	 * Sets all nine fields in declaration order and keeps the photo list by reference.
	 */
	public BeautyParlorComment(String user_id, String user_nickname,
			String user_cover, String user_expert, String comment_id,
			String comment_info, ArrayList<String> comment_photos,
			String comment_floor, String addtime) {
		super();
		this.user_id = user_id;
		this.user_nickname = user_nickname;
		this.user_cover = user_cover;
		this.user_expert = user_expert;
		this.comment_id = comment_id;
		this.comment_info = comment_info;
		this.comment_photos = comment_photos;
		this.comment_floor = comment_floor;
		this.addtime = addtime;
	}
	@Override
	public String toString() {
		// The label before the bracket is "p", not the class name.
		return "p [user_id=" + user_id + ", user_nickname=" + user_nickname
				+ ", user_cover=" + user_cover + ", user_expert=" + user_expert
				+ ", comment_id=" + comment_id + ", comment_info="
				+ comment_info + ", comment_photos=" + comment_photos
				+ ", comment_floor=" + comment_floor + ", addtime=" + addtime
				+ "]";
	}
	
	
	
	
}
