/*
 * Plain mutable record for one bill entry, grouped into lists by NamedBill. Each private field has
 * a getter and a setter that store or return the value unchanged with no validation, so fields
 * never set keep Java defaults (0 or null).
 */
package com.brilezo.model.sma;

import java.util.Calendar;

public class BillDetail {
    private int ab_id;
    private String ab_cashnum;
    private String ab_cardnum;
    private int ab_type;
    /**
     * Held as a Calendar, whereas Debt keeps its addtime as a String, so copying between the two
     * types needs a conversion.
     */
    private Calendar addtime;
    private int inorout_id;
    private String inorout_title;
    private String member_name;
    /**
     * Kept as text, not a number; nothing here parses it, so callers doing arithmetic must parse
     * it and handle null or malformed values.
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

    public int getAb_type() {
        return ab_type;
    }

    public void setAb_type(int ab_type) {
        this.ab_type = ab_type;
    }

    public Calendar getAddtime() {
        return addtime;
    }

    public void setAddtime(Calendar addtime) {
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
