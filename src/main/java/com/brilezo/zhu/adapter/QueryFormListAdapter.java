/*
 * Shows each query menu entry as a one-column row holding its query name. QueryRowAdapter hides
 * the other two columns.
 */
package com.brilezo.zhu.adapter;

import android.content.Context;

import com.brilezo.zhu.model.QueryForm;

import java.util.List;

/**
 * 我的店铺的查询菜单: 查询名称
 */
public class QueryFormListAdapter extends QueryRowAdapter<QueryForm> {

    /**
     * Unlike the sibling adapters, this constructor takes the context first, matching the base
     * constructor.
     */
    public QueryFormListAdapter(Context context, List<QueryForm> list) {
        super(context, list);
    }

    @Override
    protected String[] getColumns(QueryForm item) {
        return new String[]{item.getQueryName()};
    }
}
