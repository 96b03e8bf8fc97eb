/*
 * Shows each employee as a three-column row of staff name, phone and state. QueryRowAdapter
 * inflates, recycles and fills the row views.
 */
package com.brilezo.zhu.adapter;

import android.content.Context;

import com.brilezo.zhu.model.Employee;

import java.util.List;

/**
 * 员工列表: 姓名, 手机号, 状态
 */
public class EmployeeListAdapter extends QueryRowAdapter<Employee> {

    /**
     * Takes the list first but passes the context first to the base constructor.
     */
    public EmployeeListAdapter(List<Employee> list, Context context) {
        super(context, list);
    }

    @Override
    protected String[] getColumns(Employee item) {
        return new String[]{item.getStaff_name(), item.getStaff_tel(), item.getStaff_state()};
    }
}
