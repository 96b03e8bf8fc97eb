/*
 * Shows each inventory item as a two-column row: product name and the shen value. QueryRowAdapter
 * hides the unused third column.
 */
package com.brilezo.zhu.adapter;

import android.content.Context;

import com.brilezo.zhu.model.Inventory;

import java.util.List;

/**
 * 库存清单: 产品名称, 库存总量
 */
public class InventoryListAdapter extends QueryRowAdapter<Inventory> {

    /**
     * Takes the list first but passes the context first to the base constructor.
     */
    public InventoryListAdapter(List<Inventory> list, Context context) {
        super(context, list);
    }

    @Override
    protected String[] getColumns(Inventory item) {
        return new String[]{item.getProduct_name(), item.getShen()};
    }
}
