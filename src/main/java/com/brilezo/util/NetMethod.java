/*
 * Holds only string constants, each a dot-separated name whose first segment sorts it into a
 * group: question, common, user, beautycanon or note. The class has no methods or state, so
 * callers just read these fields.
 */
package com.brilezo.util;

public class NetMethod {

    //最新提问
    public static final String QUESTION_LIST = "question.list";

    /**
     * Like every field here, this is a compile-time constant, so the compiler copies its value
     * into each caller; changing a value means recompiling the code that uses it.
     */
    public static final String QUESTION_ADD = "question.add";

    //对问题的追问
    public static final String QUESTION_RELATED = "question.answer.questionRelevant";

    //热门标签
    public static final String HOT_TAG = "common.hot.tag";

    //标签列表
    public static final String TAG_LIST = "common.tag.list";

    //专家列表
    public static final String EXPERT_LIST = "user.expertFollowList";

    //轮播图
    public static final String BANNER = "common.banner";

    //追问回答
    public static final String ANSWER_ASSIST = "question.answer.follow";

    //发布回复
    public static final String ADD_ANSWER = "question.answer.add";

    //追问专家回复
    public static final String ADD_EXPERT_ANSWER = "question.answer.addcomments";

    //提问详情
    public static final String QUESTION_INFO = "question.info";

    //网友分享回复
    public static final String QUESTION_FRIEND_ANSWER = "question.answer.list";

    //专家回复
    public static final String QUESTION_EXPERT_ANSWER = "question.answer.expertList";

    //关注用户
    public static final String FOLLOW_USER = "user.base.follow";

    //取消关注用户
    public static final String CANCEL_FOLLOW_USER = "user.base.unfollow";

    //收藏问题
    public static final String COLLECTION_QUESTION = "question.follow";

    //取消收藏问题
    public static final String CANCEL_COLLECTION_QUESTION = "question.unfollow";

    //举报
    public static final String MAKE_INFORM = "question.report";

    //专家资料
    public static final String EXPERT_DETAIL = "user.expertInfo";

    //专家问题列表
    public static final String QUESTION_EXPERT_LIST = "user.expertQuestionList";

    //美丽圣经
    public static final String KNOWLEDGE_LIST = "beautycanon.bclist";

    //美丽圣经详情
    public static final String KNOWLEDGE_DETAIL = "beautycanon.info";

    /**
     * These five share the note prefix, with accountbook or arrears as the second segment.
     */
    public final static String BILL = "note.accountbook.list";
    public final static String DEBT_LIST = "note.accountbook.arrears";
    public final static String CHART = "note.accountbook.chart";
    public final static String DELETE_BILL = "note.accountbook.delete";
    public final static String DEBT_PAY = "note.arrears.modify";
    /**
     * Shares the beautycanon prefix with KNOWLEDGE_LIST and KNOWLEDGE_DETAIL, although it is
     * declared after the note group.
     */
    public final static String KNOWLEDGE_ASSIST = "beautycanon.assist";
}
