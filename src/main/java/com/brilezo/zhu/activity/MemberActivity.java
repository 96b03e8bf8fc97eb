/*
 * Shows one member's details for a branch. onCreate reads the branch and customer ids from the
 * launching intent, injects the views, then sends one GET request whose single data parameter
 * carries the JSON-encoded query. The success callback parses the reply into a MemberDetail and
 * writes each field into its text view, adding 元 to the two money amounts. The phone view becomes
 * clickable only after a reply with status 10000 has been shown.
 */
package com.brilezo.zhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.zhu.model.BackMsg;
import com.brilezo.zhu.model.MemberDetail;
import com.brilezo.zhu.util.net.HttpListener;
import com.brilezo.zhu.util.net.HttpRequestFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName MemberActivity
 * @Description 会员详情
 */
public class MemberActivity extends BaseActivity {
	/**
	 * Intent extra key under which callers pass the customer id; the branch id is read under the
	 * literal key "branchId".
	 */
	public static final String CUSTOMERID = "customerId";
	@ViewInject(R.id.activity_member_name)
	private TextView nametTextView;
	@ViewInject(R.id.activity_member_account)
	private TextView accountTextView;
	@ViewInject(R.id.activity_member_grade)
	private TextView gradeTextView;
	@ViewInject(R.id.activity_member_balance)
	private TextView balanceTextView;
	@ViewInject(R.id.activity_member_expenditure)
	private TextView expenditureTextView;
	@ViewInject(R.id.activity_member_birthday)
	private TextView birthdayTextView;
	@ViewInject(R.id.activity_member_tel)
	private TextView telTextView;
	@ViewInject(R.id.activity_member_date)
	private TextView dateTextView;

	private String shopId;
	private String customerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		// Injection must come before getMember so the callback's text views are bound when the
		// reply arrives.
		ViewUtils.inject(this);
		shopId = getIntent().getStringExtra("branchId");
		customerId = getIntent().getStringExtra(CUSTOMERID);
		setLeftBtnClick(true);
		setTitleStr("会员详情");
		getMember();
	}

	/**
	 * 获取会员信息
	 */
	private void getMember() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
		paramsMap.put("branch_id", shopId);
		paramsMap.put("page", "1");
		paramsMap.put("customer_id", customerId);

		Gson gson = new Gson();
		// The server receives one parameter, data, whose value is the whole parameter map as a
		// JSON object with the keys user_token, branch_id, page and customer_id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", gson.toJson(paramsMap));
		HttpListener httpListener = new HttpListener() {
			Gson gson = new Gson();
			@Override
			public void onFailure(HttpException exception, String message) {
				super.onFailure(exception, message);
			}

			@Override
			public void onNoConn() {
				super.onNoConn();
			}

			@Override
			public void onSuccess(String result) {
				try {
					BackMsg<MemberDetail> backMsg = gson.fromJson(result,
							new TypeToken<BackMsg<MemberDetail>>() {
							}.getType());
					// Any other status, or a parse error caught below, leaves every view
					// unchanged.
					if (backMsg.getStatus() == 10000) {
						MemberDetail member = backMsg.getResult();
						accountTextView.setText(member.getCustomer_uid());
						nametTextView.setText(member.getCustomer_name());
						gradeTextView.setText(member.getGrade_name());
						// An empty amount shows as 0元; otherwise the unit is appended, so "25.5"
						// becomes "25.5元". The spend figure below follows the same rule.
						String balance = member.getCustomer_blance();
						if (balance.length() == 0) {
							balance = "0元";
						} else {
							balance += "元";
						}
						balanceTextView.setText(balance);
						String expenditure = member.getCustomer_spend();
						if (expenditure.length() == 0) {
							expenditure = "0元";
						} else {
							expenditure += "元";
						}
						expenditureTextView.setText(expenditure);
						birthdayTextView.setText(member.getCustomer_birthday());
						telTextView.setText(member.getCustomer_tel());
						dateTextView.setText(member.getLast_spending_time());
						// Because the listener is attached here, taps on the number do nothing
						// until a member has loaded.
						telTextView.setOnClickListener(click);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		HttpRequestFactory.createHttpRequest().HttpGET(
				"Userlist/userlisturl?", map, httpListener, "");
	}
	
	/**
	 * Hands the trimmed number shown in the phone view to callPhone.
	 */
	View.OnClickListener click = new View.OnClickListener (){
		@Override
		public void onClick(View v) {
			String phone = telTextView.getText().toString().trim();
			if (phone != null) {
				callPhone(phone);
			}
		}
	};
}
