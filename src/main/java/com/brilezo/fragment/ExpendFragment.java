/*
 * Runs an expense-entry form for amount, category, date and remark, and posts it as an
 * account-book record with ab_type 2 through OkHttpUtil. Clicking the category row opens a
 * SortsPicker at once and then requests the type-2 category list; the response replaces mList and
 * is pushed into the picker. The picker's listener maps the chosen indexes back into categoryId
 * and childCategoryId. The date lives in the three-slot date array, which initData and the date
 * picker write and requestAddExpend reads. On a successful add the form either resets for another
 * entry or finishes the host activity, and "AccountBillFragment" is flagged for update through
 * AppContext.
 */
package com.brilezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.sma.AddSortsActivity;
import com.brilezo.activity.sma.EditSortsActivity;
import com.brilezo.model.StatusMsg;
import com.brilezo.model.sma.NoteSorts;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.MoneyInputFilter;
import com.brilezo.util.TimeUtil;
import com.brilezo.view.SortsPicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpendFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG = "支出";
	@Override
	public String getFragmentName() {
		return TAG;
	}
	/**
	 * Set in onCreateView before initView runs, because initView looks up every child view through
	 * it.
	 */
	View view;
	private TextView timeTxv,typeTxv,commitTxv,addTxv;
	private LinearLayout typeLnl;
	private EditText moneyEdt,remarkEdt;
	/**
	 * Slots are year, month and day of month; month is 1-based, so January is stored as 1.
	 */
	private int[] date=new int[3];
	/**
	 * Both stay null until a category is picked and are sent as they are; childCategoryId is also
	 * null when only a first-level category is chosen.
	 */
	private String categoryId,childCategoryId;
	/**
	 * Null until the first category fetch returns, so the first SortsPicker is built before any
	 * list exists.
	 */
	private List<NoteSorts> mList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_fragment_expend, container, false);
		// initView must come first, since initData and initEvent use the views it assigns.
		initView();
		initData();
		initEvent();
		return view;
	}
	private void initView() {
		moneyEdt=(EditText) view.findViewById(R.id.fragment_expend_money);
		typeTxv=(TextView) view.findViewById(R.id.fragment_expend_category);
		typeLnl=(LinearLayout) view.findViewById(R.id.fragment_expend_category_container);
		remarkEdt=(EditText) view.findViewById(R.id.fragment_expend_remark);
		timeTxv=(TextView) view.findViewById(R.id.fragment_expend_time);
		addTxv=(TextView) view.findViewById(R.id.fragment_expend_commit_and_add);
		commitTxv=(TextView) view.findViewById(R.id.fragment_expend_commit);
	}
	private void initData() {
		Calendar calendar=Calendar.getInstance();
		date[0]=calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 turns January's 0 into 1, the same convention
		// the date picker and "addtime" use.
		date[1]=calendar.get(Calendar.MONTH)+1;
		date[2]=calendar.get(Calendar.DAY_OF_MONTH);
		timeTxv.setText(date[0]+"年"+date[1]+"月"+date[2]+"日 ");
	}
	private void initEvent() {
		typeLnl.setOnClickListener(this);
		// The filter is applied again on every focus gain, because losing focus replaces it with
		// an empty filter array.
		moneyEdt.setFilters(moneyInputFilters);
		addTxv.setOnClickListener(this);
		timeTxv.setOnClickListener(this);
		commitTxv.setOnClickListener(this);
		// Show the currency suffix while unfocused, strip it again when editing
		moneyEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Editable editable=moneyEdt.getText();
				// An empty field is left alone, so no lone suffix is added and there is nothing to
				// delete.
				if(editable.length()>0){
					if(hasFocus){
						moneyEdt.setFilters(moneyInputFilters);
						// Drops the last character, which is the suffix appended when the field
						// last lost focus.
						moneyEdt.setText(editable.delete(editable.length()-1, editable.length()));
					}else{
						// The money filter and the numeric input type would reject the suffix, so
						// both are lifted before appending it and the numeric type is restored
						// afterwards.
						moneyEdt.setInputType(InputType.TYPE_CLASS_TEXT);
						moneyEdt.setFilters(new InputFilter[]{});
						moneyEdt.setText(editable.append("元"));
						moneyEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_expend_category_container:
			{
				// The picker opens with whatever mList holds at this point, and getCategoryList
				// refills it once the request returns.
				SortsPicker sortsPicker=new SortsPicker(getActivity(), mList);
				sortsPicker.setOnSortsPickedListener(onSortsPickedListener);
				sortsPicker.setHideTagSec(true);
				sortsPicker.show();
				getCategoryList(sortsPicker);
			}
			break;
		case R.id.fragment_expend_time:
			setDate();
			break;
		case R.id.fragment_expend_commit_and_add:
			requestAddExpend(true);
			break;
		case R.id.fragment_expend_commit:
			requestAddExpend(false);
			break;
		}
	}
	/**
	 * goOn true keeps the screen open for another entry, while false finishes the activity after a
	 * successful add.
	 */
	public void requestAddExpend(final boolean goOn){
		Map<String, Object> params=new HashMap<String, Object>();
		Editable editable=moneyEdt.getText();
		// Only emptiness is checked here; the digits themselves are limited by MoneyInputFilter
		// while typing.
		if(editable.length()==0){
			toast("金额不能为空");
			return;
		}
		// Drops the "元" suffix, present only after the field lost focus.
		params.put("ab_cashnum", editable.toString().replace("元", ""));
		// 2 is the same type value the category list request sends for this screen.
		params.put("ab_type", 2);
		params.put("ab_innoroutid", categoryId);
		params.put("child_inoroutid", childCategoryId);
		// Month and day are not zero-padded, so month 3 and day 5 give "-3-5".
		params.put("addtime", date[0]+"-"+date[1]+"-"+date[2]);
		params.put("remark", remarkEdt.getText().toString());
		OkHttpUtil.getInstance().post().manageRequest(getActivity()).method("note.accountbook.add")
		.params(params).syncUI("提交中...").build()
		.enqueue(new HttpCallback<CallbackMsg, StatusMsg>(){
			@Override
			public void onSuccess(StatusMsg statusMsg) {
				if(statusMsg.getSuccess()==1){//添加成功
					if(goOn){
						moneyEdt.setText("");
						typeTxv.setText("");
						// Both ids are cleared so the next entry cannot reuse the old category,
						// and initData resets the date to today.
						categoryId=childCategoryId=null;
						remarkEdt.setText("");
						initData();
					}else{
						getActivity().finish();
					}
					AppContext.putActivityUpdate("AccountBillFragment", 0);
				}else{
					toast("添加失败:"+statusMsg.getMessage());
				}
			}
		});
	}
	/**
	 * One filter array is shared by the initial setup and every refocus.
	 */
	InputFilter[] moneyInputFilters=new InputFilter[]{new MoneyInputFilter()};
	SortsPicker.OnSortsPickedListener onSortsPickedListener=new SortsPicker.OnSortsPickedListener() {
		@Override
		public void onSortsPicked(int firId, int secId) {
			// A first index of -1 means nothing was picked, so the ids and label are left
			// unchanged.
			if(firId!=-1){
				// Indexes are resolved against mList, the list from the most recent fetch.
				categoryId=mList.get(firId).getInorout_id();
				if(secId==-1){
					childCategoryId=null;
					typeTxv.setText(mList.get(firId).getInorout_title());
				}else{
					childCategoryId=mList.get(firId).getChildtitle().get(secId).getInorout_id();;
					typeTxv.setText(mList.get(firId).getInorout_title()+">"+mList.get(firId).getChildtitle().get(secId).getInorout_title());
				}
			}
		}
		@Override
		public void OnSortsAdd() {
			Intent intent=new Intent(getActivity(), AddSortsActivity.class);
			// Passes type 2, the same value this screen uses when it fetches categories.
			intent.putExtra("type", 2);
			startActivity(intent);
		}
		@Override
		public void OnSortsEdit() {
			Intent intent=new Intent(getActivity(), EditSortsActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
		}
	};
	private void setDate(){
		DatePicker picker=new DatePicker(getActivity());
		// A fresh picker is built on each click; its years run from 1900 to TimeUtil.getYear(),
		// and it is preset from the date array.
		picker.setRange(1900, TimeUtil.getYear());
		picker.setTextColor(0xFF835B52);
		picker.setSelectedItem(date[0], date[1], date[2]);
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				// The picked month is stored as returned and fed back into setSelectedItem next
				// time, so the same month convention is used in both directions.
				date[0]=Integer.parseInt(year);
				date[1]=Integer.parseInt(month);				
				date[2]=Integer.parseInt(day);
				StringBuilder sb=new StringBuilder();
				sb.append(date[0]).append("年").append(date[1]).append("月").append(date[2]).append("日 ");
				timeTxv.setText(sb.toString());
				timeTxv.setText(sb);
			}
		});
		picker.show();
	}
	private void getCategoryList(final SortsPicker sortsPicker){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("type", 2);//1收入，2支出
		OkHttpUtil.getInstance().post().host(Host.API).syncUI("获取分类列表中...")
		.method("note.inorout.list").manageRequest(getActivity()).params(map)
		.build().enqueue(new HttpCallback<CallbackMsg, List<NoteSorts>>(){
			@Override
			public void onSuccess(List<NoteSorts> noteSortses) {
				// Replaces the list reference, so later onSortsPicked calls index into this
				// response.
				mList = noteSortses;
				sortsPicker.setNoteSortsList(mList);
				sortsPicker.showView();
			}
		});
	}
}
