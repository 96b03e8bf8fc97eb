/*
 * Selection screen for a chart's category and time span, with five type options and four period
 * options. Each group keeps one highlighted view through the selected state. The starting choices
 * come from the "chartType" and "timeBucket" intent extras (both default 1); getTypeChecked and
 * getTimeChecked map them to views, and setTypeChecked and setTimeChecked highlight those views.
 * Each tap updates both the highlight and the integer field. Confirm returns the two integers with
 * RESULT_OK, while the title-bar cancel finishes without a result, and every close plays the same
 * slide-out animation.
 */
package com.brilezo.activity.sma;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.activity.BaseActivity;

public class ChartActivity extends BaseActivity implements View.OnClickListener{
    //chartType: payment_way = 1, income_type = 2, expenditure_type = 3, consumer_income = 4, consumer_debt = 5
    private TextView paymentWayTxv,incomeTypeTxv,expenditureTxv,consumerIncomeTxv,consumerDebtTxv,dayTxv,weekTxv,monthTxv,yearTxv,confirmTxv,rightTxv;


    /**
     * The currently highlighted view in each group. Both are null until initData runs, which is
     * why the setters null-check them.
     */
    private TextView checkedTypeTxv,checkedTimeTxv;
    private int chartType;
    /**
     * Period codes are 1 day, 2 week, 3 month and 4 year, as mapped in getTimeChecked and onClick.
     */
    private int timeBucket;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        // The order matters: initData needs the views that initView finds, and the listeners are
        // attached last.
        initView();
        initData();
        initEvent();
    }

    private void initView(){
       paymentWayTxv = (TextView) findViewById(R.id.activity_chart_payment_way);
        incomeTypeTxv = (TextView) findViewById(R.id.activity_chart_income_type);
        expenditureTxv = (TextView) findViewById(R.id.activity_chart_expenditure_type);
        consumerIncomeTxv = (TextView) findViewById(R.id.activity_chart_consumer_income);
        consumerDebtTxv = (TextView) findViewById(R.id.activity_chart_consumer_debt);
        dayTxv = (TextView) findViewById(R.id.activity_chart_day);
        weekTxv = (TextView) findViewById(R.id.activity_chart_week);
        monthTxv = (TextView) findViewById(R.id.activity_chart_month);
        yearTxv = (TextView) findViewById(R.id.activity_chart_year);
        confirmTxv = (TextView) findViewById(R.id.activity_chart_confirm);
        setTitleStr("记账本");
        rightTxv = (TextView) findViewById(R.id.title_bar_right);
        rightTxv.setVisibility(View.VISIBLE);
        rightTxv.setText("取消");
        rightTxv.setOnClickListener(this);
    }

    private void initData(){
        Intent intent = getIntent();
        chartType = intent.getIntExtra("chartType",1);
        timeBucket = intent.getIntExtra("timeBucket",1);
        setTimeChecked(getTimeChecked());
        setTypeChecked(getTypeChecked());
    }


    private void initEvent(){
        paymentWayTxv.setOnClickListener(this);
        incomeTypeTxv.setOnClickListener(this);
        expenditureTxv.setOnClickListener(this);
        consumerIncomeTxv.setOnClickListener(this);
        consumerDebtTxv.setOnClickListener(this);
        dayTxv.setOnClickListener(this);
        weekTxv.setOnClickListener(this);
        monthTxv.setOnClickListener(this);
        yearTxv.setOnClickListener(this);
        confirmTxv.setOnClickListener(this);
    }

    /**
     * Maps chartType to its view. An unknown code such as 9 falls back to the payment-way view,
     * while chartType itself keeps 9 until another type is tapped, so confirming then would return
     * 9.
     */
    private TextView getTypeChecked(){
        if(checkedTypeTxv != null)
            checkedTypeTxv.setSelected(false);
        TextView typeTxv;
        switch (chartType){
            case 1:
                typeTxv = paymentWayTxv;
                break;
            case 2:
                typeTxv = incomeTypeTxv;
                break;
            case 3:
                typeTxv = expenditureTxv;
                break;
            case 4:
                typeTxv = consumerIncomeTxv;
                break;
            case 5:
                typeTxv = consumerDebtTxv;
                break;
                default:
                    typeTxv = paymentWayTxv;
        }
        return typeTxv;
    }

    /**
     * The same mapping for periods, falling back to the day view for codes outside 1 to 4. Unlike
     * getTypeChecked, it clears no highlight, and setTimeChecked handles that.
     */
    private TextView getTimeChecked(){

        TextView timeTxv;
        switch (timeBucket){
            case 1:
                timeTxv = dayTxv;
                break;
            case 2:
                timeTxv = weekTxv;
                break;
            case 3:
                timeTxv = monthTxv;
                break;
            case 4:
                timeTxv = yearTxv;
                break;
            default:
                timeTxv = dayTxv;
        }
        return timeTxv;
    }

    @Override
    public void onClick(View v) {
        // Each option case moves the highlight to the tapped view and stores the matching code.
        // For example, tapping the month view deselects the previous period view and sets
        // timeBucket to 3.
        switch (v.getId()){
            case R.id.activity_chart_payment_way:
                setTypeChecked((TextView) v);
                chartType = 1;
                break;
            case R.id.activity_chart_income_type:
                setTypeChecked((TextView) v);
                chartType = 2;
                break;
            case R.id.activity_chart_expenditure_type:
                setTypeChecked((TextView) v);
                chartType = 3;
                break;
            case R.id.activity_chart_consumer_income:
                setTypeChecked((TextView) v);
                chartType = 4;
                break;
            case R.id.activity_chart_consumer_debt:
                setTypeChecked((TextView) v);
                chartType = 5;
                break;

            case R.id.activity_chart_day:
                setTimeChecked((TextView) v);
                timeBucket = 1;
                break;
            case R.id.activity_chart_week:
                setTimeChecked((TextView) v);
                timeBucket = 2;
                break;
            case R.id.activity_chart_month:
                setTimeChecked((TextView) v);
                timeBucket = 3;
                break;
            case R.id.activity_chart_year:
                setTimeChecked((TextView) v);
                timeBucket = 4;
                break;
            case R.id.activity_chart_confirm:
                // This is the only case that sets a result; the caller reads the two extras from
                // the returned intent.
                Intent intent = new Intent();
                intent.putExtra("chartType", chartType);
                intent.putExtra("timeBucket",timeBucket);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Cancel finishes without calling setResult, so the caller gets the default
            // RESULT_CANCELED and the choices made here are dropped.
            case R.id.title_bar_right:
                finish();
                break;
        }
    }

    /**
     * Deselects the previous view before storing and selecting the new one, so one type view stays
     * selected. Tapping the view that is already selected deselects it and selects it again.
     */
    private void setTypeChecked(TextView typeChecked){
        if(checkedTypeTxv != null)
            checkedTypeTxv.setSelected(false);
        checkedTypeTxv = typeChecked;
        checkedTypeTxv.setSelected(true);
    }

    private void setTimeChecked(TextView timeChecked){
        if(checkedTimeTxv != null)
            checkedTimeTxv.setSelected(false);
        checkedTimeTxv = timeChecked;
        checkedTimeTxv.setSelected(true);
    }

    @Override
    public void finish() {
        // Applies the push-top animations after the base finish on every close path, for confirm
        // and cancel alike.
        super.finish();
        overridePendingTransition(R.anim.push_top_keep, R.anim.push_top_out);
    }
}
