/*
 * Shows each product as a three-column row of product name, brand name and type title.
 * QueryRowAdapter builds and recycles the rows.
 */
package com.brilezo.zhu.adapter;

import android.content.Context;

import com.brilezo.zhu.model.Product;

import java.util.List;

/**
 * 产品列表: 产品名称, 品牌, 分类
 */
public class ProductListAdapter extends QueryRowAdapter<Product> {

    /**
     * Takes the list first but passes the context first to the base constructor.
     */
    public ProductListAdapter(List<Product> list, Context context) {
        super(context, list);
    }

    @Override
    protected String[] getColumns(Product item) {
        return new String[]{item.getProduct_name(), item.getBrand_name(), item.getType_title()};
    }
}
