/*
 * Runs an income-entry form with cash, card and debt amounts, category, member, date and remark,
 * and posts it as an account-book record with ab_type "1". Category picking works as on the
 * expense screen, but one mList instance is kept and refilled in place. Member choice goes through
 * ChooseMemberActivity and comes back in onActivityResult. The date is held only as the text of
 * mDate; StringUtils parses it back when the picker reopens and when the record is submitted. One
 * shared click listener routes both submit buttons into chechNotes, which checks the amounts
 * before setNotes sends the request and then either finishes the activity or clears the form.
 */
package com.brilezo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.sma.AddSortsActivity;
import com.brilezo.activity.sma.ChooseMemberActivity;
import com.brilezo.activity.sma.EditSortsActivity;
import com.brilezo.model.SmsInfo;
import com.brilezo.model.sma.NoteSorts;
import com.brilezo.model.sma.NotesMember;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.MoneyInputFilter;
import com.brilezo.util.StringUtils;
import com.brilezo.util.TimeUtil;
import com.brilezo.view.SortsPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomeFragment extends BaseFragment {
	public static final String TAG = "收入";
	@Override
	public String getFragmentName() { return TAG; }

	private EditText mCash,mCard,mDebt,mRemark;
	private TextView mDate,mNotes,mCommit,mMember,mSort;
	private RelativeLayout memberRlItem,sortRlItem;
	private DatePicker picker;
	private List<NoteSorts> mList;
	private Context context;
	/**
	 * These start as empty strings, not null, are sent as they are when nothing is chosen, and go
	 * back to "" after each successful add.
	 */
	private String sortFirstId = "";
	private String sortSecondId = "";
	private String memberId = "";
	/**
	 * Request code for ChooseMemberActivity; onActivityResult matches it before reading the
	 * member.
	 */
	private int CHOOSE_MEMBER_ID_CODE = 101;
	private InputFilter[] moneyInputFilters = {new MoneyInputFilter()};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured in onCreate and later used as the context for each Intent.
		this.context = getActivity();
		// Created once and afterwards only cleared and refilled, so the same instance is handed to
		// every SortsPicker and to setNoteSortsList.
		mList = new ArrayList<NoteSorts>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_income,container, false);
		memberRlItem = (RelativeLayout) view.findViewById(R.id.activity_fragment_income_rl_member);
		sortRlItem = (RelativeLayout) view.findViewById(R.id.activity_fragment_income_rl_sort);
		mCash = (EditText) view.findViewById(R.id.activity_fragment_income_et_carch);
		mCard = (EditText) view.findViewById(R.id.activity_fragment_income_et_card);
		mSort = (TextView) view.findViewById(R.id.activity_fragment_income_tv_sort);
		mMember = (TextView) view.findViewById(R.id.activity_fragment_income_tv_member);
		mDebt = (EditText) view.findViewById(R.id.activity_fragment_income_et_debt);
		mRemark = (EditText) view.findViewById(R.id.activity_fragment_income_et_remark);
		mDate = (TextView) view.findViewById(R.id.activity_fragment_income_tv_date);
		mNotes = (TextView) view.findViewById(R.id.activity_fragment_income_tv_notes);
		mCommit = (TextView) view.findViewById(R.id.activity_fragment_income_tv_commit);
		// One filter array is shared by all three amount fields.
		mCash.setFilters(moneyInputFilters);
		mCard.setFilters(moneyInputFilters);
		mDebt.setFilters(moneyInputFilters);
		mDate.setOnClickListener(click);
		mNotes.setOnClickListener(click);
		mCommit.setOnClickListener(click);
		memberRlItem.setOnClickListener(click);
		sortRlItem.setOnClickListener(click);
		// This label's text is the only store of the date; setDate and setNotes read it back
		// through StringUtils.
		mDate.setText(StringUtils.getTime2(System.currentTimeMillis()));
		return view;
	}
	//"note.inorout.list"  type 1 收入 2 支出
	private void getSortsList(final SortsPicker sortsPicker){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", 1);
		OkHttpUtil.getInstance().post().host(Host.API).method("note.inorout.list")
			.manageRequest(getActivity()).syncUI("加载中...").params(map).build()
			.enqueue(new HttpCallback<CallbackMsg, List<NoteSorts>>(){
				@Override
				public void onSuccess(List<NoteSorts> noteSortses) {
					// Any exception while refilling, including a null response reaching addAll,
					// ends in a failure toast instead of propagating.
					try{
						mList.clear();
						mList.addAll(noteSortses);
						sortsPicker.setNoteSortsList(mList);
						sortsPicker.showView();
					}catch (Exception e) {
						toast("失败");
					}
				}
			});
	}
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_fragment_income_rl_sort:
					SortsPicker sortsPicker = new SortsPicker(getActivity(), mList);
					sortsPicker.setOnSortsPickedListener(onSortsPickedListener);
					sortsPicker.show();
					// The picker is shown first with the current list, then the request refreshes
					// it.
					getSortsList(sortsPicker);
					break;
				case R.id.activity_fragment_income_rl_member:
					// The chosen member comes back through onActivityResult under
					// CHOOSE_MEMBER_ID_CODE.
					startActivityForResult(new Intent(context,ChooseMemberActivity.class),CHOOSE_MEMBER_ID_CODE);
					break;
				case R.id.activity_fragment_income_tv_date:
					setDate();
					break;
				case R.id.activity_fragment_income_tv_notes:
					// false keeps the form open and clears it after saving; true finishes the
					// activity.
					chechNotes(false);
					break;
				case R.id.activity_fragment_income_tv_commit:
					chechNotes(true);
					break;
			}
		}
	};
	SortsPicker.OnSortsPickedListener onSortsPickedListener = new SortsPicker.OnSortsPickedListener() {
		@Override
		public void onSortsPicked(int firId, int secId) {
			// A first index of -1 means nothing was picked, and the previous selection is kept.
			if(firId!=-1){
				sortFirstId = mList.get(firId).getInorout_id();
				if(secId==-1){
					sortSecondId = "";
					mSort.setText(mList.get(firId).getInorout_title());
				}else{
					sortSecondId = mList.get(firId).getChildtitle().get(secId).getInorout_id();
					mSort.setText(mList.get(firId).getInorout_title()+">"+mList.get(firId).getChildtitle().get(secId).getInorout_title());
				}
			}
		}
		@Override
		public void OnSortsAdd() { startActivity(new Intent(context,AddSortsActivity.class)); }
		@Override
		public void OnSortsEdit() { startActivity(new Intent(context,EditSortsActivity.class)); }
	};
	/**
	 * The picker is created lazily and reused; range and colour are set once, while the selection
	 * and listener are set again on every call.
	 */
	private void setDate() {
		if (picker == null) {
			picker = new DatePicker(getActivity());
			picker.setRange(1900, TimeUtil.getYear());//年份范围
			picker.setTextColor(0xFF835B52);
		}
		Calendar calendar = Calendar.getInstance();
		// When the label parses as a date, the picker is preset to it; otherwise the calendar
		// stays at the current time.
		if (StringUtils.toDate(mDate.getText().toString()) != null)
			calendar.setTime(StringUtils.toDate(mDate.getText().toString()));
		int[] notesDate = StringUtils.setDate(calendar);
		// The middle slot from StringUtils.setDate is incremented by 1 before it is given to the
		// picker as the month.
		picker.setSelectedItem(notesDate[0], notesDate[1] + 1, notesDate[2]);
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				// This rebuilt label is the text setNotes later converts with StringUtils.getTime.
				String bir = year + "年" + month + "月" + day + "日";
				mDate.setText(bir);
			}
		});
		picker.show();
	}
	/**
	 * A field passes only if it is non-empty and parses above 0, with cash tested first. For
	 * example, cash "0" and card "5" skips the cash branch but passes the card one; cash empty and
	 * card "0" ends in the all-zero toast.
	 */
	public void chechNotes(final boolean isFinish){
		String cash = mCash.getText().toString().trim();
		String card = mCard.getText().toString().trim();
		if (StringUtils.isEmpty(cash) && StringUtils.isEmpty(card)) {
			toast("金额不能为空");
		} else if (!StringUtils.isEmpty(cash) && Double.parseDouble(cash) > 0) {
			setNotes(isFinish);
		} else if (!StringUtils.isEmpty(card) && Double.parseDouble(card) > 0) {
			setNotes(isFinish);
		} else {
			toast("金额不能全为零");
		}
	}
	private void setNotes(final boolean isFinish) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both amounts go out as trimmed strings, so one of them may be empty.
		map.put("ab_cashnum", mCash.getText().toString().trim());
		map.put("ab_cardnum", mCard.getText().toString().trim());
		// "1" is the same type value getSortsList sends for income categories.
		map.put("ab_type", "1");
		map.put("ab_innoroutid", sortFirstId);
		map.put("child_inoroutid", sortSecondId);
		map.put("ab_memberid", memberId);
		map.put("ab_arrears", mDebt.getText().toString().trim());
		map.put("remark", mRemark.getText().toString().trim());
		map.put("addtime", StringUtils.getTime(mDate.getText().toString().trim()));
		OkHttpUtil.getInstance().post().host(Host.API).method("note.accountbook.add")
			.manageRequest(getActivity()).syncUI("加载中...").params(map).build()
			.enqueue(new HttpCallback<CallbackMsg, SmsInfo>(){
				@Override
				public void onSuccess(SmsInfo smsInfo) {
					try {
						// Success is compared as the string "1"; if getSuccess returns null, the
						// exception is caught and shown as a failure toast.
						if (smsInfo.getSuccess().equals("1")) {
							AppContext.putActivityUpdate("AccountBillFragment", 0);
							toast("成功");
							if (isFinish) {
								getActivity().finish();
							} else {
								// Resetting clears every id and field and puts the date label back
								// to the current time.
								sortFirstId = "";
								sortSecondId = "";
								memberId = "";
								mCash.setText("");
								mCard.setText("");
								mDebt.setText("");
								mRemark.setText("");
								mMember.setText("");
								mSort.setText("");
								mDate.setText(StringUtils.getTime2(System.currentTimeMillis()));
							}
						} else {
							toast("失败");
						}
					} catch (Exception e) {toast("失败");}
				}
			});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as on cancel, is ignored, and only RESULT_OK is handled.
		if(data!=null){
			switch (resultCode){
				case Activity.RESULT_OK:
					if(requestCode==CHOOSE_MEMBER_ID_CODE){
						// The "memberid" extra holds a whole NotesMember; its name is shown and
						// its id is sent later as ab_memberid.
						NotesMember newNotesMember = (NotesMember)data.getSerializableExtra("memberid");
						mMember.setText(newNotesMember.getMember_name());
						memberId = newNotesMember.getMember_id();
					}else{
						// Any other request code that returns RESULT_OK only shows this toast.
						toast("获取会员id失败");
					}
					break;
			}
		}
	}
}
