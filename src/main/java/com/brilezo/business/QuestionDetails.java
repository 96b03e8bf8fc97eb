package com.brilezo.business;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Public fields with no accessors. Counts such as browser_num and answer_num are strings and are
 * not parsed here.
 */
public class QuestionDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	public String question_id; // 问题id
	public String question_content; // 问题内容
	public ArrayList<String> question_pics; // 问题图片
	public String user_id; // 用户id
	public String user_cover; // 用户头像
	public String user_nickname; // 用户昵称
	public String browser_num;// 浏览数量
	public String user_is_follow; // 是否关注
	public String follow_num;// 关注数量
	public String answer_num; // 回答数量
	public String addtime; // 发布日期

}
