/*
 * Holds compile-time constants shared across the app: dotted request names grouped by feature
 * (shop, favorites, search, rules, parlors, questions, user, orders, bookkeeping notes), fragment
 * indexes, text length limits, result and network codes, and two storage permission names. The
 * class has no methods and no state beyond these static finals. Its int and String constants are
 * inlined into callers at compile time, so changing a value requires rebuilding every class that
 * reads it.
 */
package com.brilezo.util;

public class Constants {

    /**
     * Every SMA value starts with shop., while the groups further down use prefixes such as user.,
     * question., note. and beauty_parlor.
     */
    public static final String  SMA_SERVICE = "shop.service.list";  //商家－－服务
    public static final String  SMA_SHOP_LIST = "shop.beautyparlor.list";//商家－－美容平台列表
    public static final String  SMA_SHOP = "shop.branch.list";  //商家－－分店列表
    public static final String  SMA_SHELVES = "shop.service.out";    //商家服务 - 上下架
    public static final String  SMA_SAATISTICS = "shop.manage.statistics";  //商家服务 - 数据统计
    public static final String  SMA_ADDED = "shop.service.modify";  //服务信息添加和修改
    public static final String  SMA_INERACTIVE_ADD = "shop.interactive.add"; //商家服务---提问问题添加
    public static final String  SMA_INERACTIVE_DELETE = "shop.interactive.delete"; //商家服务---提问问题删除
    public static final String  SMA_INERACTIVE_LIST = "shop.interactive.list"; //商家服务---提问问题列表

    /**
     * Home takes 0 and the others take 1 through 4, so the five indexes fill 0 to 4 without gaps
     * even though they are declared out of order.
     */
    public static final int BOOK_FRAGMENT_INDEX = 1;
    public static final int CATEGORY_FRAGMENT_INDEX = 2;
    public static final int COLLECT_FRAGMENT_INDEX = 3;
    public static final int SETTING_FRAGMENT_INDEX = 4;
    public static final int HOME_FRAGMENT_INDEX = 0;

    /**
     * The three commented maximums rise 30, 250, 500. TEL_PHONE_NUMBER_LENGTH is named as a length
     * of 11 rather than as a maximum.
     */
    public static final int PERSONNAL_SIGN_MAX_LENGTH = 30;// 个人签名的最大长度
    public static final int MAX_LENGTH_CONTACT = 250; //留言的最大长度
    public static final int MAX_LENGTH_CONTACT_FEED_BACK = 500;//意见反馈的最大长度
    public static final int MAX_LENGTH_SEARCH = 20;
    public static final int MAX_LENGTH_MSS = 4; // 服务热点
    public static final int TEL_PHONE_NUMBER_LENGTH = 11; //手机号码的长度
    public static final int MAX_LENGTH_WATCHER = 140;
    public static final int LIST_ITEM_HEAD_SIZE = 120;

    /**
     * These are four distinct codes, 0 to 3. They overlap numerically with the NETTYPE values, so
     * a code from one group cannot be told apart from the other by value alone.
     */
    public static final int FAILED = 0;
    public static final int SUCCESS = 1;
    public static final int REFRESH = 2;
    public static final int SDK_PAY_FLAG = 3;


    /**
     * The codes run 0 to 3 with no gaps. A check for any connection at all therefore reduces to a
     * comparison against NETTYPE_NO.
     */
    public static final int NETTYPE_NO = 0; //无网络
    public static final int NETTYPE_WIFI = 1; //wifi
    public static final int NETTYPE_CMWAP = 2; //cmwap
    public static final int NETTYPE_CMNET = 3; //cmnet

    public static final int LOGIN_NUMBER = 5; //登录页面的缓存的账号密码的长度

    public static final int LOGIN_TIME = 10; //登录倒计时的时间

