/*
 * Holds one expert's profile as private fields, each read and written through a matching getter
 * and setter with no checks or conversion, so any value, including null or a negative count, is
 * stored as given. It carries every field of ExpertIntro plus a personal signature and a question
 * count.
 */
package com.brilezo.model;

/**
 * 专家详情
 *
 */
public class ExpertDetail {
    private int user_id;
    private String user_cover;
    private String user_nickname;
    private int expert_follow_count;// 专家粉丝数
    private int experience;
    private String experttitle;
    /**
     * The array is stored and returned by reference, so a caller that changes an element of the
     * array it passed to setField, or got from getField, changes what this object holds.
     */
    private String[] field;
    private String persional_sign;
    /**
     * Kept as an int here, while UserInfo keeps its is_follow as a String, so moving the value
     * between them needs a conversion.
     */
    private int is_follow;
    private int question_count;// 他的问答个数

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_cover() {
        return user_cover;
    }

    public void setUser_cover(String user_cover) {
        this.user_cover = user_cover;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getExpert_follow_count() {
        return expert_follow_count;
    }

    public void setExpert_follow_count(int expert_follow_count) {
        this.expert_follow_count = expert_follow_count;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public String getExperttitle() {
        return experttitle;
    }

    public void setExperttitle(String experttitle) {
        this.experttitle = experttitle;
    }

    public String[] getField() {
        return field;
    }

    public void setField(String[] field) {
        this.field = field;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }

    public String getPersional_sign() {
        return persional_sign;
    }

    public void setPersional_sign(String persional_sign) {
        this.persional_sign = persional_sign;
    }
}
