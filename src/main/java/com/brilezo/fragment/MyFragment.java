/*
 * Shows the user's profile header and a grid of menu entries, and sends taps to other screens
 * based on login state and identity. onCreate builds two fixed menu lists and binds the grid
 * adapter to a third list, modelList. On every onResume, initView refills modelList: the
 * seven-entry list for identity "1", otherwise the six-entry list, which is also used when signed
 * out. The grid click handler maps positions by the same rule, so its switch cases must follow the
 * order of those lists. Header views are found in onCreateView and filled in initView from
 * AppContext's user data.
 */
package com.brilezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.ScanPhotoView.ScanPhotoActivity;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.LoginActivity;
import com.brilezo.activity.MyAnswerActivity;
import com.brilezo.activity.MyApointmentActivity;
import com.brilezo.activity.MyAttentionActivity;
import com.brilezo.activity.MyMessageActivity;
import com.brilezo.activity.PersionalInfomationActivity;
import com.brilezo.activity.PersonalSettingActivity;
import com.brilezo.activity.TwoCodeCardActivity;
import com.brilezo.activity.sma.HomeActivity;
import com.brilezo.adapter.MyFragmentAdapter;
import com.brilezo.model.MyModel;
import com.brilezo.business.Share;
import com.brilezo.model.UserInfo;
import com.brilezo.util.CityUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.util.TimeUtil;
import com.brilezo.view.MyGridView;
import com.brilezo.view.ShareBoardPopuWindow;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment {
	/**
	 * Returned by getFragmentName.
	 */
	public static final String TAG = "我的";

	public static MyFragment getInstance() {
		return new MyFragment();
	}

	private TextView mNickname;// 昵称
	private TextView mAge;// 年龄
	private ImageView mGender;// 性别
	private TextView mAddress;// 地址
	private SimpleDraweeView mHeadCover;// 头像
	private TextView mPersonSign;// 个性签名
	private TextView mFans;// 粉丝
	private TextView mAttention;// 关注

	private TextView mTwoCodeCard;// 我的二维码名片
	private TextView mShare;// 分享给好友
	private RelativeLayout mHaseLogin;// 已登录
	private LinearLayout llNowLogin;// 未登录
	private Button nowLogin;
	private Context context;
	private MyGridView myShopGv;
	private MyFragmentAdapter adapter;
	/**
	 * The adapter holds this same list instance, so initView clears and refills it rather than
	 * replacing it.
	 */
	List<MyModel> modelList;
	/**
	 * Six entries: answer, attention, appointment, message, personal information, settings. Used
	 * when signed out and for identities other than "1".
	 */
	List<MyModel> modelListOne;
	/**
	 * Seven entries: the six of modelListOne with a shop entry inserted at index 1. Used for
	 * identity "1".
	 */
	List<MyModel> modelListTwo;
	/**
	 * A grid position indexes into whichever list initView last loaded, so each switch below must
	 * match that list's order.
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.e(".....onItemClick..." + position);

			// Signed out, the grid shows modelListOne, where index 5 is settings. That entry stays
			// reachable, and every other tap goes to login.
			if (!AppContext.isLogin()) {// 用户没有登陆
				switch (position) {
				case 5:
					startActivity(new Intent(context, PersonalSettingActivity.class));
					break;
				default:
					startActivity(new Intent(context, LoginActivity.class));
					break;
				}
			} else {// 用户登陆
				// Identity "1" uses modelListTwo, where index 1 is the shop entry and opens
				// HomeActivity. Every entry from attention onward therefore sits one position
				// later than in the branch below; for example, position 3 is appointments here but
				// messages for other users.
				if (AppContext.getUserInfo().getIdentity().equals("1")) {
					switch (position) {
					case 0:
						startActivity(new Intent(context, MyAnswerActivity.class).putExtra("who", "my")
								.putExtra("userId", AppContext.getUserInfo().getUser_id()));
						break;
					case 1:
						startActivity(new Intent(context, HomeActivity.class));
						break;
					case 2:
						startActivity(new Intent(context, MyAttentionActivity.class)
								.putExtra("user_id", AppContext.getUserInfo().getUser_id()).putExtra("who", "my"));
						break;
					case 3:
						startActivity(new Intent(context, MyApointmentActivity.class));
						break;
					case 4:
						startActivity(new Intent(context, MyMessageActivity.class));
						break;
					case 5:
						startActivity(new Intent(context, PersionalInfomationActivity.class));
						break;
					case 6:
						startActivity(new Intent(context, PersonalSettingActivity.class));
						break;
					}
				} else {// 普通用户
					// Other users see modelListOne, whose indices 0 to 5 match these cases; any
					// other position does nothing.
					switch (position) {
					case 0:
						startActivity(new Intent(context, MyAnswerActivity.class).putExtra("who", "my")
								.putExtra("userId", AppContext.getUserInfo().getUser_id()));
						break;
					case 1:
						startActivity(new Intent(context, MyAttentionActivity.class)
								.putExtra("user_id", AppContext.getUserInfo().getUser_id()).putExtra("who", "my"));
						break;
					case 2:
						startActivity(new Intent(context, MyApointmentActivity.class));
						break;
					case 3:
						startActivity(new Intent(context, MyMessageActivity.class));
						break;
					case 4:
						startActivity(new Intent(context, PersionalInfomationActivity.class));
						break;
					case 5:
						startActivity(new Intent(context, PersonalSettingActivity.class));
						break;
					default:
						break;
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("...myfragment_..");

		// Reads login state and user info again on each resume, so returning from login or profile
		// editing refreshes the header and swaps the grid entries.
		initView();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the host activity for building intents; it is read in onCreate, which runs after
		// the fragment is attached.
		context = getActivity();
		// The lists and the adapter are created before onCreateView binds the adapter to the grid.
		// modelList starts empty and is filled only when initView runs from onResume.
		modelList = new ArrayList<MyModel>();
		modelListOne = new ArrayList<MyModel>();
		modelListTwo = new ArrayList<MyModel>();
		modelListOne.add(new MyModel(R.drawable.my_answer, R.string.my_answer));
		modelListOne.add(new MyModel(R.drawable.my_attention, R.string.my_attention));
		modelListOne.add(new MyModel(R.drawable.my_appointment, R.string.my_appointment));
		modelListOne.add(new MyModel(R.drawable.my_message, R.string.my_message));
		modelListOne.add(new MyModel(R.drawable.personal_infomation, R.string.personal_infomation));
		modelListOne.add(new MyModel(R.drawable.persional_settings, R.string.persional_settings));

		modelListTwo.add(new MyModel(R.drawable.my_answer, R.string.my_answer));
		modelListTwo.add(new MyModel(R.drawable.my_shop, R.string.my_shop));
		modelListTwo.add(new MyModel(R.drawable.my_attention, R.string.my_attention));
		modelListTwo.add(new MyModel(R.drawable.my_appointment, R.string.my_appointment));
		modelListTwo.add(new MyModel(R.drawable.my_message, R.string.my_message));
		modelListTwo.add(new MyModel(R.drawable.personal_infomation, R.string.personal_infomation));
		modelListTwo.add(new MyModel(R.drawable.persional_settings, R.string.persional_settings));
		adapter = new MyFragmentAdapter(context, modelList);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_fragment, container, false);
		mHeadCover = (SimpleDraweeView) view.findViewById(R.id.common_head_cover_id);
		nowLogin = (Button) view.findViewById(R.id.fragment_my_bt_now_login);
		mHaseLogin = (RelativeLayout) view.findViewById(R.id.fragment_my_rl_my_info);
		mNickname = (TextView) view.findViewById(R.id.fragment_my_tv_nickname);
		mAge = (TextView) view.findViewById(R.id.fragment_my_tv_age);
		mGender = (ImageView) view.findViewById(R.id.fragment_my_iv_gender);
		mAddress = (TextView) view.findViewById(R.id.fragment_my_tv_address);
		mPersonSign = (TextView) view.findViewById(R.id.fragment_my_tv_personal_sign);
		mFans = (TextView) view.findViewById(R.id.fragment_my_tv_fans);
		mAttention = (TextView) view.findViewById(R.id.fragment_my_tv_attention);
		mTwoCodeCard = (TextView) view.findViewById(R.id.fragment_my_tv_two_code);
		mShare = (TextView) view.findViewById(R.id.fragment_my_tv_share);
		myShopGv = (MyGridView) view.findViewById(R.id.fragment_my_gv_shop);
		myShopGv.setAdapter(adapter);
		LogUtil.e("..myModel...a." + modelListTwo.size());
		// Listeners are attached on each view creation; login state is checked when a tap happens,
		// not here.
		init();
		return view;
	}

	private void init() {
		mHeadCover.setOnClickListener(click);
		nowLogin.setOnClickListener(click);
		mTwoCodeCard.setOnClickListener(click);
		mShare.setOnClickListener(click);
		myShopGv.setOnItemClickListener(itemClick);
	}

	/**
	 * The QR card and share entries open without a login check. The other registered views, the
	 * head cover and the login button, first require a login.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_my_tv_two_code:
				startActivity(new Intent(context, TwoCodeCardActivity.class));// 我的二维码
				break;
			case R.id.fragment_my_tv_share:
				// The share content (app name, share message, default image and share URL) is read
				// from string resources.
				ShareBoardPopuWindow shareBoardPopuWindow = new ShareBoardPopuWindow(getActivity());
				shareBoardPopuWindow.setShareBoardContent(new Share(getString(R.string.app_name),
						getString(R.string.my_share_to_friend), getString(R.string.share_default_img),
						getString(R.string.share_url)));
				shareBoardPopuWindow.showBottomPop();
				break;
			default:
				if (!AppContext.isLogin()) {// 用户没登录
					LogUtil.e("....myfragment  resume..." + AppContext.isLogin());
					startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				// When signed in, only the head cover has an action; a tap on the login button
				// does nothing, and initView hides that button while signed in anyway.
				switch (v.getId()) {
				case R.id.common_head_cover_id:// 查看大头像
					// With a cover URL, the viewer gets it with type HTTP. Otherwise it gets the
					// default head drawable's resource id as a string, with type RES.
					if (!StringUtils.isEmpty(AppContext.getUserInfo().getUser_cover())) {
						startActivity(new Intent(context, ScanPhotoActivity.class)
								.putExtra("type", ScanPhotoActivity.Type.HTTP)
								.putExtra("url", AppContext.getUserInfo().getUser_cover()));
						LogUtil.e("...touxiang....");
					} else {
						startActivity(new Intent(context, ScanPhotoActivity.class)
								.putExtra("type", ScanPhotoActivity.Type.RES)
								.putExtra("url", String.valueOf(R.drawable.android_default_head_brilezo)));
					}
					break;
				}
				break;
			}
		}
	};

	/**
	 * Must run after onCreateView because it uses the views found there; calling it from onResume
	 * meets this.
	 */
	private void initView() {
		if (!AppContext.isLogin()) {// 没有登陆
			// Signed out, the login button replaces the info block and the head shows the default
			// drawable. The other header fields keep whatever text they last had.
			nowLogin.setVisibility(View.VISIBLE);
			mHaseLogin.setVisibility(View.GONE);
			mHeadCover.setImageResource(R.drawable.android_default_head_brilezo);
			modelList.clear();
			modelList.addAll(modelListOne);
			adapter.notifyDataSetChanged();
		} else {// 已登陆
			// Clearing and refilling keeps the adapter's list instance, and notifyDataSetChanged
			// redraws the grid with the new entries.
			modelList.clear();
			if (AppContext.getUserInfo().getIdentity().equals("1")) {
				modelList.addAll(modelListTwo);
			} else {
				modelList.addAll(modelListOne);
			}
			adapter.notifyDataSetChanged();
			nowLogin.setVisibility(View.GONE);
			mHaseLogin.setVisibility(View.VISIBLE);
			UserInfo userInfo = AppContext.getUserInfo();
			if (!StringUtils.isEmpty(userInfo.getUser_cover())) {// 有头像
				mHeadCover.setImageURI(Uri.parse(userInfo.getUser_cover()));
			} else {// 没头像
				mHeadCover.setImageResource(R.drawable.android_default_head_brilezo);
			}
			// An empty nickname clears the text.
			if (!StringUtils.isEmpty(userInfo.getUser_nickname())) {// 有昵称
				mNickname.setText(userInfo.getUser_nickname());
			} else {
				mNickname.setText("");
			}
			if (!StringUtils.isEmpty(userInfo.getUser_birthday())) {// 有年龄
				mAge.setVisibility(View.VISIBLE);
				// The age from TimeUtil.getAge is turned into text by concatenating it with an
				// empty string; the field is hidden when no birthday is stored.
				mAge.setText(TimeUtil.getAge(userInfo.getUser_birthday()) + "");
			} else {// 没有年龄
				mAge.setVisibility(View.GONE);
			}
			// The gender string must be numeric or parseInt throws. 1 shows the boy icon, while 2
			// and any other number show the girl icon. An empty value clears the icon.
			if (!StringUtils.isEmpty(userInfo.getUser_gender())) {
				switch (Integer.parseInt(userInfo.getUser_gender())) {
				case 1:// 男孩表情
					mGender.setImageResource(R.drawable.boy_my);
					break;
				case 2:
					mGender.setImageResource(R.drawable.girl_my);
					break;
				default:
					mGender.setImageResource(R.drawable.girl_my);
					break;
				}
			} else {
				mGender.setImageDrawable(null);
			}
			if (!StringUtils.isEmpty(userInfo.getUser_district())) {// 有地址
				mAddress.setVisibility(View.VISIBLE);
				mAddress.setText(CityUtil.getCity3FullName(context, userInfo.getUser_district()));// 所在地区存的是地区编号
			} else {
				mAddress.setVisibility(View.GONE);// 没有地址
			}
			if (!StringUtils.isEmpty(userInfo.getPersional_sign())) {// 有个性签名
				mPersonSign.setVisibility(View.VISIBLE);
				mPersonSign.setText(userInfo.getPersional_sign());
			} else {
				mPersonSign.setVisibility(View.GONE);
			}
			// A missing count shows as 0, so the fans and follow labels always have text while
			// signed in.
			if (!StringUtils.isEmpty(userInfo.getFans_count())) {// 有粉丝数目
				mFans.setText("粉丝  " + userInfo.getFans_count());
			} else {
				mFans.setText("粉丝  0");
			}
			if (!StringUtils.isEmpty(userInfo.getFollow_count())) {// 有关注数目
				mAttention.setText("关注  " + userInfo.getFollow_count());
			} else {
				mAttention.setText("关注  0");
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e(".....share....");
	}
}