    /**
     * The array holds exactly two permission names, written as literal strings equal to the
     * platform's Manifest.permission values.
     */
    public static final String[] permissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",  // 写SD卡权限，存缓存文件
            "android.permission.READ_EXTERNAL_STORAGE"};

    public static final int USER_PERSONAL_CENTER = 200; //添加个人信息页面，帐号的 添加
    public static final int USER_PERSONAL_CENTER_UPLOAD = 90; //上传头像

    public static final String QUERY_ACCESS_TOLEN = "test"; //测试接口的访问令牌
    public static final String QUERY_FORMAT = "JSON";  //返回格式 JSON
    public static final String QUERY_TYPE = "MD5"; //签名类型
    public static final String QUERY_SECRET_TOLEN = "test.secret"; //私钥

    ////////服务器的数据入口/////////////////////////////////////////////////////
    public static final String NET_DATA_ERROR = "数据加载失败";
    /**
     * Favorites add and delete share their strings with USER_ATTENTION and USER_CANCENL_ATTENTION
     * below. The duplicates are separate constants, so editing one value leaves the other
     * unchanged.
     */
    public static final String DATA_COOLENCT_ADD = "user.favorites.add";  //添加收藏
    public static final String DATA_COOLENCT_DELETE = "user.favorites.delete";  //取消收藏
    public static final String DATA_COOLENCT_LIST = "user.favorites.list";  //用户收藏列表

    /**
     * DATA_TYPE holds the single word register, unlike its dotted neighbours.
     */
    public static final String DATA_TYPE = "register"; //短信类型

    /**
     * The search names mix prefixes: DATA_SEARCH_PARLOR is app.index, not a search. name, so
     * grouping by prefix does not find it.
     */
    public static final String DATA_SEARCH_ACTIVITY = "search.activity"; //活动列表查找
    public static final String DATA_SEARCH_SERVICE = "search.beauty_parlor_service"; //美容服务列表查找
    public static final String DATA_SEARCH_PARLOR = "app.index"; //美容平台列表查找
    public static final String DATA_SEARCH_QUICK = "question.hotwords"; //发现至臻－快速提问－热点查找
    public static final String DATA_SEARCH_QUESTION = "search.question"; //发现至臻－问题查找

    public static final String DATA_CITY = "common.opencity.list"; //城市列表

    /**
     * DATA_CANON and DATA_BCLIST further down both list rules but hold different strings,
     * beautycanon.list and beautycanon.bclist.
     */
    public static final String DATA_CANON = "beautycanon.list";//美容规章列表
    public static final String DATA_CANON_INFO = "beautycanon.info";//美容规章详情
    public static final String DATA_CANON_LIKE = "beautycanon.assist";//美容规章点赞

    public static final String DATA_PARLOR_LBS_LIST = "beauty_parlor.lbs.list"; //美容平台列表
    public static final String DATA_PARLOR_LBS_INFO = "beauty_parlor.info";//美容平台详情
    public static final String DATA_PARLOR_LBS_TOTAL = "beauty_parlor.comment.total";//美容平台评论总数
    public static final String DATA_PARLOR_LBS_COMMENT = "beauty_parlor.comment.list";//美容平台评论列表
    public static final String DATA_PARLOR_LBS_ADD = "beauty_parlor.comment.add";//美容平台评论添加

    /**
     * Unlike DATA_PARLOR_LBS_LIST, this value ends in service.list, so the two are different
     * request names.
     */
    public static final String DATA_PARLOR_SERVICE_LIST = "beauty_parlor.service.list";
    public static final String DATA_PARLOR_LBS_SERVICE_INFO = "beauty_parlor.service.info"; //美容套餐详情

    public static final String DATA_SHOPS = "beauty_parlor.recommend"; //首页面板

    public static final String BEAUTY_PARLOR_INTERACTIVE_LIST = "beauty_parlor.interactive.list";//获取美容院文章列表
    public static final String DATA_EADERBOARD = "activity.indexlist";
    public static final String DATA_EADERBOARD_INFO = "activity.indexinfo";   //某个头榜的信息
    /**
     * These two use the underscore form update_password and update_mobile, with no dots. They
     * differ from DATA_USER_UPDATE_PASSWORD, which holds user.base.update.password.
     */
    public static final String DATA_PASSWPRD = "update_password";  //修改的密码
    public static final String DATA_MOBILE = "update_mobile";       //修改的手机号码

    public static final String USER_CANCENL_RESERVATION = "beauty_parlor.appointment";   //取消预约


    public static final String DATA_USER_LOGIN = "user.base.login";//用户登录
    public static final String DATA_USER_REGISTER = "user.base.register";//用户注册
    public static final String DATA_USER_LOGIN_THIRD  = "user.base.login.third";//用户第三方登陆
    public static final String DATA_USER_UPDATE_PASSWORD  = "user.base.update.password";//修改密码

    public static final String DATA_QUESTION  = "question.list";//发现至臻－问题列表
    public static final String DATA_QUESTION_INFO  = "question.info";// 发现至臻－问题详情
    public static final String DATA_QUESTION_TAG_LIST  = "question.tag.list";//发现至臻－话题列表
    public static final String DATA_QUESTION_FOLLOW  = "question.follow";//发现至臻－问题关注／取消关注
    /**
     * Despite the name, the value is question.answer.list, in the same group as
     * DATA_QUESTION_ANSWER_FOLLOW. DATA_QUESTION holds the plain question list.
     */
    public static final String DATA_QUESTION_LIST  = "question.answer.list";//发现至臻－问题答案列表
    public static final String DATA_QUESTION_ANSWER_FOLLOW  = "question.answer.follow";//发现至臻－答案赞／取消赞
    public static final String DATA_QUESTION_ADD  = "question.add";//发现至臻－提问
    public static final String DATA_QUESTION_ANSWER_ADD  = "question.answer.add";//解决方案


    public static final String DATA_INTRO_COMMENTS = "user.activity.comments";//美榜 点赞/取消赞
    public static final String DATA_INTRO_COMMENTS_LIST = "user.activity.getcomments";
    public static final String DATA_BCLIST = "beautycanon.bclist";//美容规章列表

    public static final  String  DATA_MY_USERINFO = "user.base.get";//读取我的个人信息
    public static final  String  DATA_MY_SETUSERINFO = "user.base.set"; //设置我的个人信息
    public static final  String  DATA_MY_ATTENTION = "user.base.myfollow";//我的关注列表

    public static final String  DATA_MY_QUESTION  = "user.question.list";//我的提问列表
    /**
     * user.myOrder is the only camel-case value here. DATA_ORDER_MY holds a separate string,
     * user.order.my.
     */
    public static final String   DATA_MY_BOOK_LIST  = "user.myOrder";//我的预约列表

    public static final String DATA_LIST = "user.activity.list";//美榜 活动列表
    public static final String DATA_INTRO = "user.activity.intro";//美榜  活动简介
    public static final String DATA_LISR = "user.hisquestion.list";//美榜 他问列表


    public static final String DATA_MY_MESSAGE = "user.message.list";//用户消息列表
    public static final String DATA_ORDER_MY = "user.order.my";  //我的订单
    public static final String DATA_ORDER_ADD = "user.order.add";  //用户发起预约
    public static final String DATA_MY_MESSAGE_CLEAR = "user.message.clear"; //清空用户消息

    public static final String   USER_ATTENTION  = "user.favorites.add";//添加关注
    public static final String   USER_CANCENL_ATTENTION  = "user.favorites.delete";//取消关注

    public static final String DATA_SED  = "common.sms.send";  //短信验证
    /**
     * Both order-state values start with user.order.set.; the payment one ends in pay.state and
     * the cancel one in plain state.
     */
    public static final String DATA_ORDER_SET_STATE  = "user.order.set.state";     //定单状态-取消定单
    public static final String DATA_ORDER_STATE  = "user.order.set.pay.state";     //定单状态-支付定单
    public static final String DATA_BASE_FEEDBACK  = "user.base.feedback";      //意见反馈

    public static final String APP_PAY_CONFIG  = "common.pay.config";  //支付宝
    public static final String APP_PAY_WEIXIN  = "user.order.weixin.pay";  //微信

    /**
     * The two bind values share the user.base.bind. prefix and end in setBasic and mobile, under
     * the mixed-case constant name DATA_BASE_MOBILE_modify for the second.
     */
    public static final String DATA_BASE_MOBILE = "user.base.bind.setBasic";

    public static final String DATA_BASE_MOBILE_modify = "user.base.bind.mobile";

    /**
     * 记账
     **/
    public static final String KEEP_A_RECORD = "note.accountbook.add";//记账
    /**
     * The note group covers inorout records and members, each with add, list, modify and delete.
     * The one extra is the detail list note.inoroutsec.list, whose constant is lower-case though
     * still static final.
     */
    public static final String NOTE_ADD_INOROUT  = "note.add.inorout";  //记录
    public static final String NOTE_INOROUT_LIST  = "note.inorout.list";  //列表
    public static final String note_inoroutsec_list = "note.inoroutsec.list";//详情列表
    public static final String NOTE_INOROUT_MODIFY  = "note.inorout.modify";  //修改
    public static final String NOTE_INOROUT_DELETE  = "note.inorout.delete";  //删除
    public static final String NOTE_MEMBER_LIST  = "note.member.list";  //成员列表
    public static final String NOTE_MEMBER_ADD  = "note.member.add";  //成员添加
    public static final String NOTE_MEMBER_MODIFY  = "note.member.modify";  //成员修改
    public static final String NOTE_MEMBER_DELETE  = "note.member.delete";  //成员删除

}
