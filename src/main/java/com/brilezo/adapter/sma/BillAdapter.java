/*
 * Lists BillDetail entries as a timeline, with an optional header view in front of them. When
 * setHeaderView has given a header, position 0 returns that view unchanged and every other
 * position maps to entry position − 1; getCount, getItem, getItemViewType and getViewTypeCount all
 * apply the same shift. Each entry row has a round node on the axis and texts whose visibility
 * depends on ab_type: 1 shows member name, amount and title, 2 shows a shortened title with the
 * amount, and 3 shows a day label. Rows are recycled through a BillHolder stored as the view's
 * tag.
 */
package com.brilezo.adapter.sma;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.sma.BillDetail;
import com.brilezo.util.ImgUitl;

import java.util.List;

public class BillAdapter extends BaseAdapter {

    List<BillDetail> billDetailList;
    LayoutInflater inflater;
    int width;
    int minWidth;
    View headerView;

    public BillAdapter(Activity context, List<BillDetail> billDetailList) {
        inflater = LayoutInflater.from(context);
        this.billDetailList = billDetailList;
        // Node diameters are 25dp when the entry has a member name and 6dp otherwise, both
        // converted to pixels once here.
        width = ImgUitl.dip2px(context, 25);
        minWidth = ImgUitl.dip2px(context, 6);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public int getCount() {
        return null == headerView ? billDetailList.size() : (billDetailList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The header is type 0 and entries are type 1, so a recycled header is never handed back
        // as convertView for an entry row.
        return (0 == position && null != headerView) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // ListView reads the type count when the adapter is attached, so the header should be set
        // before that.
        return null == headerView ? 1 : 2;
    }

    @Override
    public Object getItem(int position) {
        return null == headerView ? billDetailList.get(position) : (position == 0 ? headerView : billDetailList.get(position - 1));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (0 == position && null != headerView) {
            return headerView;
        }

        BillHolder billHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_bill, null, false);
            billHolder = new BillHolder();
            billHolder.nodeTxv = (TextView) convertView.findViewById(R.id.adapter_bill_axis_node);
            billHolder.timeTxv = (TextView) convertView.findViewById(R.id.adapter_bill_time);
            billHolder.expenditureTxv = (TextView) convertView.findViewById(R.id.adapter_bill_expenditure);
            billHolder.originTxv = (TextView) convertView.findViewById(R.id.adapter_bill_income_origin);
            billHolder.typeTxv = (TextView) convertView.findViewById(R.id.adapter_bill_income_type);
            billHolder.moneyTxv = (TextView) convertView.findViewById(R.id.adapter_bill_income_money);
            convertView.setTag(billHolder);
        } else {
            billHolder = (BillHolder) convertView.getTag();
        }
        // position in the data list, skipping the header row
        int t = null == headerView ? position : position - 1;
        BillDetail billDetail = billDetailList.get(t);
        String name = billDetail.getMember_name();
        // The node gets the member's initial or a small dot, and type 3 rows use the fixed date
        // background instead of the cycling ones.
        setBackground(billHolder.nodeTxv, name, t, billDetail.getAb_type() == 3);
        int type = billDetail.getAb_type();
        if (type == 1) {
            billHolder.timeTxv.setVisibility(View.GONE);
            billHolder.expenditureTxv.setVisibility(View.GONE);
            if (null == name || name.length() == 0) {
                billHolder.originTxv.setVisibility(View.GONE);
            } else {
                billHolder.originTxv.setVisibility(View.VISIBLE);
                billHolder.originTxv.setText(name);
            }
            billHolder.moneyTxv.setText(billDetail.getSumnum() + "");
            billHolder.moneyTxv.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            billHolder.timeTxv.setVisibility(View.GONE);
            billHolder.expenditureTxv.setVisibility(View.VISIBLE);
            billHolder.originTxv.setVisibility(View.GONE);
            billHolder.moneyTxv.setVisibility(View.GONE);
            // Titles longer than six characters are cut to six before the amount, e.g. "Salary
            // payment" with amount 100 shows "Salary 100"; a null title shows only the amount.
            billHolder.expenditureTxv.setText(billDetail.getInorout_title() == null ? billDetail.getSumnum() : (((billDetail.getInorout_title().length() > 6 ? billDetail.getInorout_title().substring(0, 6) : billDetail.getInorout_title()) + " " + billDetail.getSumnum())));
        } else if (type == 3) {
            billHolder.timeTxv.setVisibility(View.VISIBLE);
            // Day rows show ab_id followed by the 日 character, e.g. an ab_id of 12 shows "12日".
            billHolder.timeTxv.setText(billDetail.getAb_id() + "日");
            billHolder.expenditureTxv.setVisibility(View.GONE);
            billHolder.originTxv.setVisibility(View.GONE);
            billHolder.moneyTxv.setVisibility(View.GONE);
        }
        String title = billDetail.getInorout_title();
        // The title is shown only on type 1 rows; INVISIBLE rather than GONE keeps its space, so
        // other rows keep the same layout.
        if (null == title || title.length() == 0 || type != 1) {
            billHolder.typeTxv.setVisibility(View.INVISIBLE);
        } else {
            billHolder.typeTxv.setVisibility(View.VISIBLE);
            billHolder.typeTxv.setText(title);
        }
        return convertView;
    }

    private static class BillHolder {
        TextView nodeTxv;
        TextView timeTxv;
        TextView expenditureTxv;
        TextView originTxv;
        TextView typeTxv;
        TextView moneyTxv;
    }

    /**
     * Sizes the node from the name and picks its background from the entry index rather than the
     * list position, so the header does not shift the colors.
     */
    private void setBackground(TextView nodeTxv, String name, int position, boolean isTime) {
        ViewGroup.LayoutParams layoutParams = nodeTxv.getLayoutParams();
        if (null != name && name.length() > 0) {
            layoutParams.height = width;
            layoutParams.width = width;
            nodeTxv.setText(name.substring(0, 1));
        } else {
            layoutParams.height = minWidth;
            layoutParams.width = minWidth;
            nodeTxv.setText("");
        }
        if (isTime) {
            nodeTxv.setBackgroundResource(R.drawable.circle_bill_0);
        } else {
            // Non-date nodes cycle through six backgrounds, e.g. index 7 gives 7 % 6 = 1 and
            // circle_bill_3, while index 5 gives circle_bill_1.
            int t = position % 6;
            if (t == 5) {
                nodeTxv.setBackgroundResource(R.drawable.circle_bill_1);
            } else if (t == 0) {
                nodeTxv.setBackgroundResource(R.drawable.circle_bill_2);
            } else if (t == 1) {
                nodeTxv.setBackgroundResource(R.drawable.circle_bill_3);
            } else if (t == 2) {
                nodeTxv.setBackgroundResource(R.drawable.circle_bill_4);
            } else if (t == 3) {
                nodeTxv.setBackgroundResource(R.drawable.circle_bill_5);
            } else if (t == 4) {
                nodeTxv.setBackgroundResource(R.drawable.circle_bill_6);
            }
        }
    }

}
