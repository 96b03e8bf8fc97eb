/*
 * Builds signed form requests for the app's backend on top of xUtils HttpUtils and passes each
 * JSON reply back to a HttpCallback. The public xUtils overloads check connectivity, then fetch a
 * server token first when none is held, then send. getMapParams assembles the common fields and an
 * MD5 signature over them, and httpRequest posts the result as body parameters. Requests made
 * while an activity is current are registered with that activity and in AppContext's request map;
 * replies are looked up through that map and unregistered once they finish. getHttp and get_Http
 * send plain query-string requests without token or signature handling.
 */
package com.brilezo.html;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.VersionControlCallBack;
import com.brilezo.business.Requester;
import com.brilezo.model.Token;
import com.brilezo.AppManager;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack.HttpCallback;
import com.brilezo.utils.Constants;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.util.StringUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.RandomStringUtils;
import org.json.JSONObject;

/**
 * http请求工具类
 * 
 */
public class HtmlUitls extends Constants {
	/**
	 * Shared by all instances to draw the 12-character once value in getMapParams.
	 */
	private static final SecureRandom ONCE_RANDOM = new SecureRandom();
	private AppContext mContext = null;
	// 数据接口地址
	private String data_url;
	// 获取服务器token地址
	private String token_url;
	// 垃圾接口地址
	private String newUrl;

	
	/**
	 * Optional listener: a reply with status 701, or a token error message 版本不可用, calls
	 * getVersionControlInfo on it. It is set through initVersionBack, and while it is null those
	 * signals are ignored.
	 */
	VersionControlCallBack versionBack;

	// 构造方法初始化AppContext上下文
	public HtmlUitls(AppContext context) {
		mContext = context;
		// TEST comes from Constants. When it is true the server_* resource strings are loaded,
		// otherwise the test_* ones, and the setters below can replace any of them afterwards.
		if (TEST) {
			data_url = context.getResources().getString(R.string.server_data_url);
			token_url = context.getResources().getString(R.string.server_token_url);
			newUrl = context.getResources().getString(R.string.server_data_new_url);
		} else {
			data_url = context.getResources().getString(R.string.test_data_url);
			token_url = context.getResources().getString(R.string.test_token_url);
			newUrl = context.getResources().getString(R.string.text_data_new_url);
		}
	}
	
	public String getNewUrl(){
		return newUrl;
	}
	public void setNewUrl(String newUrl){
		this.newUrl=newUrl;
	}
	public String getData_url() {
		return data_url;
	}
	public void setData_url(String data_url) {
		this.data_url = data_url;
	}

	public String getToken_url() {
		return token_url;
	}
	public void setToken_url(String token_url) {
		this.token_url = token_url;
	}

