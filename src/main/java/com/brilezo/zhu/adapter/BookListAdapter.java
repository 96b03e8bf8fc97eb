/*
 * Shows each booking as one row of three columns: product name, appointment time and the set_man
 * value. QueryRowAdapter builds and recycles the rows.
 */
package com.brilezo.zhu.adapter;

import android.content.Context;

import com.brilezo.zhu.model.Book;

import java.util.List;

/**
 * 今日预约: 预约项目, 预约时间, 客户姓名
 */
public class BookListAdapter extends QueryRowAdapter<Book> {

    /**
     * Takes the list first but passes the context first to the base constructor.
     */
    public BookListAdapter(List<Book> list, Context context) {
        super(context, list);
    }

    @Override
    protected String[] getColumns(Book item) {
        return new String[]{item.getProduct_name(), item.getAppointment_time(), item.getSet_man()};
    }
}
