/*
 * Shows stock details for one product in one branch. onCreate reads the branch id and the product
 * id from the launching intent, and getInventory sends both, along with the user token, to the
 * shop detail endpoint. When the response has status 10000, the parsed InventoryDetail fills the
 * seven text views. Any other status, or a parse failure, leaves the views unchanged.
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
import com.brilezo.zhu.model.InventoryDetail;
import com.brilezo.zhu.util.net.HttpListener;
import com.brilezo.zhu.util.net.HttpRequestFactory;

import java.util.HashMap;
import java.util.Map;

public class InventoryActivity extends BaseActivity{


	@ViewInject(R.id.activity_inventory_name)
	private TextView nameTextView;
	
	@ViewInject(R.id.activity_inventory_barcode)
	private TextView barcodeTextView;
	
	@ViewInject(R.id.activity_inventory_brand)
	private TextView brandTextView;
	
	@ViewInject(R.id.activity_inventory_type)
	private TextView typeTextView;
	
	@ViewInject(R.id.activity_inventory_total)
	private TextView totalTextView;
	
	@ViewInject(R.id.activity_inventory_police)
	private TextView policeTextView;
	
	@ViewInject(R.id.activity_inventory_overdue)
	private TextView overdueTextView;
	
	/**
	 * Intent extra key for the product id; InventorySearchActivity uses it when opening this
	 * screen.
	 */
	protected static final String PRODUCTID="productId";
	private String shopId;
	private String productId;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        // The branch id arrives under the literal key "branchId", which must match what the caller
        // puts.
        shopId=getIntent().getStringExtra("branchId");
        ViewUtils.inject(this);
        setTitleStr("详细信息");
        setLeftBtnClick(true);
        productId=getIntent().getStringExtra(PRODUCTID);
        // Runs after injection and after both ids are read, because the request uses both ids and
        // the callback writes to the injected views.
        getInventory();
	}
	
//	设置数据
	private void getInventory(){
		// All parameters are serialized into one JSON string sent as the single "data" query
		// value.
		Map<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
		paramsMap.put("branch_id", shopId);
		paramsMap.put("product_id", productId);
		
		Gson gson=new Gson();
		Map<String, String> map=new HashMap<String, String>();
		map.put("data", gson.toJson(paramsMap));
		HttpListener httpListener=new HttpListener(){
			Gson gson=new Gson();

			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
			};
			public void onNoConn() {
				super.onNoConn();
			};
			public void onSuccess(String result) {
				
				try {
					// Parses the whole body as BackMsg wrapping an InventoryDetail; a malformed
					// body throws and is only printed.
					BackMsg<InventoryDetail> backMsg=gson.fromJson(result, new TypeToken<BackMsg<InventoryDetail>>() {
					}.getType());
					// Only status 10000 updates the screen, so any other status shows no message
					// and keeps the current text.
					if(backMsg.getStatus()==10000){
						nameTextView.setText(backMsg.getResult().getProduct_name());
						barcodeTextView.setText(backMsg.getResult().getRep_num());
						brandTextView.setText(backMsg.getResult().getBrand_name());
						typeTextView.setText(backMsg.getResult().getType_title());
						totalTextView.setText(backMsg.getResult().getShen());
						policeTextView.setText(backMsg.getResult().getWarn());
						overdueTextView.setText(backMsg.getResult().getOut());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		HttpRequestFactory.createHttpRequest().HttpGET("AppShopManage/detail?", map, httpListener, "");
	}

}
