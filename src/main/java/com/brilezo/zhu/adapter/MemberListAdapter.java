/*
 * Shows each member as a three-column row of customer uid, name and the customer_blance value.
 * QueryRowAdapter builds and recycles the rows.
 */
package com.brilezo.zhu.adapter;

import android.content.Context;

import com.brilezo.zhu.model.Member;

import java.util.List;

/**
 * 会员列表: 会员账号, 会员姓名, 账户余额
 */
public class MemberListAdapter extends QueryRowAdapter<Member> {

    /**
     * Takes the list first but passes the context first to the base constructor.
     */
    public MemberListAdapter(List<Member> list, Context context) {
        super(context, list);
    }

    @Override
    protected String[] getColumns(Member item) {
        return new String[]{item.getCustomer_uid(), item.getCustomer_name(), item.getCustomer_blance()};
    }
}
