/*
 * Form screen that creates a new service or edits an existing one, then posts it with an optional
 * cover image to the "shop.service.modify" method. The intent extras are read first, so that a
 * passed ServiceDetails can switch the form into edit mode and prefill it. Choosing an image goes
 * through PermissionActivity first. The multi-image selector opens only after that result comes
 * back, and its pick fills imageList and is previewed through Fresco. Submitting runs
 * verification, then submitComment compresses any picked image on a worker thread before
 * submitService builds the request. On success, a new service returns RESULT_OK to the caller,
 * while an edit closes the details screen and flags the store list for refresh.
 */
package com.brilezo.activity.sma;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quatalix.component.ImagesSelector.MultiImageSelectorActivity;
import com.brilezo.AppManager;
import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.activity.PermissionActivity;
import com.brilezo.model.Attention;
import com.brilezo.model.Image;
import com.brilezo.model.ServiceDetails;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.Constants;
import com.brilezo.util.ImageCompress;
import com.brilezo.util.LogUtil;
import com.brilezo.view.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishingServiceActivity extends BaseActivity implements
		View.OnClickListener {
	private ClearEditText service_Name = null;
	private ClearEditText service_Specification = null;
	private ClearEditText service_Synopsis = null;
	private ClearEditText service_Price = null;
	private SimpleDraweeView draweeView = null;
	private TextView t_photos = null;
	private ImageView i_phots = null;
	/**
	 * Cleared on every new selection, so a new pick replaces the earlier one. Before upload, each
	 * entry's path is replaced by its compressed file path.
	 */
	private List<Image> imageList;
	/**
	 * A non-null value means edit mode. It decides prefilling, which ids are sent and what happens
	 * after a successful post.
	 */
	private ServiceDetails serviceDetails = null;
	/**
	 * Sent as bp_id only when creating a service. getStringExtra gives null when the extra is
	 * absent.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishing_service);

		// Must run before initView, because initView reads serviceDetails to prefill the fields.
		initData();
		initView();
	}

	private void initView() {
		setLeftBtnClick(true, "编辑服务");
		t_photos = (TextView) findViewById(R.id.select_photos);
		t_photos.setOnClickListener(this);
		i_phots = (ImageView) findViewById(R.id.select_photoes);
		i_phots.setOnClickListener(this);
		draweeView = (SimpleDraweeView) findViewById(R.id.select_images);
		service_Name = (ClearEditText) findViewById(R.id.service_name);
		service_Specification = (ClearEditText) findViewById(R.id.service_specification);
		service_Synopsis = (ClearEditText) findViewById(R.id.service_synopsis);
		// Default synopsis text; the edit-mode branch below does not replace it.
		service_Synopsis.setText("欢迎您到店体验！");
		service_Price = (ClearEditText) findViewById(R.id.service_price);
		findViewById(R.id.tb_submit).setOnClickListener(this);
		// In edit mode the label is swapped for the image view and the existing cover URL is
		// shown. imageList stays empty, so no file is uploaded unless the user picks a new one.
		if (serviceDetails != null) {
			t_photos.setVisibility(View.GONE);
			i_phots.setVisibility(View.VISIBLE);
			draweeView.setImageURI(Uri.parse(serviceDetails.getCover()));
			service_Name.setText(serviceDetails.getName());
			service_Specification.setText(serviceDetails.getUnit());
			service_Price.setText(serviceDetails.getPrice());
		}
	}

	private void initData() {
		try {
			imageList = new ArrayList<Image>();
			serviceDetails = (ServiceDetails) getIntent().getSerializableExtra(
					"serviceDetails");
			id = getIntent().getStringExtra("id");
		} catch (Exception e) {
			LogUtil.e("获取服务详情ID异常");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_photos:
		case R.id.select_photoes:
			// Both the label and the icon lead here. The image picker is opened only from
			// onActivityResult, once the permission result arrives.
			PermissionActivity.startActivityForResult(this, PermissionActivity.KEY_REQUEST_CODE,
					Constants.permissions);
			break;
		case R.id.tb_submit:
			if (verification()) {
				submitComment();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks name, specification and price in that order and stops at the first failure with a
	 * toast. Name and specification allow at most 10 characters and price at most 8, so
	 * "12345678.9" (10 characters) is rejected. Synopsis and image are checked later in
	 * submitService, and only for new services.
	 */
	private boolean verification() {
		boolean is = false;
		if (isEmpty(getStr(service_Name))) {
			toast("不能为空，请将信息填写完整!");
		} else if (getStr(service_Name).length() > 10) {
			toast("产品 名称不能超过10个字符!");
		} else if (isEmpty(getStr(service_Specification))) {
			toast("不能为空，请将信息填写完整!");
		} else if (getStr(service_Specification).length() > 10) {
			toast("产品规格不能超过10个字符!");
		} else if (isEmpty(getStr(service_Price))) {
			toast("不能为空，请将信息填写完整!");
		} else if (getStr(service_Price).length() > 8) {
			toast("产品价格不能超过8个字符");
		} else {
			is = true;
		}
		return is;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PermissionActivity.KEY_REQUEST_CODE) {
			// Any result other than PERMISSIONS_DENIED opens the selector with request code 0,
			// limited to one image, with the camera shown.
			if (resultCode != PermissionActivity.PERMISSIONS_DENIED) {
				Intent i = new Intent(getApplicationContext(),
						MultiImageSelectorActivity.class);
				i.putExtra("max_select_count", 1);
				i.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
				i.putExtra("show_camera", true);
				startActivityForResult(i, 0);
			}
		} else if (RESULT_OK == resultCode && requestCode == 0) {
			try {
				List<String> pathList = data
						.getStringArrayListExtra("select_result");
				imageList.clear();

				for (String path : pathList) {
					t_photos.setVisibility(View.GONE);
					i_phots.setVisibility(View.VISIBLE);
					imageList.add(new Image(path));

					final Uri uri = Uri.fromFile(new File(path));
					// If the resized load fails, the image is loaded again from the same URI
					// through a controller without resize options.
					ControllerListener resize = new BaseControllerListener() {
						@Override
						public void onFailure(String id, Throwable throwable) {
							super.onFailure(id, throwable);
							DraweeController controller = Fresco
									.newDraweeControllerBuilder()
									.setUri(uri)
									.setTapToRetryEnabled(true)
									.setOldController(draweeView.getController())
									.build();
							draweeView.setController(controller);
						}
					};

					// Asks Fresco to decode a downscaled bitmap near 750x350 for the preview, not
					// the full-size photo.
					ImageRequest request = ImageRequestBuilder
							.newBuilderWithSource(uri)
							.setResizeOptions(new ResizeOptions(750, 350))
							.build();
					DraweeController controller = Fresco
							.newDraweeControllerBuilder()
							.setControllerListener(resize)
							.setImageRequest(request).setTapToRetryEnabled(true)
							.setOldController(draweeView.getController())
							.build();
					draweeView.setController(controller);
				}
			} catch (Exception e) {
				LogUtil.e("评论选择图片异常：", e);
			}
		}
	}

	/**
	 * 提交评论
	 */
	private void submitComment() {
		OkHttpUtil.getInstance().getManager()
				.blockUI(PublishingServiceActivity.this, "发布中...");
		// Compression works on files, so it runs on the OkHttp dispatcher's executor after the
		// blocking dialog is shown. When the loop finishes, submitService is called from that same
		// thread.
		if (imageList.size() > 0) {

			OkHttpUtil.getInstance().getClient().getDispatcher()
					.getExecutorService().execute(new Runnable() {
						@Override
						public void run() {
							// Each path is overwritten in place with the compressed file's path,
							// so the upload sends the compressed files.
							for (int i = 0; i < imageList.size(); i++) {
								imageList.get(i).setPath(
										ImageCompress
												.getCompressImagePath(imageList
														.get(i).getPath()));
							}

							submitService();
						}
					});
		} else {
			submitService();
		}
	}

	private void submitService() {
		Map<String, Object> params = new HashMap<String, Object>();
		// A new service uses the intent id as bp_id with an empty service_id, and it needs both an
		// image and a synopsis. An edit takes both ids from the loaded details, and a new image is
		// optional.
		if (serviceDetails == null) {
			params.put("bp_id", id);
			params.put("service_id", "");
			if (imageList.size() == 0) {
				toast("请选择图片");
				return;
			}
			if (isEmpty(getStr(service_Synopsis))) {
				toast("简介不能为空，请将信息填写完整!");
				return;
			}
		} else {
			params.put("bp_id", serviceDetails.getBeauty_parlor().getId());
			params.put("service_id", serviceDetails.getId());
		}
		params.put("service_name", getText(service_Name));
		params.put("service_price", getText(service_Price));
		params.put("service_unit", getText(service_Specification));
		// The synopsis is HTML-escaped, then wrapped in a styled div. For example "A&B" becomes
		// "A&amp;B" inside the div.
		params.put("content",
				"<div style=\"font-size:14px;color:#a2857d\">"
						+ TextUtils.htmlEncode(getText(service_Synopsis)) + "</div>");
		// bp_cover is always sent. When no new image was picked, for example when editing without
		// choosing one, it is an empty array.
		Map<String, String[]> fileList = new HashMap<String, String[]>();
		String[] filePaths = new String[imageList.size()];
		for (int i = 0; i < imageList.size(); i++) {
			filePaths[i] = imageList.get(i).getPath();
		}
		fileList.put("bp_cover", filePaths);
		OkHttpUtil.getInstance().post().manageRequest(this)
				.method("shop.service.modify")
				.syncUI("加载中...").params(params).fileList(fileList).build()
				.enqueue(new HttpCallback<CallbackMsg, Attention>() {
					@Override
					public void onSuccess(Attention result) {

						// Success is the string "1", compared ignoring case. Any other value only
						// shows the failure toast and keeps the form open.
						if (result.getSuccess().equalsIgnoreCase("1")) {
							toast("发布成功！");
							// A new service reports RESULT_OK to the screen that started this one.
							// An edit closes the SmaServiceDetailsActivity instance and sets
							// OnlineAtoreActivity's refresh flag.
							if (serviceDetails == null) {
								setResult(RESULT_OK, new Intent());
							} else {
								AppManager.getAppManager().finishActivity(
										SmaServiceDetailsActivity.class);
								OnlineAtoreActivity.isRefresh = true;
							}
							finish();
						} else {
							toast("发布失败！");
						}

					}
				});

	}
}
