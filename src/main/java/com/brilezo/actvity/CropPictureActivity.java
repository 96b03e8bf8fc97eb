/*
 * Lets the user crop the picture named by the "path" intent extra and upload the result as the
 * user_cover profile field. Each resume decodes the picture into the crop view. The OK button
 * saves the cropped bitmap as a timestamped JPEG in the publish temp directory and hands its path
 * to setUserHead, which sends a user.base.set request. Only a success value of "1" leads to
 * getUserHead, which reads user_cover back with user.base.get, caches it in AppContext and shared
 * preferences, and closes the screen. One loading dialog is shown on OK and shared by every
 * callback in the chain.
 */
package com.brilezo.actvity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.business.UserInfo;
import com.brilezo.fragment.AnswersFragment;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.utils.BitmapTools;
import com.brilezo.util.FileUtil;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.view.CropPictureView;
import com.brilezo.view.LoadingDataPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class Note: 裁剪图像页面
 */
public class CropPictureActivity extends BaseActivity {
	/**
	 * Filled by ViewUtils.inject in onCreate; it holds the decoded picture and yields the cropped
	 * bitmap when OK is pressed.
	 */
	@ViewInject(R.id.crop_picture_cpv)
	private CropPictureView mCropPictureView;
	/**
	 * Created lazily in initView, so repeated resumes reuse one dialog; callbacks check isShowing
	 * before dismissing it.
	 */
	private LoadingDataPopWindow dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_picture_b);
		ViewUtils.inject(this);
		
		
	}

	/**
	 * Called from onResume, so every return to the foreground reloads and recompresses the
	 * picture from the path.
	 */
	private void initView() {
		if (dialog == null)
			dialog = new LoadingDataPopWindow(this);
		
		final String filepath = getIntent().getStringExtra("path");
		if (filepath != null && !filepath.isEmpty()) {
			// Posting through the view moves the decode out of onResume and onto the UI thread's
			// message queue, where it runs later.
			mCropPictureView.post(new Runnable() {
				public void run() {
					try {
						Bitmap bitmap = BitmapTools.CompressPicture(filepath);
						mCropPictureView.setBitmap(bitmap);
						
					} catch (Exception e) {
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@OnClick({ R.id.crop_picture_back, R.id.crop_picture_ok })
	 private void ClickMethod(View v) {
	  switch (v.getId()) {
	  case R.id.crop_picture_back:
		  finish();
	   break;
	  case R.id.crop_picture_ok:
		  // Shown before the bitmap is saved, so the failure branch below also has to dismiss it.
		  dialog.show();
		  
		  Bitmap bitmaps = mCropPictureView.getCropedBitmap();
		  // The current time in milliseconds gives each attempt its own file name: "upload", the
		  // milliseconds, then ".jpg".
		  String uploadPath = FileUtil.getPublishTempDir()+ "/upload" + System.currentTimeMillis() + ".jpg";
		  // The upload starts only when a cropped bitmap exists and was written to disk; a null
		  // crop or a failed save ends here with a toast.
		  if(bitmaps!=null && BitmapTools.saveBitmap(bitmaps, uploadPath))
		  	{
				setUserHead(uploadPath);
		  	}else{
		  		if (dialog.isShowing())
		  			dialog.dismiss();
		  		toast("设置失败");
		  	}
	   break;
	  default:
	   break;
	  }
	 }
	
	/**
	 * Sends user_cover with an empty value and passes the saved file's path in the list argument
	 * of the request.
	 */
	private void setUserHead(String path){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("field", "user_cover");
		map.put("value", "");
		
		ArrayList<String> temps=new ArrayList<String>();
		temps.add(path);
		
		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,
				AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("user.base.set", JsonUtil.toJson(map), ""), temps,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onError(String msg) {
						if (dialog.isShowing())
							dialog.dismiss();
						toast(msg);
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							// The result field is itself a JSON string, so it is parsed a second
							// time; anything other than success "1" shows the server message, if
							// it has one.
							JSONObject resultJson = new JSONObject(json.getString("result"));
							String result = resultJson.getString("success");
							if(result!=null && !result.isEmpty() && result.equals("1")){
								// The dialog stays up while the follow-up request fetches the
								// stored cover.
								getUserHead();
							}else{
								if (dialog.isShowing())
									dialog.dismiss();
								String msg = resultJson.getString("message");
								if(msg != null && !msg.isEmpty()){
									toast(msg);
								}
							}
						} catch (Exception e) {
							if (dialog.isShowing())
								dialog.dismiss();
							toast("设置失败");
						}
					}

					@Override
					public void onNoConn() {
						if (dialog.isShowing())
							dialog.dismiss();
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
	}
	
	/**
	 * Fetches user_cover from the server after the upload succeeds, so the cached value is what
	 * the server returns rather than the local file path.
	 */
	private void getUserHead(){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("fields", "user_cover");
		
		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,
				AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("user.base.get", JsonUtil.toJson(map), ""), null,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onError(String msg) {
						if (dialog.isShowing())
							dialog.dismiss();
						toast(msg);
					}

					@Override
					public void onBack(JSONObject json) {
						try {
							UserInfo userInfo = (UserInfo) JsonUtil.fromJson(
									json.getString("result"),
									new TypeToken<UserInfo>() {
									}.getType());
							
							// Any parsed user closes the screen, but only a non-empty cover
							// updates the cache and sets AnswersFragment.onResumeRefresh.
							if(userInfo!=null){
								if(userInfo.getCover()!=null && !userInfo.getCover().isEmpty()){
									loadUserInfo(userInfo);
									AnswersFragment.onResumeRefresh = true;
								}
								if (dialog.isShowing())
									dialog.dismiss();
								finish();
							}
						} catch (Exception e) {
							if (dialog.isShowing())
								dialog.dismiss();
							toast("设置失败");
						}
					}

					@Override
					public void onNoConn() {
						if (dialog.isShowing())
							dialog.dismiss();
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
	}
	
	/**
	 * Copies the new cover into the app-wide user model and persists only the user_cover entry
	 * through SharedPrefUtil.addInfo.
	 */
	private void loadUserInfo(UserInfo userInfo){
		com.brilezo.model.UserInfo mUserInfo = AppContext.getUserInfo();
		
		if(userInfo.getCover()!=null&&!userInfo.getCover().isEmpty())mUserInfo.setUser_cover(userInfo.getCover());
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("user_cover", mUserInfo.getUser_cover());
		
		SharedPrefUtil.addInfo(this, map);
	}

}
