/*
 * Collects a payment against one Debt passed in the "debt" extra. The debt's member, category,
 * time and arrears are shown, and cash and card fields are filtered by MoneyInputFilter. onClick
 * adds the two amounts and rejects a total of zero or one larger than the arrears, comparing in
 * whole cents. It then posts the trimmed field text to DEBT_PAY. On success it subtracts the paid
 * amount from the debt, rounds the result to cents, and queues the debt for DebtFragment.
 */
package com.brilezo.activity.sma;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.model.StatusMsg;
import com.brilezo.model.sma.Debt;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.MoneyInputFilter;
import com.brilezo.util.NetMethod;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 收欠款：显示一笔欠款（"debt"），录入本次收回的现金、刷卡金额。成功后把剩余欠款排队给 DebtFragment
 * （剩余为0时它删掉这一行）
 */
public class DebtActivity extends BaseActivity implements View.OnClickListener {

    private Debt debt;
    private EditText mCash, mCard;
    /**
     * Always two decimals, so an arrears of 12.5 is shown as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt);
        setLeftBtnClick(true);
        setTitleStr("收欠款");
        // The extra is required, because every following line dereferences debt.
        debt = (Debt) getIntent().getSerializableExtra("debt");

        ((TextView) findViewById(R.id.activity_debt_tv_member)).setText(isEmpty(debt.getMember_name()) ? "" : debt.getMember_name());
        ((TextView) findViewById(R.id.activity_debt_tv_sort)).setText(
                (isEmpty(debt.getInorout_title()) ? "" : debt.getInorout_title())
                        + (isEmpty(debt.getChildtitle()) ? "" : " " + debt.getChildtitle()));
        ((TextView) findViewById(R.id.activity_debt_tv_time)).setText(isEmpty(debt.getAddtime()) ? "" : debt.getAddtime());
        ((TextView) findViewById(R.id.activity_debt_tv_arrears)).setText(df.format(debt.getAb_arrears()) + "元");
        mCash = (EditText) findViewById(R.id.activity_debt_et_cash);
        mCard = (EditText) findViewById(R.id.activity_debt_et_card);
        mCash.setFilters(new InputFilter[]{new MoneyInputFilter()});
        mCard.setFilters(new InputFilter[]{new MoneyInputFilter()});
        findViewById(R.id.activity_debt_tv_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A blank field counts as 0 through getMoney, so cash alone or card alone is accepted.
        final double paid = getMoney(mCash) + getMoney(mCard);
        if (paid <= 0) {
            toast("金额不能全为零");
            return;
        }
        // Compared in cents to absorb floating-point error. With arrears 0.3 and a payment of 0.1
        // + 0.2 (0.30000000000000004), both round to 30, so the payment is allowed.
        if (Math.round(paid * 100) > Math.round(debt.getAb_arrears() * 100)) {
            toast("收款金额不能大于欠款");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ab_id", debt.getAb_id());
        // The server receives the text as typed, so a blank field is sent as an empty string, not
        // 0.
        params.put("ab_cashnum", mCash.getText().toString().trim());
        params.put("ab_cardnum", mCard.getText().toString().trim());
        OkHttpUtil.getInstance().post().host(Host.API).method(NetMethod.DEBT_PAY)
                .manageRequest(this).syncUI("加载中...").params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
                    @Override
                    public void onSuccess(StatusMsg statusMsg) {
                        if (statusMsg.getSuccess() == 1) {
                            // Example: arrears 100.00 minus a payment of 30.10 gives 6990 cents,
                            // which is 69.9.
                            debt.setAb_arrears(Math.round((debt.getAb_arrears() - paid) * 100) / 100.0);
                            // Queued under DebtFragment's simple name and delivered to it when it
                            // resumes.
                            AppContext.putActivityUpdate("DebtFragment", debt);
                            toast("收款成功");
                            finish();
                        } else {
                            toast(statusMsg.getMessage());
                        }
                    }
                });
    }

    private double getMoney(EditText editText) {
        try {
            // Empty text or a lone decimal point throws NumberFormatException, which is treated as
            // 0.
            return Double.parseDouble(editText.getText().toString().trim());
        } catch (NumberFormatException e) {// 空或只有小数点
            return 0;
        }
    }
}
