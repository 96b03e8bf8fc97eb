/*
 * Shows each FinancialFlow record of a shared list as one row of a list view, with its action,
 * product name, total, staff name and time as text. The adapter keeps the caller's list by
 * reference, so getCount and getView read whatever the list holds when the view asks. To change
 * the rows, the caller edits that list and then calls notifyDataSetChanged. Rows are recycled
 * through a holder stored as the view tag.
 */
package com.brilezo.zhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.zhu.model.FinancialFlow;

import java.util.List;

public class FinancialFlowListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * This field is never reassigned after construction, so a null list passed in makes getCount
     * throw.
     */
    private List<FinancialFlow> flowList = null;

    public FinancialFlowListAdapter(Context context, List<FinancialFlow> flowList) {
        this.flowList = flowList;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return flowList.size();
    }

    @Override
    public Object getItem(int position) {
        return flowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than which record
        // sits there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is free for reuse, so one is inflated and its five text
        // views are looked up once and cached in a holder tag. A recycled row reuses that holder
        // and skips the lookups.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Passing false leaves the row detached so the list view can attach it itself, while
            // parent still supplies its layout parameters.
            convertView = inflater.inflate(R.layout.adapter_financial_flow, parent, false);

            viewHolder.iconTextView = (TextView) convertView.findViewById(R.id.adapter_financial_flow_icon);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.adapter_financial_flow_title);
            viewHolder.moneyTextView = (TextView) convertView.findViewById(R.id.adapter_financial_flow_money);
            viewHolder.numTextView = (TextView) convertView.findViewById(R.id.adapter_financial_flow_staff);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.adapter_financial_flow_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each call, because a recycled row still shows the text of the
        // record it last displayed.
        viewHolder.iconTextView.setText(flowList.get(position).getAction());
        viewHolder.titleTextView.setText(flowList.get(position).getOrder_product_name());
        viewHolder.moneyTextView.setText(flowList.get(position).getTotal());
        viewHolder.numTextView.setText(flowList.get(position).getStaff_name());
        viewHolder.timeTextView.setText(flowList.get(position).getTime());

        return convertView;
    }

    class ViewHolder {
        TextView iconTextView;
        TextView titleTextView;
        TextView moneyTextView;
        TextView numTextView;
        TextView timeTextView;
    }

}
