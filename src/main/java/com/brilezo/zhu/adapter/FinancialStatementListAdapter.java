/*
 * Shows each Statement of a shared list as one row with its time1, total1, total2 and total
 * values, plus a caption header that is visible only above the first row. The caller's list is
 * kept by reference and read on every getCount and getView call, so the caller edits it and then
 * calls notifyDataSetChanged. Row views are recycled with a holder kept as the view tag. For that
 * reason every field, including the caption's visibility, is reset each time a row is bound.
 */
package com.brilezo.zhu.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.zhu.model.Statement;

import java.util.List;

/**
 * This annotation only tells lint that the class targets that API level; it changes nothing at
 * runtime.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FinancialStatementListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The list is held by reference and never reassigned; a null list makes getCount throw.
     */
    private List<Statement> statementList = null;

    public FinancialStatementListAdapter(Context context, List<Statement> statementList) {
        this.statementList = statementList;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return statementList.size();
    }

    @Override
    public Object getItem(int position) {
        return statementList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so they shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is nothing to recycle. Its caption layout and four
        // text views are found once and cached in the holder tag for later reuse.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_financial_statement, parent, false);

            viewHolder.captionLinearLayout = (LinearLayout) convertView.findViewById(R.id.adapter_financial_statement_caption);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.adapter_financial_statement_date);
            viewHolder.incomeTextView = (TextView) convertView.findViewById(R.id.adapter_financial_statement_income);
            viewHolder.paymentTextView = (TextView) convertView.findViewById(R.id.adapter_financial_statement_payment);
            viewHolder.profitTextView = (TextView) convertView.findViewById(R.id.adapter_financial_statement_profit);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the row at position 0 shows the caption. The else branch is needed because a
        // recycled view that once held row 0 would otherwise keep its caption visible when reused
        // for, say, row 7.
        if (0 == position) {
            viewHolder.captionLinearLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.captionLinearLayout.setVisibility(View.GONE);
        }

        // All four texts are rewritten on every bind so a reused row does not keep the previous
        // statement's values.
        viewHolder.dateTextView.setText(statementList.get(position).getTime1());
        viewHolder.incomeTextView.setText(statementList.get(position).getTotal1());
        viewHolder.paymentTextView.setText(statementList.get(position).getTotal2());
        viewHolder.profitTextView.setText(statementList.get(position).getTotal());

        return convertView;
    }

    class ViewHolder {
        LinearLayout captionLinearLayout;
        TextView dateTextView;
        TextView incomeTextView;
        TextView paymentTextView;
        TextView profitTextView;
    }

}
