/*
 * Shows two pages of fixed text, a protocol and the service terms, each read from an asset file
 * into its own TextView when the screen is created. Before the text is loaded, the pager is handed
 * a horizontal scroll bar and a title group. The page-change listener it registers has an empty
 * body.
 */
package com.brilezo.actvity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.util.StringUtils;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;

/**
 * 服务条约
 */
public class ServiceTermsActivity extends BaseActivity
{
	//返回按钮
	@ViewInject(R.id.back_btn)
	private ImageView mTitleBack;
	//标题
	@ViewInject(R.id.head_title)
	private TextView mTitle;
	//标题父类
	@ViewInject(R.id.service_terms_titlegroup)
	private PagerTitleGroupView mPagerTitleGroupView;
	//滚动页面
	@ViewInject(R.id.service_terms_hsp)
	private MyViewPager mScrollPager;
	//滚动条
	@ViewInject(R.id.service_terms_hsb)
	private HorizontalScrollBar mScrollBar;
	//服务详细 内容
	@ViewInject(R.id.service_terms_content_protocol)
	private TextView mProtocolContent;
	//服务条款 内容
	@ViewInject(R.id.service_terms_content_terms)
	private TextView mTermsContent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_terms);

		// Injection must follow setContentView, because the annotated fields are looked up in the
		// inflated layout. Until it runs, every @ViewInject field is null.
		ViewUtils.inject(this);
		setTitleStr(getResources().getString(R.string.app_service_terms));
		setLeftBtnClick(true);

		initView();
		initData();
		initListener();
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		// The scroll bar and title group are attached to the pager here, before initListener adds
		// a listener to the same pager.
		mScrollPager.setHorizontalScrollBar(mScrollBar);
		mScrollPager.setPagerTitleGroupView(mPagerTitleGroupView);
	}
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// Each asset name is passed exactly as written. Both texts are read once, on the main
		// thread, while the activity is being created.
		mProtocolContent.setText(StringUtils.getStringFromAssets(this, "service_terms_datils.txt"));
		mTermsContent.setText(StringUtils.getStringFromAssets(this, "service_terms_terms.txt"));
	}
	/**
	 * 初始化监听
	 */
	private void initListener()
	{
		mScrollPager.addOnChangeItemListener(new MyViewPager.OnChangeItemListener()
		{
			
			@Override
			public void onChangeFinished(int currentPage)
			{
				
			}
		});
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
