/*
 * Shows one tab of a paged, pull-to-refresh question list whose sort order comes from the type
 * argument, sent as the orders parameter. onCreateView sets up the list and loads page 1. Pulling
 * down reloads page 1, and pulling up loads the next page through getQuestions, which tracks the
 * last loaded page. Event-bus messages update a listed question's collected flag or trigger a
 * reload, and scroll direction is reported to an optional OnTopClickListener. The host must be a
 * QuestionListActivity.
 */
package com.brilezo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.QuestionDetailActivity;
import com.brilezo.activity.QuestionListActivity;
import com.brilezo.adapter.Question2Adapter;
import com.brilezo.event.EventBus;
import com.brilezo.event.OnSubscriberListener;
import com.brilezo.model.QuestionDetail;
import com.brilezo.model.QuestionIntro;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 问题列表 tab
 */
public class QuestionFragment extends BaseFragment implements OnSubscriberListener {

	private static final String TYPE = "type";

	/**
	 * Called with true when the first visible row moves back toward earlier items, and with false
	 * when it moves forward or is at the top.
	 */
	public interface OnTopClickListener {
		void clickToTop(boolean flag);
	}

	public static final String REFRESH_EVENT = "refresh_event";
	public static final String COLLECT_EVENT = "collect_event";
	/**
	 * Stays 0 when no arguments were set; only type 1 also registers for refresh events.
	 */
	private int type;// 作为 orders 参数提交
	private PullToRefreshListView refreshListView;
	private Question2Adapter question2Adapter;
	private List<QuestionIntro> questionIntroList;
	private QuestionListActivity activity;
	private View view;
	/**
	 * The last page requested by a call that succeeded; a pull-up asks for page + 1.
	 */
	private int page = 1;
	/**
	 * First visible position from the previous onScroll call, used to tell the scroll direction.
	 */
	private int lastVisibleItemPosition;
	private OnTopClickListener topClickListener;
	// 是否处于活跃状态,也就是当前界面的TAB是否为显示状态
	private boolean active = false;

	/**
	 * 创建带类型参数的实例
	 */
	public static QuestionFragment newInstance(int type) {
		QuestionFragment fragment = new QuestionFragment();
		Bundle args = new Bundle();
		args.putInt(TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	public void initOnTopClickListener(OnTopClickListener topClickListener) {
		this.topClickListener = topClickListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt(TYPE);
		}
		// These registrations are undone in onDestroy.
		EventBus.register(this, COLLECT_EVENT);// 注册收藏 勾选 事件 通知
		if (type == 1) {
			EventBus.register(this, REFRESH_EVENT);// 注册刷新事件通知
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_question, container, false);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_question_refresh);
		// BOTH allows pull-down and pull-up; getQuestions narrows this to pull-down only when a
		// page comes back empty.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		initData();
		initEvent();
		return view;
	}

