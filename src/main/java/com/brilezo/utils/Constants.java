/*
 * Gathers app-wide constants in static fields: result codes, a user-facing load-failure message,
 * tab indexes, network type codes, input length limits, request format and signing settings, and a
 * long run of dotted name strings grouped by area such as user account, favorites, messages,
 * questions, rankings, beauty parlors, search, orders and payment. All members are final except
 * TEST, which stays mutable. Several values are written in hexadecimal: LOGIN_NUMBER 0x05 is 5,
 * LOGIN_TIME 0x0A is 10, USER_PERSONAL_CENTER 0xc8 is 200 and USER_PERSONAL_CENTER_UPLOAD 0x5a is
 * 90. A few name values, such as DATA_TYPE, DATA_MOBILE and DATA_PASSWPRD, use underscore words
 * instead of the dotted form.
 */
package com.brilezo.utils;

/**
 * Only static members, read as Constants.NAME; final primitives and strings are compile-time
 * constants inlined into the classes that use them, so changing one requires recompiling every
 * user.
 */
public class Constants {
	
	/**
	 * Not final and so not inlined: one shared value per process that any code may reassign at
	 * runtime, with every later reader seeing the change.
	 */
	public static boolean TEST = true;
	
	/**
	 * Result pair: 1 for success and 0 for failure.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILED = 0;
	/**
	 * User-facing text meaning that data failed to load.
	 */
	public static final String NET_DATA_ERROR = "数据加载失败";
	
    /**
     * SDK_PAY_FLAG is 3, the same number as COLLECT_FRAGMENT_INDEX and NETTYPE_CMNET, so it only
     * has meaning where it is used.
     */
    public static final int SDK_PAY_FLAG = 3;
    
	//Fragment index
	public static final int HOME_FRAGMENT_INDEX = 0;
	public static final int BOOK_FRAGMENT_INDEX = 1;
	public static final int CATEGORY_FRAGMENT_INDEX = 2;
	public static final int COLLECT_FRAGMENT_INDEX = 3;
	/**
	 * The five tab indexes run from 0 to 4 with no gaps; a new tab would take index 5 to keep them
	 * contiguous.
	 */
	public static final int SETTING_FRAGMENT_INDEX = 4;
	
	//--list item size 
	public static final int LIST_ITEM_HEAD_SIZE = 120;
	
	// --nettype
	public static final int NETTYPE_WIFI = 0x01;
	/**
	 * Network types share numbers with other groups: 0x02 is also REFRESH and 0x01 is also
	 * BOOK_FRAGMENT_INDEX, so compare a value only against constants of its own group.
	 */
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;
	/**
	 * No connection is 0 and each connected type is nonzero, so a zero check separates offline
	 * from online.
	 */
	public static final int NETTYPE_NO = 0x00;
	
	// --list loading type
	public static final int REFRESH = 0x02;
	
	// 验证码错误次数
	public final static int LOGIN_NUMBER = 0x05;
	
	// 验证码时间
	public final static int LOGIN_TIME = 0x0A;
	
	// 搜索关键字最大长度
	public final static int MAX_LENGTH_SEARCH = 20;
	
	/**
	 * 留言最大长度
	 */
	public final static int MAX_LENGTH_WATCHER = 500;
	
	/**
	 * 通用最大长度
	 */
	public final static int MAX_LENGTH_CONTACT = 250;
	
	/**
	 * 摘要最大长度
	 */
	public final static int MAX_LENGTH_MSS = 4;
	
	/**
	 * 统一格式
	 */
	public final static String QUERY_FORMAT = "JSON";
	
	/**
	 * 统一加密方式
	 */
	public final static String QUERY_TYPE = "MD5";
	
	/**
	 * 统一access_tolen
	 */
	public final static String QUERY_ACCESS_TOLEN = "test";
	
	/**
	 * 统一secret_tolen
	 */
	public final static String QUERY_SECRET_TOLEN = "test.secret";
	
	/*
	 * 用户个人中心
	 */
	public final static int USER_PERSONAL_CENTER = 0xc8;
	
	/*
	 * 用户个人中心
	 */
	public final static int USER_PERSONAL_CENTER_UPLOAD = 0x5a;
	
	/**
	 * APP首页 美颜圣经
	 */
	public final static String DATA_BCLIST = "beautycanon.bclist";
	
	/**
	 * 城市列表
	 */
	public final static String DATA_CITY = "common.opencity.list";
	
	/**
	 * 推荐美发店铺 型号
	 */
	public final static String DATA_SHOPS = "beauty_parlor.recommend";
	
	/**
	 * 请求短信验证码
	 */
	public final static String DATA_SED = "common.sms.send";
	
	/**
	 * 注册类型
	 */
	public final static String DATA_TYPE = "register";
	
	// --用户admin begin
	/**
	 * 注册
	 */
	public final static String DATA_USER_REGISTER = "user.base.register";
	
	/**
	 * 第三方登录
	 */
	public final static String DATA_USER_LOGIN_THIRD = "user.base.login.third";
	
	/**
	 * 登录
	 */
	public final static String DATA_USER_LOGIN = "user.base.login";
	
	/**
	 * 修改密码
	 */
	public final static String DATA_USER_UPDATE_PASSWORD = "user.base.update.password";
	
	/**
	 * 修改用户信息
	 */
	public final static String DATA_MY_SETUSERINFO = "user.base.set";
	
	/**
	 * 用户个人中心
	 */
	public final static String DATA_MY_USERINFO = "user.base.get";
	
	/**
	 * 我的问题
	 */
	public final static String DATA_MY_QUESTION = "user.question.list";
	
