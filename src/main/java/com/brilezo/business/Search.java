/*
 * A serializable search result that groups four lists: beauty parlors, parlor services, activities
 * and question answers. Each list is set and read through its own getter and setter, or all four
 * through the constructor.
 */
package com.brilezo.business;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Class Name: Search
 *             Func: 搜索结果
 */
public class Search implements Serializable {
	/**
	 * This fixed value keeps the serialized form readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -6601083517400588997L;

	/**
	 * Serializing a Search also writes every element, so each element type in these lists must be
	 * serializable.
	 */
	private List<BeautyParlor> beauty_parlor; // 美容院搜索结果
	private List<BeautyParlorInfo.Services> beauty_parlor_service; // 项目搜索结果
	private List<HomeEvents.activity> activity; // 活动搜索结果
	private List<Answers> question; // 问答搜索结果

	public List<BeautyParlor> getBeauty_parlor() {
		return beauty_parlor;
	}

	public void setBeauty_parlor(List<BeautyParlor> beauty_parlor) {
		this.beauty_parlor = beauty_parlor;
	}

	public List<BeautyParlorInfo.Services> getBeauty_parlor_service() {
		return beauty_parlor_service;
	}

	public void setBeauty_parlor_service(List<BeautyParlorInfo.Services> beauty_parlor_service) {
		this.beauty_parlor_service = beauty_parlor_service;
	}

	public List<HomeEvents.activity> getActivity() {
		return activity;
	}

	public void setActivity(List<HomeEvents.activity> activity) {
		this.activity = activity;
	}

	public List<Answers> getQuestion() {
		return question;
	}

	public void setQuestion(List<Answers> question) {
		this.question = question;
	}

	/**
	 * The lists are stored as given, not copied, and any may be null.
	 */
	public Search(List<BeautyParlor> beauty_parlor,
			List<BeautyParlorInfo.Services> beauty_parlor_service, List<HomeEvents.activity> activity,
			List<Answers> question) {
		this.beauty_parlor = beauty_parlor;
		this.beauty_parlor_service = beauty_parlor_service;
		this.activity = activity;
		this.question = question;
	}

	/**
	 * All four lists stay null until they are set.
	 */
	public Search() {
	}

}
