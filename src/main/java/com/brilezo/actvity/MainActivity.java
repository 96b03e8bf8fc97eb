/*
 * Hosts the main screen, where a bottom tab widget switches among five fragments stacked in one
 * container. Each fragment is created on its first selection and added to the container; after
 * that it is only shown or hidden, so it keeps its state across tab switches. onResume reselects
 * the stored tab index and, once per process, may open the guide page. Tab 2 can instead open a
 * full-screen popup, and only its browse option switches the tab. The back key first closes the
 * answers type picker; otherwise it exits only when pressed twice within two seconds.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.fragment.AnswersFragment;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.fragment.CloseFragment;
import com.brilezo.fragment.Fragment_Collection;
import com.brilezo.fragment.Fragment_Home;
import com.brilezo.fragment.MyFragment;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.view.MyTabWidget;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements MyTabWidget.OnTabSelectedListener,Fragment_Home.myOnTabSelected{

	/**
	 * Static, so other classes can reach it; set in init() and used for every tab transaction.
	 */
	public static FragmentManager mFragmentManager;
	/**
	 * Static, so the guide check runs at most once per process rather than once per activity
	 * instance.
	 */
	public static boolean isCheckGuideShow = true;
	/**底部TAB*/
	@ViewInject(R.id.tab_widget)
	MyTabWidget mTabWidget;
	/**最后一次点击返回键的时间*/
	private long mExitTime = 0;

	private Fragment_Home fragmentHome=null;
	private Fragment_Collection fragmentcollection =null;
	private AnswersFragment answersFragment=null;
	private CloseFragment closeFragment=null;
	private MyFragment myfragment=null;
	/**
	 * Current tab, 0 to 4; saved in instance state and reapplied on every resume.
	 */
	private  int  mIndex=0;
	private int id = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_b);
		ViewUtils.inject(this);
		init();

		initEvents();
	}




	private void init() {
		mFragmentManager=getFragmentManager();
	}
	private void initEvents() {
		mTabWidget.setOnTabSelectedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume only, the guide activity starts when the "Guide" preference reads
		// false, which is also the default when it is missing.
		if(isCheckGuideShow){
			boolean isshow=SharedPrefUtil.getBooleanGuide(MainActivity.this, "Guide", false);
			if(!isshow){
				Intent mIntent=new Intent(MainActivity.this,GuidePageActivity.class);
				startActivity(mIntent);
			}
			isCheckGuideShow = false;
		}
		// isShowPoPup is false here, so tab 2 is shown directly without the popup; the tab bar
		// highlight is then synced to match.
		onTabSelected(mIndex, false);
		mTabWidget.setTabsDisplay(mIndex);
	}

	@Override
	public void onTabSelected(final int index, boolean isShowPoPup) {
		// Closes the answers type picker before switching, so it does not stay open over another
		// tab.
		if(answersFragment!=null&&answersFragment.isShowAnswersType()){
			answersFragment.dissmissAnswersType();
		}
		// One transaction per call, where each case hides all existing fragments and then adds or
		// shows its target. commitAllowingStateLoss does not throw when called after the state has
		// been saved.
		final FragmentTransaction transaction=mFragmentManager.beginTransaction();
		switch (index) {
		case 0:
			{	hideFragments(transaction);
			if(fragmentHome ==null){
				fragmentHome =new  Fragment_Home ();
				// Gives the home fragment this activity as its callback, so it can switch tabs
				// through myonTabSelected.
				fragmentHome.setOnTabSelected(this);
				transaction.add(R.id.center_layout, fragmentHome);
			}else{
				transaction.show(fragmentHome);
			}
			// Analytics event carrying the fragment's name; it runs after creation, so the
			// fragment is never null here.
			MobclickAgent.onEvent(MainActivity.this,getString(R.string.Brilezo_ColumnsSelect), fragmentHome.getFragmentName());
			transaction.commitAllowingStateLoss();
			mIndex = index;
			break;}
		case 1:
			hideFragments(transaction);

			if(fragmentcollection ==null){
				fragmentcollection =new Fragment_Collection();
				transaction.add(R.id.center_layout, fragmentcollection);
			}else{
				transaction.show(fragmentcollection);
			}
			MobclickAgent.onEvent(MainActivity.this,getString(R.string.Brilezo_ColumnsSelect),fragmentcollection.getFragmentName());

			transaction.commitAllowingStateLoss();
			mIndex = index;
			break;
		case 2:
			// With the popup, nothing is committed now, and the transaction is kept by the
			// see_question listener, which commits it only if that option is tapped.
			if(isShowPoPup){
				//进行弹出
				final View  inflater=  LayoutInflater.from(MainActivity.this).inflate(R.layout.popup_window_question, null);
				final              PopupWindow  popup = new PopupWindow(inflater, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
				popup.showAtLocation(MainActivity.this.getWindow().getDecorView().getRootView(), Gravity.START, 0, 0);
				TextView put_question=  (TextView)inflater.findViewById(R.id.popup_window_question_put_question);
				TextView see_question=  (TextView)inflater.findViewById(R.id.popup_window_question_see_question);
				ImageView returnimage=(ImageView)inflater.findViewById(R.id.popup_window_question_add);
				returnimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
				put_question.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
						// Posting requires login; without it, the login flow starts with no
						// follow-up action passed.
						if(!AppContext.isLogin()){
							AppContext.Login(MainActivity.this, null);
						}else{
							//发布问答界面
							Intent mIntent=new Intent(); 
							mIntent.setClass(MainActivity.this, AnswerPublishActivity.class);  
							mIntent.putExtra("inType", 0);
							mIntent.putExtra("title", getString(R.string.Question));
							MainActivity.this.startActivity(mIntent);  
						}
					}
				});
				see_question.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						popup.dismiss();
						// With the popup, mIndex becomes 2 only here.
						mIndex=index;
						mTabWidget.setTabsDisplay(mIndex);
						hideFragments(transaction);
						if(answersFragment==null){
							answersFragment =new AnswersFragment();
							transaction.add(R.id.center_layout, answersFragment);

						}else{
							transaction.show(answersFragment);
						}
						MobclickAgent.onEvent(MainActivity.this,getString(R.string.Brilezo_ColumnsSelect), answersFragment.getFragmentName());
						transaction.commitAllowingStateLoss();
					}
				});

			}else{
				// Without the popup, tab 2 switches at once, the same way as the other tabs.
				hideFragments(transaction);
				if(answersFragment==null){
					answersFragment =new AnswersFragment();
					transaction.add(R.id.center_layout, answersFragment);

				}else{
					transaction.show(answersFragment);
				}
				MobclickAgent.onEvent(MainActivity.this,getString(R.string.Brilezo_ColumnsSelect), answersFragment.getFragmentName());
				transaction.commitAllowingStateLoss();
				mIndex = index;
			}
			break;
		case 3:
			hideFragments(transaction);

			if(closeFragment==null){
				closeFragment =new CloseFragment();
				transaction.add(R.id.center_layout, closeFragment);
			}else{
				transaction.show(closeFragment);
			}
			MobclickAgent.onEvent(MainActivity.this,getString(R.string.Brilezo_ColumnsSelect), closeFragment.getFragmentName());
			transaction.commitAllowingStateLoss();
			mIndex = index;
			break;
		case 4:
			hideFragments(transaction);

			if(myfragment==null){
				myfragment=new  MyFragment();
				transaction.add(R.id.center_layout, myfragment);
			}else{
				transaction.show(myfragment);
			}
			MobclickAgent.onEvent(MainActivity.this,getString(R.string.Brilezo_ColumnsSelect), myfragment.getFragmentName());
			transaction.commitAllowingStateLoss();
			mIndex = index;
			break;
		}
	}

	/**
	 * Hides every fragment created so far and skips null ones, which were never added. Without
	 * this, show() would leave earlier tabs visible in the shared container.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if(fragmentHome !=null){
			transaction.hide(fragmentHome);
		}
		if(answersFragment!=null){
			transaction.hide(answersFragment);
		}
		if(closeFragment!=null){
			transaction.hide(closeFragment);
		}
		if (myfragment != null) {
			transaction.hide(myfragment);
		}
		if(fragmentcollection !=null){
			transaction.hide(fragmentcollection);
		}
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("index", mIndex);
	}



	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The framework calls this before onResume, so the following onResume shows the saved tab.
		mIndex=savedInstanceState.getInt("index");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the answers tab, back first dismisses the type picker. Otherwise a press within
			// 2000 ms of the last recorded one reports to analytics and kills the process, and any
			// other press shows a hint and records its time. For example, presses at t=0 and
			// t=1500 exit, while presses at t=0 and t=2500 each only show the hint.
			if(mIndex==2&&answersFragment.isShowAnswersType()){
				answersFragment.dissmissAnswersType();
			}else if (System.currentTimeMillis() - mExitTime < 2000) {
				MobclickAgent.onKillProcess(MainActivity.this);
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// The back key is always consumed, and other keys fall through to the default handling
		// above.
		return true;
	}

	@Override
	public void myonTabSelected(int index, boolean isShowPoPup) {
		onTabSelected(index, isShowPoPup);
		mTabWidget.setTabsDisplay(index);
	}
}
