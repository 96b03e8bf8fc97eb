/*
 * Renders each Debt as a list row showing its title, a one-character category badge, a month-day
 * date, the member name and the arrears amount. A single row layout is used, and views are reused
 * through the DebtHolder stored in the row's tag on first inflation. Missing title, time and name
 * values become empty strings, so a recycled row does not keep that text from an earlier debt.
 */
package com.brilezo.adapter.sma;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.sma.Debt;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DebtAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<Debt> debtList;
    /**
     * Two decimals and no grouping: 1234.5 formats as 1234.50 and 0 as 0.00.
     */
    DecimalFormat df = new DecimalFormat("###0.00");
    /**
     * sdf1 parses the addtime string, and sdf re-formats the parsed value as month and day only.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

    public DebtAdapter(Activity activity, List<Debt> debtList) {
        inflater = LayoutInflater.from(activity);
        this.debtList = debtList;
    }

    @Override
    public int getCount() {
        return debtList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return debtList == null ? null : debtList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DebtHolder debtHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_debt, null, false);
            debtHolder = new DebtHolder();
            debtHolder.titleTxv = (TextView) convertView.findViewById(R.id.adapter_debt_title);
            debtHolder.timeTxv = (TextView) convertView.findViewById(R.id.adapter_debt_time);
            debtHolder.usernameTxv = (TextView) convertView.findViewById(R.id.adapter_debt_username);
            debtHolder.moneyTxv = (TextView) convertView.findViewById(R.id.adapter_debt_money);
            debtHolder.categoryTxv = (TextView) convertView.findViewById(R.id.adapter_debt_category);
            convertView.setTag(debtHolder);
        } else {
            debtHolder = (DebtHolder) convertView.getTag();
        }

        Debt debt = debtList.get(position);

        if (debt.getChildtitle() != null) {
            debtHolder.titleTxv.setText(debt.getChildtitle());
        } else {
            debtHolder.titleTxv.setText("");
        }

        // The badge shows the first character of the category title. Its circle background rotates
        // through three drawables by position: rows 0, 3, 6 use circle_17_17, rows 1, 4, 7 use
        // circle_8_8, and rows 2, 5, 8 use circle_19_19.
        if (debt.getInorout_title() != null && debt.getInorout_title().length() != 0) {
            debtHolder.categoryTxv.setText(debt.getInorout_title().substring(0, 1));
            switch (position % 3) {
                case 0:
                    debtHolder.categoryTxv.setBackgroundResource(R.drawable.circle_17_17);
                    break;
                case 1:
                    debtHolder.categoryTxv.setBackgroundResource(R.drawable.circle_8_8);
                    break;
                case 2:
                    debtHolder.categoryTxv.setBackgroundResource(R.drawable.circle_19_19);
                    break;
            }
        } else {
            // With no category title, the badge background is set to plain white instead of a
            // circle.
            debtHolder.categoryTxv.setBackgroundResource(R.color.color_white);
        }

        if (debt.getAddtime() != null) {
            // A string that does not match sdf1's pattern throws ParseException, which is caught
            // so the row shows an empty date instead of failing.
            try {
                debtHolder.timeTxv.setText(sdf.format(sdf1.parse(debt.getAddtime())));
            } catch (ParseException e) {
                e.printStackTrace();
                debtHolder.timeTxv.setText("");
            }
        } else {
            debtHolder.timeTxv.setText("");
        }
        if (debt.getMember_name() != null) {
            debtHolder.usernameTxv.setText(debt.getMember_name());
        } else {
            debtHolder.usernameTxv.setText("");
        }

        debtHolder.moneyTxv.setText(df.format(debt.getAb_arrears()));

        return convertView;
    }

    /**
     * Holds the five TextViews, looked up once per inflated row and kept in the view's tag.
     */
    private static class DebtHolder {
        TextView titleTxv;
        TextView timeTxv;
        TextView usernameTxv;
        TextView moneyTxv;
        TextView categoryTxv;
    }
}
