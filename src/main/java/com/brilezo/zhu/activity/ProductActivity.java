/*
 * Shows one product's details for a branch. onCreate reads the branch and product ids from the
 * launching intent, sets the title bar, injects the views and sends one GET request with the
 * JSON-encoded query in a single data parameter. A reply with status 10000 is parsed into a
 * ProductDetail whose fields fill the text views; any other status or a parse error leaves them
 * unchanged.
 */
package com.brilezo.zhu.activity;

import android.os.Bundle;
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
import com.brilezo.zhu.model.ProductDetail;
import com.brilezo.zhu.util.net.HttpListener;
import com.brilezo.zhu.util.net.HttpRequestFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName ProductActivity
 * @Description 产品详情
 */
public class ProductActivity extends BaseActivity {
	/**
	 * Intent extra key for the product id; the branch id arrives under the literal key "branchId".
	 */
	public static final String PRODUCTID = "productId";
	@ViewInject(R.id.activity_product_name)
	private TextView nameTextView;
	@ViewInject(R.id.activity_product_barcode)
	private TextView barcodeTextView;
	@ViewInject(R.id.activity_product_brand)
	private TextView brandTextView;
	@ViewInject(R.id.activity_product_type)
	private TextView typeTextView;
	@ViewInject(R.id.activity_product_price)
	private TextView priceTextView;
	@ViewInject(R.id.activity_product_remark)
	private TextView remarkTextView;

	private String shopId;
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		shopId = getIntent().getStringExtra("branchId");
		productId = getIntent().getStringExtra(PRODUCTID);
		setLeftBtnClick(true);
		setTitleStr("产品详情");
		// Views are injected before getProduct so the callback finds them bound when the reply
		// arrives.
		ViewUtils.inject(this);
		getProduct();
	}

	/**
	 * 获取产品详情
	 */
	private void getProduct() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
		paramsMap.put("branch_id", shopId);
		paramsMap.put("product_id", productId);
		paramsMap.put("page", "1");

		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		// The query map, with user_token, branch_id, product_id and page, is sent as one JSON
		// string under data.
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
					BackMsg<ProductDetail> backMsg = gson.fromJson(result,
							new TypeToken<BackMsg<ProductDetail>>() {
							}.getType());
					// The price is shown exactly as received, with no 元 added.
					if (backMsg.getStatus() == 10000) {
						ProductDetail product = backMsg.getResult();
						nameTextView.setText(product.getProduct_name());
						barcodeTextView.setText(product.getProduct_barcode());
						brandTextView.setText(product.getBrand_name());
						typeTextView.setText(product.getType_title());
						priceTextView.setText(product.getProduct_price());
						// An empty or missing note shows as "无".
						remarkTextView.setText(product.getProduct_note() == null || product.getProduct_note().length() == 0 ? "无" : product.getProduct_note());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The request goes to the Userlist/productlist path through HttpRequestFactory, and the
		// reply is delivered to httpListener.
		HttpRequestFactory.createHttpRequest().HttpGET(
				"Userlist/productlist?", map, httpListener, "");
	}
}
