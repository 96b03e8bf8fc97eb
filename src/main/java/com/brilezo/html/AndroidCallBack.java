/*
 * Callback contract for HTTP requests: error message, JSON response, or no connection.
 */
package com.brilezo.html;

import org.json.JSONObject;

public class AndroidCallBack {

	public static interface HttpCallback {
		public void onError(String strMsg);

		public void onBack(JSONObject js);

		public void onNoConn();
	}

	
}
