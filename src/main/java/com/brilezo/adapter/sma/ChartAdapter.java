/*
 * Draws one horizontal bar per Chart entry, with the entry's title, its sum to two decimals and a
 * bar whose width is scaled to the screen. The scale, maxValue, is a field that is set only while
 * row 0 is bound and is then read by every later row. Bar widths therefore depend on position 0
 * having been bound first. Bar colors cycle through six color resources by position.
 */
package com.brilezo.adapter.sma;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.sma.Chart;
import com.brilezo.util.ImgUitl;

import java.text.DecimalFormat;
import java.util.List;

public class ChartAdapter extends BaseAdapter {

    List<Chart> chartList;
    LayoutInflater inflater;
    int wholeWidth;
    int chartWidth;
    /**
     * Two fixed decimals, e.g. 1234.5 shows "1234.50" and 0 shows "0.00".
     */
    DecimalFormat df = new DecimalFormat("###0.00");

    public ChartAdapter(Activity context, List<Chart> chartList) {
        inflater = LayoutInflater.from(context);
        this.chartList = chartList;
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Bars may span the screen width minus 30dp, less 10 pixels kept for the minimum bar width
        // added later.
        this.wholeWidth = metric.widthPixels - ImgUitl.dip2px(context, 30);
        chartWidth = wholeWidth - 10;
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
    public int getCount() {
        return chartList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == chartList ? null : chartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    double maxValue;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillHolder billHolder;
        if (null == convertView) {
            billHolder = new BillHolder();
            convertView = inflater.inflate(R.layout.adapter_chart, null);
            billHolder.titleTxv = (TextView) convertView.findViewById(R.id.adapter_chart_title);
            billHolder.moneyTxv = (TextView) convertView.findViewById(R.id.adapter_chart_money);
            billHolder.chartView = convertView.findViewById(R.id.adapter_chart_chart);
            convertView.setTag(billHolder);
        } else {
            billHolder = (BillHolder) convertView.getTag();
        }
        Chart chart = chartList.get(position);
        if (position == 0) {
            // A zero first sum becomes 0.001 so that the width division never divides by zero;
            // only the first two entries are compared, and the larger sum becomes the scale.
            maxValue = chart.getSum() == 0 ? 0.001 : chart.getSum();
            if (chartList.size() > 1) {
                maxValue = chartList.get(1).getSum() > maxValue ? chartList.get(1).getSum() : maxValue;
            }
        }
        billHolder.titleTxv.setText(chart.getTitle());
        billHolder.moneyTxv.setText(df.format(chart.getSum()));
        ViewGroup.LayoutParams layoutParams = billHolder.chartView.getLayoutParams();
        // Width is sum / maxValue × chartWidth plus 10 pixels, e.g. sum 250, maxValue 500 and
        // chartWidth 1000 give 510; a zero sum still gets a 10-pixel bar.
        layoutParams.width = (int) (chart.getSum() / maxValue * chartWidth) + 10;
        switch (position % 6) {
            case 0:
                billHolder.chartView.setBackgroundResource(R.color.color_1);
                break;
            case 1:
                billHolder.chartView.setBackgroundResource(R.color.color_202);
                break;
            case 2:
                billHolder.chartView.setBackgroundResource(R.color.color_4);
                break;
            case 3:
                billHolder.chartView.setBackgroundResource(R.color.color_203);
                break;
            case 4:
                billHolder.chartView.setBackgroundResource(R.color.color_8);
                break;
            case 5:
                billHolder.chartView.setBackgroundResource(R.color.color_10);
                break;
        }
        return convertView;
    }

    private static class BillHolder {
        TextView titleTxv;
        TextView moneyTxv;
        View chartView;

    }

}
