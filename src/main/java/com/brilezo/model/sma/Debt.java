/*
 * Serializable mutable record for a debt entry. It shares most field names with BillDetail, adds
 * ab_arrears and childtitle, and stores addtime as text. Every getter and setter passes values
 * through unchanged with no checks.
 */
package com.brilezo.model.sma;

import java.io.Serializable;

public class Debt implements Serializable {
    private int ab_id;
    private String ab_cashnum;
    private String ab_cardnum;
    /**
     * The only floating-point field; a double cannot hold most decimal fractions exactly, so sums
     * of these values can drift by tiny amounts.
     */
    private double ab_arrears;
    private int ab_type;
    /**
     * A String here, not a Calendar as in BillDetail, so its format is whatever the producer
     * wrote.
     */
    private String addtime;
    private int inorout_id;
    private String inorout_title;
    /**
     * A single String, unlike NoteSorts where the same-named property is a list of child nodes.
     */
    private String childtitle;
    private String member_name;
    /**
     * Left as text as in BillDetail; no parsing happens here.
     */
    private String sumnum;

    public int getAb_id() {
        return ab_id;
    }

    public void setAb_id(int ab_id) {
        this.ab_id = ab_id;
    }

    public String getAb_cashnum() {
        return ab_cashnum;
    }

    public void setAb_cashnum(String ab_cashnum) {
        this.ab_cashnum = ab_cashnum;
    }

    public String getAb_cardnum() {
        return ab_cardnum;
    }

    public void setAb_cardnum(String ab_cardnum) {
        this.ab_cardnum = ab_cardnum;
    }

    public double getAb_arrears() {
        return ab_arrears;
    }

    public void setAb_arrears(double ab_arrears) {
        this.ab_arrears = ab_arrears;
    }

    public int getAb_type() {
        return ab_type;
    }

    public void setAb_type(int ab_type) {
        this.ab_type = ab_type;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getInorout_id() {
        return inorout_id;
    }

    public void setInorout_id(int inorout_id) {
        this.inorout_id = inorout_id;
    }

    public String getInorout_title() {
        return inorout_title;
    }

    public void setInorout_title(String inorout_title) {
        this.inorout_title = inorout_title;
    }

    public String getChildtitle() {
        return childtitle;
    }

    public void setChildtitle(String childtitle) {
        this.childtitle = childtitle;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getSumnum() {
        return sumnum;
    }

    public void setSumnum(String sumnum) {
        this.sumnum = sumnum;
    }
}