	/**
	 * 收藏
	 */
	public final static String DATA_COOLENCT_LIST = "user.favorites.list";
	
	/**
	 * 收藏 修改
	 */
	public final static String DATA_COOLENCT_ADD = "user.favorites.add";
	
	/**
	 * 收藏 删除
	 */
	public final static String DATA_COOLENCT_DELETE = "user.favorites.delete";
	
	/**
	 * 消息 列表
	 */
	public final static String DATA_MY_MESSAGE = "user.message.list";
	
	/**
	 * 消息 清空列表
	 */
	public final static String DATA_MY_MESSAGE_CLEAR = "user.message.clear";
	
	/**
	 * 问我吧
	 */
	public final static String DATA_USERINFO = "user.his.get";
	
	/**
	 * 历史问题
	 */
	public final static String DATA_LISR = "user.hisquestion.list";
	
	/**
	 * 绑定手机号
	 */
	public final static String DATA_MOBILE = "update_mobile";
	
	/**
	 * 修改密码
	 */
	public final static String DATA_PASSWPRD = "update_password";
	
	/**
	 * 意见反馈
	 */
	public final static String DATA_BASE_FEEDBACK = "user.base.feedback";
	
	/**
	 * 绑定手机号
	 */
	public final static String DATA_BASE_MOBILE = "user.base.bind.mobile";
	
	/**
	 * 美容圣经列表
	 */
	public final static String DATA_CANON = "beautycanon.list";
	
	/**
	 * 美容圣经详情
	 */
	public final static String DATA_CANON_INFO = "beautycanon.info";
	
	/**
	 * 美容圣经详情 喜欢
	 */
	public final static String DATA_CANON_LIKE = "beautycanon.assist";
	
	/**
	 * 排行榜列表
	 */
	public final static String DATA_EADERBOARD = "activity.indexlist";
	
	/**
	 * 排行榜详情
	 */
	public final static String DATA_EADERBOARD_INFO = "activity.indexinfo";
	
	/**
	 * 排行榜投票
	 */
	public final static String DATA_INTRO = "user.activity.intro";
	
	/**
	 * 排行榜详情投票
	 */
	public final static String DATA_LIST = "user.activity.list";
	
	/**
	 * 问题详情
	 */
	public final static String DATA_QUESTION_INFO = "question.info";
	
	/**
	 * 问题列表
	 */
	public final static String DATA_QUESTION_LIST = "question.answer.list";
	
	/**
	 * 问题(我要问)
	 */
	public final static String DATA_QUESTION = "question.list";
	
	/**
	 * 问题(我要问添加)
	 */
	public final static String DATA_QUESTION_ADD = "question.add";
	
	/**
	 * 回答(添加)
	 */
	public final static String DATA_QUESTION_ANSWER_ADD = "question.answer.add";
	
	/**
	 * 回答(顶)
	 */
	public final static String DATA_QUESTION_ANSWER_FOLLOW = "question.answer.follow";
	
	/**
	 * 问题(提问添加)
	 */
	public final static String DATA_QUESTION_FOLLOW = "question.follow";
	
	/**
	 * 问题tag
	 */
	public final static String DATA_QUESTION_TAG_LIST = "question.tag.list";
	
	/**
	 * 美发评论总数
	 */
	public final static String DATA_PARLOR_LBS_TOTAL = "beauty_parlor.comment.total";
	
	/**
	 * 美发列表
	 */
	public final static String DATA_PARLOR_LBS_LIST = "beauty_parlor.lbs.list";
	
	/**
	 * 美发详情
	 */
	public final static String DATA_PARLOR_LBS_INFO = "beauty_parlor.info";
	
	/**
	 * 美发店铺详情历史评价列表
	 */
	public final static String DATA_PARLOR_LBS_COMMENT = "beauty_parlor.comment.list";
	
	/**
	 * 美发评论(添加历史评价)
	 */
	public final static String DATA_PARLOR_LBS_ADD = "beauty_parlor.comment.add";
	
	/**
	 * 美发店铺服务列表
	 */
	public final static String DATA_PARLOR_LBS_SERVICE_INFO = "beauty_parlor.service.info";
	
	
	/**
	 * 搜索问题列表
	 */
	public final static String DATA_SEARCH_QUESTION = "search.question";
	
	/**
	 * 搜索店铺列表
	 */
	public final static String DATA_SEARCH_PARLOR = "search.beauty_parlor";
	
	/**
	 * 热门搜索列表(包括热门搜索,搜索店铺)
	 */
	public final static String DATA_SEARCH_QUICK = "search.quick";
	
	/**
	 * 搜索美发项目列表(有缺员店铺)
	 */
	public final static String DATA_SEARCH_SERVICE = "search.beauty_parlor_service";
	
	/**
	 * 搜索活动(比赛)列表
	 */
	public final static String DATA_SEARCH_ACTIVITY = "search.activity";
	
	/**
	 *  生成订单
	 */
	public final static String DATA_ORDER_ADD = "user.order.add";
	
	/**
	 * 设置订单状态
	 */
	public final static String DATA_ORDER_SET_STATE = "user.order.set.state";
	
	/**
	 * 设置订单支付状态（极客订单）
	 */
	public final static String DATA_ORDER_STATE = "user.order.set.pay.state";
	
	/**
	 * 我的（极客）订单列表
	 */
	public final static String DATA_ORDER_MY = "user.order.my";
	
	/**
	 * 唤起微信订单
	 */
	public final static String APP_PAY_WEIXIN = "user.order.weixin.pay";
	
	/**
	 *  获取微信支付配置信息
	 */
	public final static String APP_PAY_CONFIG = "common.pay.config";
}
