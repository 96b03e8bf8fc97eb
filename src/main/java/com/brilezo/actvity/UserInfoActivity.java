/*
 * Shows and edits the logged-in user's profile. onResume redraws every label from AppContext's
 * UserInfo, so the screen reflects that object each time it returns to the front. Gender and
 * birthday are chosen in bottom popups and posted straight to the server by setUserInfo; only a
 * confirmed success updates the cached UserInfo and the matching label. A new avatar comes from
 * the camera or the gallery: the picture is compressed, written to a timestamped temp file whose
 * path survives recreation through the saved state, and that path is passed to a crop screen.
 * Nickname, real name, city, phone, password and signature are edited in other activities.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.PersonnalSignActivity;
import com.brilezo.model.UserInfo;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.utils.BitmapTools;
import com.brilezo.utils.CityUtil;
import com.brilezo.util.FileUtil;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.ChooseBirthdayPopuWindow;
import com.brilezo.view.ChooseGenderPopuWindow;
import com.brilezo.view.ChoosePicturePopuWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity
{
	//标题
	@ViewInject(R.id.head_title)
	private TextView mTitle;
	//头部返回按钮
	@ViewInject(R.id.back_btn)
	private ImageView mTitleBack;
	//头像
	@ViewInject(R.id.userinfo_head_head)
	private ImageView mHeadImageView;
	
	private View mItemHeadView;
	//选择图片弹出框		
	private ChoosePicturePopuWindow mPicturePopWindow;
	//图片临时上传路径	
	private String mTempUploadPicsDirectory = FileUtil.getPublishTempDir();
	//当前提交使用的图片地址
	private String mUploadFilePath;
		
	/**
	 * Created lazily in initData, with the default head drawable passed for both of its drawable
	 * arguments.
	 */
	private xUtilsImageLoader utilsImageLoader = null;
	
	/**
	 * Set by initTempPath before a capture or pick. After a gallery pick it is set to a fresh
	 * temp path that receives the compressed copy.
	 */
	private String mTempFilePath;
	
	/**
	 * Request codes 1, 2 and 3 tell the three results apart in onActivityResult, so they must stay
	 * distinct.
	 */
	private int ChoosePhotoCode = 1;
	
	private int TakePhotoCode = 2;
	
	private int EditUserinfoFieldCode = 3;
	
	private ChooseGenderPopuWindow mGenderPopWindow;
	
	private ChooseBirthdayPopuWindow mDatePopWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The temp path is restored first because the camera may run while this activity is
		// destroyed. Without it, the TakePhotoCode result would compress from a null path.
		if(savedInstanceState!=null)
			mTempFilePath = savedInstanceState.getString("mTempFilePath");
		setContentView(R.layout.activity_userinfo);

		ViewUtils.inject(this);
		setTitleStr(getResources().getString(R.string.my_info));

		setLeftBtnClick(true);

		initData();
		initListener();
	}
	/**
	 * 初始化数据
	 */
	
	private void initData()
	{
		if(utilsImageLoader==null)
			utilsImageLoader = new xUtilsImageLoader(getApplicationContext(), R.drawable.android_default_head, R.drawable.android_default_head);
	}
	/**
	 * 初始化监听
	 */
	private void initListener()
	{
		//选择图片弹出框监听
		mPicturePopWindow = new ChoosePicturePopuWindow(this);
		mPicturePopWindow.setChoosePictureListener(new ChoosePicturePopuWindow.ChoosePictureListener(){

			@Override
			public void TakePicture() {
				// A fresh path is chosen and handed to the camera through EXTRA_OUTPUT.
				// onActivityResult then reads that file rather than the returned Intent.
				initTempPath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempFilePath)));  
		        startActivityForResult(intent,TakePhotoCode);
			}

			@Override
			public void ChoosePicture() {
				// The temp path is reset here too, and onActivityResult sets a fresh one for the
				// compressed copy of the picked file.
				initTempPath();
				Intent intent = new Intent(Intent.ACTION_PICK, null);  
			    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
			    startActivityForResult(intent,ChoosePhotoCode);	
			}
		});
		//选择性别
		mGenderPopWindow = new ChooseGenderPopuWindow(this);
		mGenderPopWindow.setChooseGenderPopWindow(new ChooseGenderPopuWindow.ChooseGenderListener() {
			
			@Override
			public void Choosed(int type) {
				// Gender is compared as a string with the cached value. For example, choosing type
				// 2 while the cache already holds "2" sends no request.
				if(!(type+"").equals(AppContext.getUserInfo().getUser_gender()))
					setUserInfo("user_gender",type+"");
			}
		});
		//出生年月
		mDatePopWindow = new ChooseBirthdayPopuWindow(this,new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The birthday is posted every time, even when it equals the stored value, unlike
				// gender.
				String date = mDatePopWindow.getChoosedDate();
				setUserInfo("user_birthday",date);
			}
		});
		
	}
	//生成新的临时图片路径
	public void initTempPath(){
		// A directory D and a time of t ms give D/upload<t>.jpg. Any existing file with that name
		// is deleted so the capture or saveBitmap writes to an empty spot.
		mTempFilePath =  mTempUploadPicsDirectory+ "/upload" + System.currentTimeMillis() + ".jpg";
		File files = new File(mTempFilePath);
		if(files.exists())
			files.delete();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshing here rather than in onCreate rebuilds the labels after every return from an
		// editing, city, password, signature or crop screen.
		refreshUserInfoView();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saving the temp path lets onCreate recover it if the activity is recreated while the
		// camera app is in front.
		outState.putString("mTempFilePath", mTempFilePath);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Upload temp cleanup is tied to destruction rather than onPause, so nothing is cleared
		// while the camera or crop screen is in front.
		FileUtil.clearUploadTemp();
	}
	/**
	 * 单击事件
	 * 
	 */
	@OnClick({R.id.userinfo_head,R.id.userinfo_nickname,
		R.id.userinfo_gender,R.id.userinfo_birthday,
		R.id.userinfo_realname,R.id.userinfo_city,
		R.id.userinfo_mobile,R.id.userinfo_modify_psd,
		R.id.my_autograph})
	public void ClickMethod(View v)
	{
		// As in the settings screen, the Intent gets a target only in the cases that start an
		// activity.
		Intent intent = new Intent();
		switch (v.getId()) 
		{
			case R.id.userinfo_head://头像
				mPicturePopWindow.showBottomPop();
				break;
			case R.id.userinfo_nickname:
			{	//昵称
				intent.setClass(UserInfoActivity.this,EditUserFieldActivity.class);
				intent.putExtra("field", "user_nickname");
				// Nickname and real name share one editor screen, which is told the field by the
				// "field" extra. The result it returns is not read here.
				startActivityForResult(intent,EditUserinfoFieldCode);
			}
				break;
			case R.id.userinfo_gender://性别
				mGenderPopWindow.showBottomPop();
				break;
			case R.id.userinfo_birthday://出生年月
				{	
					String brith = AppContext.getUserInfo().getUser_birthday();
					// An empty stored birthday falls back to a fixed start date, so the picker
					// always opens on a valid date.
					if(StringUtils.isEmpty(brith))
						mDatePopWindow.setDateShow("1990-01-01");
					else
						mDatePopWindow.setDateShow(brith);
					mDatePopWindow.showBottomPop();
				}
				break;
			case R.id.userinfo_realname://真实姓名
				{
					intent.setClass(UserInfoActivity.this,EditUserFieldActivity.class);
					intent.putExtra("field", "user_realname");
					startActivityForResult(intent,EditUserinfoFieldCode);
				}
				break;
			case R.id.userinfo_city:
					intent.setClass(UserInfoActivity.this,UserInfoCityActivity.class);					
					// The city screen gets inType as the string "1", while the password and phone
					// screens below get it as an int.
					intent.putExtra("inType", "1");
					startActivity(intent);
				break;
			case R.id.userinfo_mobile://绑定手机号
				{
					// refreshUserInfoView disables this row once a mobile number is bound. This
					// check covers the same case if a click still arrives.
					if( StringUtils.isEmpty(AppContext.getUserInfo().getUser_mobile()) )
					{
						startActivity(new Intent(getApplicationContext(),ForgotPasswordActivity.class).putExtra("inType", 2)
								.putExtra("title", getStr(R.string.my_bound_phone)));
					}
				}
				break;
			case R.id.userinfo_modify_psd://修改密码 (inType:1修改密码，2 绑定手机号)
					intent.setClass(UserInfoActivity.this,ForgotPasswordActivity.class);
					intent.putExtra("title", getResources().getString(R.string.modify_psd));
					intent.putExtra("inType", 1);
					startActivity(intent);
				break;
			case R.id.my_autograph://修改签名
					startActivity(new Intent(getApplicationContext(),PersonnalSignActivity.class)
							.putExtra("title", getResources().getString(R.string.my_information))
							.putExtra("sign", AppContext.getUserInfo().getPersional_sign()));
				break;
		}
	}
	
	
	/**
	 * 刷新用户头像信息显示
	 */
	private void refreshUserInfoView()
	{
		UserInfo userInfo = AppContext.getUserInfo();
		
		// Each label is overwritten only when its field is non-empty. An empty value leaves
		// whatever text the label already showed.
		if(!StringUtils.isEmpty(userInfo.getUser_cover()))
		{
			//设置头像
			utilsImageLoader.display(mHeadImageView, StringUtils.getRoundImageUrl(userInfo.getUser_cover(), 90));
		}
		//设置昵称
		if(!StringUtils.isEmpty(userInfo.getUser_nickname()))
		{
			TextView tv = (TextView)findViewById(R.id.userinfo_nickname_text);
			tv.setText(userInfo.getUser_nickname());
		}
		//设置性别 gender:0,不显示，1,男，2 女
		if(!StringUtils.isEmpty(userInfo.getUser_gender()))
		{	
			TextView tv = (TextView)findViewById(R.id.userinfo_gender_text);
			String xb = userInfo.getUser_gender();
			// Values other than "0", "1" and "2" are shown as the raw string.
			if(xb.equals("0"))
				xb = "";
			else if(xb.equals("1"))
				xb = "男";
			else if(xb.equals("2"))
				xb = "女";
			tv.setText(xb);
		}
		//设置生日
		if(!StringUtils.isEmpty(userInfo.getUser_birthday()))
		{	
			TextView tv = (TextView)findViewById(R.id.userinfo_birthday_text);
			tv.setText(userInfo.getUser_birthday());
		}
		//设置真是姓名
		if(!StringUtils.isEmpty(userInfo.getUser_realname()))
		{
			TextView tv = (TextView)findViewById(R.id.userinfo_realname_text);
			tv.setText(userInfo.getUser_realname());
		}
		//设置居住城市
		if(!StringUtils.isEmpty(userInfo.getUser_district()))
		{	
			TextView tv = (TextView)findViewById(R.id.userinfo_city_text);
			// The stored district value is not shown as is; it goes through
			// CityUtil.getCity3FullName first.
			tv.setText(CityUtil.getCity3FullName(UserInfoActivity.this,userInfo.getUser_district()));
		}
		//设置绑定手机号码
		if(!StringUtils.isEmpty(userInfo.getUser_mobile()))
		{	
			// A bound number makes the row inert so the bind flow cannot start again. The else
			// branch turns it back on, because the same view is reused across resumes.
			View view = findViewById(R.id.userinfo_mobile);
			view.setClickable(false);
			view.setFocusable(false);
			view.setEnabled(false);
			TextView tv = (TextView)findViewById(R.id.userinfo_mobile_text);
			tv.setText(StringUtils.getNumberFormat303(userInfo.getUser_mobile()));
		}else
		{
			View view = findViewById(R.id.userinfo_mobile);
			view.setClickable(true);
			view.setFocusable(true);
			view.setEnabled(true);
			TextView tv = (TextView)findViewById(R.id.userinfo_mobile_text);
			tv.setText("未绑定");
		}
		// Unlike the fields above, the signature is set unconditionally, so an empty or null value
		// clears the label.
		TextView tv = (TextView)findViewById(R.id.my_signature);
		tv.setText(userInfo.getPersional_sign());
		
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EditUserinfoFieldCode && resultCode == RESULT_OK) 
		{
			//编辑结果在 onResume 中刷新显示
		}else if(requestCode==ChoosePhotoCode && resultCode==RESULT_OK)
		{
			if (data != null&& !"".equals(data)) 
			{
				// The gallery Uri is resolved to a file path. The compressed bitmap is then saved
				// to a fresh temp path, which is what the crop screen receives.
				String srcPath = BitmapTools.getRealFilePath(UserInfoActivity.this, data.getData());
				Bitmap temp = BitmapTools.CompressPictureToBitmap(srcPath, 800);
				if(temp!=null)
				{	
					initTempPath();
					mUploadFilePath = mTempFilePath;
					// If saving fails, the crop screen is not opened and the user sees no message.
					if (!BitmapTools.saveBitmap(temp, mTempFilePath))
						return;
					Intent inetnt = new Intent();
					inetnt.setClass(UserInfoActivity.this,CropPictureActivity.class);
					inetnt.putExtra("path", mTempFilePath);
					startActivity(inetnt);
				}
			}
		}else if(requestCode==TakePhotoCode && resultCode==RESULT_OK)
		{	
			// The camera's file is compressed and written back over the same path, so the crop
			// screen receives the path the picture was captured to.
			Bitmap temp = BitmapTools.CompressPictureToBitmap(mTempFilePath, 800);
			if(temp!=null)
			{	
				mUploadFilePath = mTempFilePath;
				if (!BitmapTools.saveBitmap(temp, mTempFilePath))
					return;
				Intent inetnt = new Intent();
				inetnt.setClass(UserInfoActivity.this,CropPictureActivity.class);
				inetnt.putExtra("path", mTempFilePath);
				startActivity(inetnt);
			}
		}
		
	}
	
	/**
	 * 设置用户信息
	 */
	private void setUserInfo(final String field,final String value)
	{
		// The request body is the JSON of the two-entry map, for example
		// {"field":"user_gender","value":"2"}, sent as the user.base.set call.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("field", field);
		map.put("value", value);
		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(), AppContext.getHtmlUitls().getMapParams("user.base.set",  JsonUtil.toJson(map),""), null,
				new AndroidCallBack.HttpCallback()
				{
					@Override
					public void onError(String msg)
					{
						toast(msg);				
					}

					@Override
					public void onBack(JSONObject json)
					{
						try
						{
							// The "result" member is a JSON string that is parsed again. Success
							// is the string "1"; for anything else, the server's "message" is
							// toasted when it is non-empty.
							JSONObject resultJson = new JSONObject(json.getString("result"));
							String result = resultJson.getString("success");
							if(result!=null&&!result.isEmpty()&&result.equals("1"))
							{	
								// Only gender and birthday are handled, the two fields this screen
								// posts. The cache and label change only after the server reports
								// success.
								if(field.equals("user_gender"))
								{	
									AppContext.getUserInfo().setUser_gender(value);
									TextView tv = (TextView)findViewById(R.id.userinfo_gender_text);
									String xb = AppContext.getUserInfo().getUser_gender();
									if(xb.equals("0"))
										xb = "";
									else if(xb.equals("1"))
										xb = "男";
									else if(xb.equals("2"))
										xb = "女";
									tv.setText(xb);
								}else if(field.equals("user_birthday"))
								{
									AppContext.getUserInfo().setUser_birthday(value);
									TextView tv = (TextView)findViewById(R.id.userinfo_birthday_text);
									tv.setText(AppContext.getUserInfo().getUser_birthday());
								}
							
							}else
							{
								String msg = resultJson.getString("message");
								if(msg!=null&&!msg.isEmpty())
									toast(msg);
							}
						}catch(Exception e){
							// Any parse failure, including a missing "result", "success" or
							// "message" key, ends in this generic retry toast.
							toast("设置失败，请稍后重试。");
						}
					}
					@Override
					public void onNoConn()
					{
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
		
	}
	
}
