/*
 * Shows each shop as a one-column row holding its branch name. QueryRowAdapter hides the other two
 * columns.
 */
package com.brilezo.zhu.adapter;

import android.content.Context;

import com.brilezo.zhu.model.Shop;

import java.util.List;

/**
 * 店铺列表: 店铺名称
 */
public class MyShopListAdapter extends QueryRowAdapter<Shop> {

    /**
     * Takes the list first but passes the context first to the base constructor.
     */
    public MyShopListAdapter(List<Shop> list, Context context) {
        super(context, list);
    }

    @Override
    protected String[] getColumns(Shop item) {
        return new String[]{item.getBranch_name()};
    }
}