	/**
	 * 网络请求
	 * 
	 * @param httpMethod
	 *            请求方式
	 * @param url
	 *            请求地址
	 * @param map
	 *            请求参数
	 * @param fList
	 *            文件集合
	 * @param httpcallback
	 *            回调接口
	 */
	private void httpRequest(final HttpMethod httpMethod, String url, Map<String, String> map, List<String> fList,
			final HttpCallback httpcallback) {
		// 请求参数
		RequestParams params = null;
		if (params == null) {
			params = new RequestParams("UTF-8");
			if (map != null && !map.isEmpty()) {
				Set<String> keyset = map.keySet();
				Iterator<String> iters = keyset.iterator();
				while (iters.hasNext()) {
					String key = iters.next();
					String value = map.get(key);
					// Null or empty values are left out, matching getS, which also skips them when
					// signing, so the posted fields are exactly the signed set.
					if (!StringUtils.isEmpty(value)) {
						params.addBodyParameter(key, value);
					}
				}
				if (fList != null && !fList.isEmpty()) { //如果文件集合不为空，
					for (int i = 0; i < fList.size(); i++) {
						// Each file path becomes a multipart part named file0, file1 and so on, in
						// list order.
						params.addBodyParameter("file" + i, new File(fList.get(i)));
					}
				}
			}
		}
		// Ten-second connect timeout here, and a ten-second socket read timeout on the next line.
		HttpUtils client = new HttpUtils(10000);
		client.configSoTimeout(10000);
		final HttpCallback callerCallback = httpcallback;
		// Captured at send time. With no current activity the request is unbound and replies go
		// straight to callerCallback; otherwise replies are found through AppContext's request
		// map, so once that entry is gone no caller callback runs.
		final boolean bound = AppManager.getAppManager().getCurrentActivity() != null;

		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!bound && callerCallback != null) {
					callerCallback.onError("数据加载失败");
				}
				// The map is keyed by this RequestCallBack and holds the activity that owns it.
				// The activity hands back the HttpCallback stored in its Requester, then both
				// registrations are removed so the finished request is no longer tracked.
				if (AppContext.getRequestHashMap().get(this) != null) {
					HttpCallback httpcallback = AppContext.getRequestHashMap().get(this)
							.getHttpcallback(this);
					if (httpcallback != null) {
						httpcallback.onError("数据加载失败");
					}
					AppContext.getRequestHashMap().get(this).removeRequester(this);
					AppContext.getRequestHashMap().remove(this);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Unbound requests use the captured callback; bound ones ask the owning activity,
				// and get null when the map entry is missing.
				HttpCallback httpcallback = !bound ? callerCallback : AppContext.getRequestHashMap().get(this) == null ? null
						: AppContext.getRequestHashMap().get(this).getHttpcallback(this);
				String jsonContent = responseInfo.result;
				LogUtils.i("===========jsonContent===========" + jsonContent);
				try {
					// A body that is not JSON gets no callback here; only the cleanup below runs.
					if (StringUtils.isJsonFormat(jsonContent)) {
						JSONObject response = new JSONObject(jsonContent);
						int status = response.optInt("status");
						
						// Status 701 notifies the version listener and then still goes through the
						// normal dispatch, where it counts as an error.
						if(versionBack!=null&&status==701){
							versionBack.getVersionControlInfo();
						}
						// errmsg is read before the status is checked, so a reply without it
						// throws into the catch and reports 数据加载失败 even when the status means
						// success.
						String errmsg = response.getString("errmsg").trim();
						if (httpcallback != null) {
							// Both 10000 and 110 count as success here, and every other status
							// passes the server's errmsg to onError. For example,
							// {"status":110,"errmsg":"x"} reaches onBack.
							if (status == 10000) {
								httpcallback.onBack(response);
							} else if (status == 110) {
								httpcallback.onBack(response);
							} else {
								httpcallback.onError(errmsg);
							}
						}
					}
				} catch (Exception e) {
					if (httpcallback != null) {
						httpcallback.onError("数据加载失败");
					}
				}
				// Runs after both the success and the error paths, so neither the activity nor the
				// map keeps a finished request.
				if (AppContext.getRequestHashMap().get(this) != null) {
					AppContext.getRequestHashMap().get(this).removeRequester(this);
					AppContext.getRequestHashMap().remove(this);
				}
			}
		};
		// Registration happens before send so that the map entry exists when a reply arrives. The
		// Requester gives the activity the client, the xUtils callback and the caller's callback.
		if (AppManager.getAppManager().getCurrentActivity() != null) {
			Requester requester = new Requester();
			requester.setHttpUtils(client);
			requester.setRequestCallBack(requestCallBack);
			requester.setHttpcallback(httpcallback);
			AppManager.getAppManager().getCurrentActivity().addRequester(requester);
			AppContext.getRequestHashMap().put(requestCallBack, AppManager.getAppManager().getCurrentActivity());
		}
		client.send(httpMethod, url, params, requestCallBack);
	}

	/**
	 * 网络请求
	 * 
	 * @param baseActivity
	 * @param httpMethod
	 *            请求方式
	 * @param url
	 *            请求地址
	 * @param map
	 *            请求参数
	 * @param fList
	 *            文件集合
	 * @param httpcallback
	 *            回调接口
	 */
	private void httpRequest(final BaseActivity baseActivity, final HttpMethod httpMethod, String url,
			Map<String, String> map, List<String> fList, final HttpCallback httpcallback) {
		// 请求参数
		RequestParams params = null;
		if (params == null) {
			params = new RequestParams("UTF-8");
			if (map != null && !map.isEmpty()) {
				Set<String> keyset = map.keySet();
				Iterator<String> iters = keyset.iterator();
				while (iters.hasNext()) {
					String key = iters.next();
					String value = map.get(key);
					if (!StringUtils.isEmpty(value)) {
						params.addBodyParameter(key, value);
					}
				}
				if (fList != null && !fList.isEmpty()) {
					for (int i = 0; i < fList.size(); i++) {
						params.addBodyParameter("file" + i, new File(fList.get(i)));
					}
				}
			}
		}
		HttpUtils client = new HttpUtils(10000);
		client.configSoTimeout(10000);

		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// This overload has no direct path to httpcallback: when baseActivity is null
				// nothing is registered, so failures and replies reach no caller callback.
				if (AppContext.getRequestHashMap().get(this) != null) {
					HttpCallback httpcallback = AppContext.getRequestHashMap().get(this)
							.getHttpcallback(this);
					if (httpcallback != null) {
						httpcallback.onError("数据加载失败");
					}
					AppContext.getRequestHashMap().get(this).removeRequester(this);
					AppContext.getRequestHashMap().remove(this);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonContent = responseInfo.result;
				try {
					if (StringUtils.isJsonFormat(jsonContent)) { // 判断返回的参数是否为JSON形式
						JSONObject response = new JSONObject(jsonContent);
						int status = response.optInt("status");
						if(versionBack!=null&&status==701){
							versionBack.getVersionControlInfo();
						}
						LogUtils.i("===========jsonContent===========" + jsonContent);
						// The message goes through unicodeToString before it is handed to onError,
						// which the other overload does not do.
						String errmsg = StringUtils.unicodeToString(response.getString("errmsg").trim());
						if (AppContext.getRequestHashMap().get(this) != null) {
							HttpCallback httpcallback = AppContext.getRequestHashMap()
									.get(this).getHttpcallback(this);
							if (httpcallback != null) {
								// Only 10000 counts as success in this overload; 110 and every
								// other status go to onError.
								if (status == 10000) {
									httpcallback.onBack(response);
								} else {
									httpcallback.onError(errmsg);
								}
							}
						}
					} else {
						// A non-JSON body is reported as 数据加载失败 and logged.
						if (AppContext.getRequestHashMap().get(this) != null) {
							HttpCallback httpcallback = AppContext.getRequestHashMap()
									.get(this).getHttpcallback(this);
							if (httpcallback != null) {
								httpcallback.onError("数据加载失败");
							}
						}
						LogUtils.e("jsonContent不是合法Json");
					}
				} catch (Exception e) { //出现异常时请求失败，向用户提示信息
					if (AppContext.getRequestHashMap().get(this) != null) {
						HttpCallback httpcallback = AppContext.getRequestHashMap()
								.get(this).getHttpcallback(this);
						if (httpcallback != null) {
							httpcallback.onError("数据加载失败");
						}
					}
				}
				if (AppContext.getRequestHashMap().get(this) != null) {
					AppContext.getRequestHashMap().get(this).removeRequester(this);
					AppContext.getRequestHashMap().remove(this);
				}
			}
		};
		// Registered with the given activity rather than the current one, so the reply is tied to
		// baseActivity's request list.
		if (baseActivity != null) {
			Requester requester = new Requester();
			requester.setHttpUtils(client);
			requester.setRequestCallBack(requestCallBack);
			requester.setHttpcallback(httpcallback);
			baseActivity.addRequester(requester);
			AppContext.getRequestHashMap().put(requestCallBack, baseActivity);
		}
		client.send(httpMethod, url, params, requestCallBack);
	}

	/**
	 * 网络请求--包含获取服务器token
	 * 
	 * @param httpMethod
	 *            请求方式
	 * @param url
	 *            请求地址
	 * @param streamMap
	 *            请求参数
	 * @param fList
	 *            文件集合
	 * @param httpcallback
	 *            回调接口
	 */
	private void getServiceToken(final HttpMethod httpMethod, final String url, final Map<String, String> streamMap,
			final List<String> fList, final HttpCallback httpcallback) {
		// All three call fields are empty, so getS and httpRequest drop them and the token request
		// carries only the common signed fields. While no token is held, those fields use the
		// placeholder access and secret tokens.
		Map<String, String> voidMap = AppContext.getHtmlUitls().getMapParams("", "", "");
		// 获取服务器token
		httpRequest(HttpMethod.POST, AppContext.getHtmlUitls().getToken_url(), voidMap, null, new HttpCallback() {
			@Override
			public void onError(String msg) {
				// The token endpoint's error message 版本不可用 also triggers the version listener
				// before the caller sees the error.
				if(versionBack!=null&&msg.equals("版本不可用")){
					versionBack.getVersionControlInfo();
					Log.i("result",".....versionBack.getVersionControlInfo();......" + msg);
				}
				if (httpcallback != null) {
					httpcallback.onError(msg);
				}
			}

			@Override
			public void onBack(JSONObject json) {
				// The Token is read from the reply's result field, kept in AppContext and saved
				// through SharedPrefUtil. A parse failure is swallowed and the follow-up request
				// still runs.
				try {
					Token result = JsonUtil.fromJson(json.getString("result"), Token.class);
					AppContext.setResult(result);
					Map<String, String> map = new HashMap<String, String>();
					map.put("access_token", AppContext.getResult().getAccess_token());
					map.put("secret_token", AppContext.getResult().getSecret_token());
					// After saving, the original request is signed again: getMapParams is called
					// with only the method, post_body and attach entries of streamMap, so it picks
					// up the new token and a fresh once and timestamp. Other keys in streamMap are
					// not sent.
					SharedPrefUtil.addToken(mContext, map);
				} catch (Exception e) {
				}
				// 调用网络请求接口
				httpRequest(httpMethod, url,
						getMapParams(streamMap.get("method"), streamMap.get("post_body"),
								streamMap.get("attach")),
						fList, httpcallback);
			}

			@Override
			public void onNoConn() {
				// Shows a short toast when the token request reports no connection.
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 网络请求--包含获取服务器token
	 * 
	 * @param baseActivity
	 * @param httpMethod
	 *            请求方式
	 * @param url
	 *            请求地址
	 * @param streamMap
	 *            请求参数
	 * @param fList
	 *            文件集合
	 * @param httpcallback
	 *            回调接口
	 */
	private void getServiceToken(final BaseActivity baseActivity, final HttpMethod httpMethod, final String url,
			final Map<String, String> streamMap, final List<String> fList, final HttpCallback httpcallback) {
		Map<String, String> voidMap = AppContext.getHtmlUitls().getMapParams("", "", "");
		// 获取服务器token
		httpRequest(HttpMethod.POST, AppContext.getHtmlUitls().getToken_url(), voidMap, null, new HttpCallback() {
			@Override
			public void onError(String msg) {
				// This overload clears the stored token before passing the error on, and it does
				// not notify the version listener.
				SharedPrefUtil.clearToken(mContext);
				if (httpcallback != null) {
					httpcallback.onError(msg);
				}
			}

			@Override
			public void onBack(JSONObject json) {
				// The stored token is cleared before the new one is parsed. If parsing fails,
				// SharedPrefUtil holds no token, yet the original request is still signed again
				// and sent through the activity-bound httpRequest.
				SharedPrefUtil.clearToken(mContext);
				try {
					Token result = JsonUtil.fromJson(json.getString("result"), Token.class);
					AppContext.setResult(result);
					Map<String, String> map = new HashMap<String, String>();
					map.put("access_token", AppContext.getResult().getAccess_token());
					map.put("secret_token", AppContext.getResult().getSecret_token());
					SharedPrefUtil.addToken(mContext, map);
				} catch (Exception e) {
					LogUtils.e("获取服务器jOSN异常", e);
				}
				// 调用网络请求接口
				httpRequest(baseActivity, httpMethod, url,
						getMapParams(streamMap.get("method"), streamMap.get("post_body"),
								streamMap.get("attach")),
						fList, httpcallback);
			}

			@Override
			public void onNoConn() {
				Toast.makeText(mContext, "无法连接到服务，请检查网络连接是否可用。", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * xUtils
	 * 
	 * @param httpMethod
	 *            请求方式
	 * @param url
	 *            请求地址
	 * @param map
	 *            请求参数
	 * @param fList
	 *            文件集合
	 * @param httpcallback
	 *            回调接口
	 */
	public void xUtils(HttpMethod httpMethod, String url, Map<String, String> map, List<String> fList,
			HttpCallback httpcallback) {
		// Checks run in order. With no network, onNoConn is called and nothing is sent; with a
		// missing token, the call goes through getServiceToken, which fetches one and then sends;
		// otherwise the request goes out as given.
		if (!mContext.isNetworkConnected()) {
			if (httpcallback != null) {
				httpcallback.onNoConn();
			}
		} else if (tokenError()) { // 如果没有token,请求一个
			// map is expected to carry method, post_body and attach entries, since only those
			// survive the re-signing after the token arrives.
			getServiceToken(httpMethod, url, map, fList, httpcallback);

		} else {
			// 发起网络请求
			httpRequest(httpMethod, url, map, fList, httpcallback);
		}
	}

	/**
	 * xUtils
	 * 
	 * @param baseActivity
	 * @param httpMethod
	 *            请求方式
	 * @param url
	 *            请求地址
	 * @param map
	 *            请求参数
	 * @param fList
	 *            文件集合
	 * @param httpcallback
	 *            回调接口
	 */
	public void xUtils(BaseActivity baseActivity, HttpMethod httpMethod, String url, Map<String, String> map,
			List<String> fList, HttpCallback httpcallback) {
		// Same order as the overload above, but replies are tied to baseActivity.
		if (!mContext.isNetworkConnected()) { // 判断网络是否可用，
			if (httpcallback != null) {
				httpcallback.onNoConn();
			}
		} else if (tokenError()) { //  判断token是否存在，如果没有token，请求一个
			getServiceToken(baseActivity, httpMethod, url, map, fList, httpcallback);
		} else {
			// 发起网络请求
			httpRequest(baseActivity, httpMethod, url, map, fList, httpcallback);
		}
	}

	/**
	 * MD5加密
	 * 
	 * @param strSource
	 */
	@SuppressLint("DefaultLocale")
	private String EncryptStringByMD5(String strSource) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String result = null;
		try {
			// Uses the platform default charset, so the digest of non-ASCII input depends on that
			// charset.
			byte[] strTemp = strSource.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each byte yields two hex digits, high nibble first. The byte is sign-extended to
				// int, and the & 0xf after the shift keeps only the nibble. For byte -91 (0xA5),
				// the shift gives 0x0FFFFFFA, & 0xf gives 10 for 'a', then the low nibble gives
				// '5'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			// A 16-byte digest gives 32 characters, uppercased, so a5 becomes A5.
			result = new String(str).toUpperCase();
		} catch (Exception e) {
		}
		// Stays null if the digest step throws.
		return result;
	}

	/**
	 * 封装请求服务器参数
	 * 
	 * @param method
	 *            后台接口方法名
	 * @param post_body
	 *            请求的json参数
	 * @param attach
	 *            attach
	 */
	public Map<String, String> getMapParams(String method, String post_body, String attach) {
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			map.put("method", method); // 后台接口方法名
			map.put("post_body", post_body);
			map.put("attach", attach);
			// user_token comes from the user info held in AppContext.
			map.put("user_token", AppContext.getUserInfo().getUser_token()); // 保存在本地的用户token
			// Without a held token, fixed placeholder tokens are sent; this is how the token
			// request itself gets signed.
			if (tokenError()) {
				map.put("access_token", "test"); // 验证的服务器令牌
				map.put("secret_token", "test.secret"); // 验证的服务器令牌密钥
			} else {
				map.put("access_token", AppContext.getResult().getAccess_token());
				map.put("secret_token", AppContext.getResult().getSecret_token());
			}
			map.put("format", "JSON"); // JSON
			// Uses the first element returned by getCurrentVersion.
			map.put("version", StringUtils.getCurrentVersion(mContext)[0]); // 访问的版本号
			map.put("sign_type", "MD5"); // 签名类型 目前支持：MD5
			/* 传入一串数字（0~9）和又不同大小写的字母（a~z,A~Z）组成的随机字符串 */
			map.put("once", RandomStringUtils.random(12, 0, 0, true, true, null, ONCE_RANDOM));
			// timestamp is in milliseconds since the epoch; with the 12-character once value, it
			// makes the signature differ from call to call.
			map.put("timestamp", String.valueOf(System.currentTimeMillis()));
			// Signed after every other field is in place and before sign itself is added; getS
			// skips sign and sign_type in any case.
			String sign = getS(map);
			map.put("sign", sign); // 签名
		} catch (Exception e) {
			// On an exception the partly filled map is still returned, possibly without a sign
			// entry.
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Builds the signature from the non-empty fields other than sign and sign_type, sorted by key
	 * through a TreeMap, joined as key=value pairs with &, then hashed by EncryptStringByMD5. For
	 * example, {method=a, format=JSON, attach=, sign_type=MD5} gives format=JSON&method=a, and its
	 * uppercase hex MD5 becomes the sign.
	 */
	private String getS(Map<String, String> map) throws Exception {
		// sign签名
		String sign = "";
		// 此map 用来生成MD5字符串
		Map<String, String> treeMap = new TreeMap<String, String>();
		// 将正式请求字段增加到map中
		Set<String> keySet = map.keySet();
		Iterator<String> iter = keySet.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = map.get(key);
			boolean notSign = key.equalsIgnoreCase("sign") ? false : true;
			boolean notSignType = key.equalsIgnoreCase("sign_type") ? false : true;
			boolean notEmpty = StringUtils.isEmpty(value) ? false : true;
			boolean include = notSign & notSignType & notEmpty;
			if (include)
				treeMap.put(key, value);
		}
		// treeMap根据参数名进行字典排序
		Set<String> keyset = treeMap.keySet();
		Iterator<String> iters = keyset.iterator();
		while (iters.hasNext()) {
			String key = iters.next();
			String pair = key + "=" + map.get(key) + "&";
			// 生成MD5字符串
			sign = sign + pair;
		}
		// Drops the trailing &. If no field qualified, sign is empty and substring(0, -1) throws,
		// which getMapParams catches.
		String md5Url = sign.substring(0, sign.length() - 1);
		// 对生成的MD5字符串加密生成sign
		sign = EncryptStringByMD5(md5Url);
		LogUtils.e("sign:" + sign);
		return sign;
	}

	/********************************
	 * get请求
	 * @param method 请求方式
	 * @param url 请求地址
	 * @param map 请求参数
	 * @param httpcallback 回调接口
	 */
	public void getHttp(HttpMethod method, String url, Map<String, Object> map, final HttpCallback httpcallback) {
		// Unlike xUtils, no token or signature is added; the map becomes query-string parameters
		// sent to url as given.
		if (!mContext.isNetworkConnected()) {
			if (httpcallback != null)
				httpcallback.onNoConn();
			return;
		}
		RequestParams params = null;
		if (params == null) {
			params = new RequestParams("UTF-8");
			if (map != null && !map.isEmpty()) {
				Set<String> keyset = map.keySet();
				Iterator<String> iters = keyset.iterator();
				while (iters.hasNext()) {
					String key = iters.next();
					// Each value is converted with toString, so values may be any object.
					String value = map.get(key).toString();
					params.addQueryStringParameter(key, value);
				}
			}
		}
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configSoTimeout(10000);
		httpUtils.send(method, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (httpcallback != null) {
					httpcallback.onError("数据加载失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonContent = responseInfo.result;
				JSONObject response;
				try {
					if (StringUtils.isJsonFormat(jsonContent)) {
						response = new JSONObject(jsonContent);
						int status = response.optInt("status");

						// Status 10000 goes to onBack; any other status gives onError with an
						// empty message rather than the server's errmsg.
						if (status == 10000) {
							httpcallback.onBack(response);
						} else {
							String errmsg = "";
							httpcallback.onError(errmsg);
						}
					} else {
						LogUtils.e("jsonContent不是合法Json");
						if (httpcallback != null) {
							httpcallback.onError("数据加载失败");
						}
					}
				} catch (Exception e) {
					if (httpcallback != null) {
						httpcallback.onError("数据加载失败");
					}
				}
			}
		});
	}

	/********************************
	 * get请求
	 * @param method 请求方式
	 * @param url 请求地址
	 * @param map 请求参数
	 * @param httpcallback 回调接口
	 */
	public void get_Http(HttpMethod method, String url, Map<String, Object> map, final HttpCallback httpcallback) {
		if (!mContext.isNetworkConnected()) {
			if (httpcallback != null)
				httpcallback.onNoConn();
			return;
		}
		RequestParams params = null;
		if (params == null) {
			params = new RequestParams("UTF-8");
			if (map != null && !map.isEmpty()) {
				Set<String> keyset = map.keySet();
				Iterator<String> iters = keyset.iterator();
				while (iters.hasNext()) {
					String key = iters.next();
					String value = map.get(key).toString();
					params.addQueryStringParameter(key, value);
				}
			}
		}
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configSoTimeout(10000);
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置每一次请求获取最新服务器数据
		// url is appended to newUrl, so callers pass only the path part.
		httpUtils.send(method, getNewUrl() + url, params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				LogUtils.i("======total=======" + total + "=========current==========" + current
						+ "=====isUploading=======" + isUploading);
			}

			@Override
			public void onStart() {
				super.onStart();
				LogUtils.i("=========getRequestUrl==========" + getRequestUrl());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (httpcallback != null) {
					httpcallback.onError("数据加载失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonContent = responseInfo.result;
				LogUtils.i("======垃圾接口=====jsonContent===========" + jsonContent);
				JSONObject response;
				try {
					// Any JSON reply goes to onBack whatever its status; only non-JSON bodies and
					// exceptions become errors.
					if (StringUtils.isJsonFormat(jsonContent)) {
						response = new JSONObject(jsonContent);
						httpcallback.onBack(response);
					} else {
						LogUtils.e("jsonContent不是合法Json");
						if (httpcallback != null) {
							httpcallback.onError("数据加载失败");
						}
					}
				} catch (Exception e) {
					if (httpcallback != null) {
						httpcallback.onError("数据加载失败");
					}
				}
			}
		});
	}
	/**
	 * 监听版本管理控制
	 * @param versionBack
	 */
	public void initVersionBack(VersionControlCallBack versionBack){
		// Replaces any earlier listener; passing null stops version notifications.
		this.versionBack=versionBack;
	}
	/**
	 * token是否为空
	 * 
	 * @return 返回token不存在
	 */
	private boolean tokenError() {
		// A token counts as held only when both the secret and the access token are non-null and
		// non-empty; if either is missing, this returns true.
		String secretToken = AppContext.getResult().getSecret_token();
		String accessToken = AppContext.getResult().getAccess_token();
		boolean result = true;
		if (secretToken != null && !secretToken.isEmpty() && accessToken != null && !accessToken.isEmpty()) {
			result = false;
		}
		return result;
	}
}