	private void initEvent() {
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getQuestions(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getQuestions(false);
			}
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter index is position - 1: position 0 is skipped and position 1 maps to
				// the first question. The browse count is raised on the local item before the
				// detail screen opens.
				if (position > 0) {
					Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
					QuestionIntro questionIntro = questionIntroList.get(position - 1);
					questionIntro.setQuestion_browsers(questionIntro.getQuestion_browsers() + 1);
					intent.putExtra("id", questionIntro.getQuestion_id());
					startActivity(intent);
				}
			}
		});
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, moving the first row from 4 to 6 reports false, and from 6 to 3
				// reports true. At row 0, false is reported last, overriding a true from the same
				// call.
				if (topClickListener != null) {
					if (firstVisibleItem > lastVisibleItemPosition) {
						// 向下滑动
						topClickListener.clickToTop(false);
					}
					if (firstVisibleItem < lastVisibleItemPosition) {
						// 向上滑动
						topClickListener.clickToTop(true);
					}
					// listview向下滚动的容错率，当滑动到顶部后在向下移动会有很少的移动量，这时lastVisibleItemPosition
					// 会比firstVisibleItem 大，所以把这种状态忽略掉
					if (view.getFirstVisiblePosition() == 0) {
						topClickListener.clickToTop(false);
					}
					if (firstVisibleItem != lastVisibleItemPosition) {
						lastVisibleItemPosition = firstVisibleItem;
					}
				}
			}
		});
	}

	private void initData() {
		questionIntroList = new ArrayList<>();
		question2Adapter = new Question2Adapter(getActivity(), questionIntroList, 2);
		refreshListView.setAdapter(question2Adapter);
		// First load of page 1, repeated on each view creation.
		getQuestions(true);
	}

	public void getQuestions(final boolean refresh) {
		Map<String, Object> params = new HashMap<>();
		// City and user are read from AppContext, so both must be set before any request.
		params.put("city_code", AppContext.getLocationCity().getCode());
		params.put("user_id", AppContext.getUserInfo().getUser_id());
		params.put("is_expert_reply", 0);
		params.put("keyword", "");
		params.put("orders", type);
		// For example, with page 3, a pull-up asks for page 4 and a pull-down for page 1. page
		// changes only in onSuccess, so a failed request leaves it unchanged and the same page is
		// asked for again.
		final int requestPage = refresh ? 1 : page + 1;
		params.put("page", requestPage);
		OkHttpUtil.getInstance().post().manageRequest(getActivity()).method("question.list").params(params).build()
				.enqueue(new HttpCallback<CallbackMsg, List<QuestionIntro>>(refreshListView) {
					@Override
					public void onSuccess(List<QuestionIntro> questionIntros) {
						page = requestPage;
						// A non-empty refresh replaces the items and restores pull-up, and a
						// non-empty next page is appended. An empty result switches to pull-down
						// only and leaves the shown items as they are.
						if (questionIntros.size() > 0) {
							if (refresh) {
								questionIntroList.clear();
								refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							questionIntroList.addAll(questionIntros);
							question2Adapter.notifyDataSetChanged();
						} else {
							refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				});
	}

	/**
	 * 跳转到顶部
	 */
	public void goTop() {
		refreshListView.getRefreshableView().setSelection(0);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Both onAttach overloads require a QuestionListActivity host and throw otherwise; the
		// reference is cleared in onDetach.
		if (context instanceof QuestionListActivity) {
			this.activity = (QuestionListActivity) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		if (context instanceof QuestionListActivity) {
			this.activity = (QuestionListActivity) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;

	}

	@Override
	public String getFragmentName() {
		return "QuestionFragment";
	}

	@Override
	protected void refresh() {
		getQuestions(true);
	}

	@Override
	public void onEvent(String tag, Object obj) {
		// Tags are compared with ==, so a match needs the same String instance as the constant,
		// not just the same text.
		if (tag == COLLECT_EVENT) {
			if (obj instanceof QuestionDetail) {
				int id = ((QuestionDetail) obj).getQuestion_id();
				// Searches in order for the question id and updates only the first match. When the
				// iterator runs out, the method returns, so an unknown id changes nothing and
				// causes no redraw.
				Iterator<QuestionIntro> iterator = questionIntroList.iterator();
				QuestionIntro questionIntro;
				do {
					if (!iterator.hasNext()) {
						return;
					}
					questionIntro = iterator.next();
				} while (questionIntro.getQuestion_id() != id);

				questionIntro.setIs_collection(((QuestionDetail) obj).getIs_collection());
				question2Adapter.notifyDataSetChanged();
			}
		} else if (tag == REFRESH_EVENT) {
			// Only the Integer 0 reloads page 1; other values are ignored. This tag is received
			// only when type is 1.
			if (obj instanceof Integer) {
				int code = ((Integer) obj).intValue();
				if (code == 0) {
					getQuestions(true);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// active is true from onResume until onPause and is returned by isActive.
		active = true;
		EventBus.consume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(this);
	}

	@Override
	public boolean isActive() {
		return active;
	}
}
