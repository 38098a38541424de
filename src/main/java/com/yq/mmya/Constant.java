/*
 * Collects the app's shared constants in one place: string identifiers made of the package name
 * plus an uppercase suffix, and one integer. Every field is public static final, so callers read
 * each value directly through the class, with no instance needed.
 */
package com.yq.mmya;

public class Constant {
    /**
     * 邀请关系建立
     */
    public static final String SENDER_VIDEO_INVITE = "com.yq.mmya.SENDER_VIDEO_INVITE";
    /**
     * With the invite constant above, these make up the video invitation group. Each value ends
     * with its own field name after the package prefix, which keeps the four strings distinct.
     */
    public static final String RECEIVER_AGREE_VIDEO = "com.yq.mmya.RECEIVER_AGREE_VIDEO";
    public static final String SENDER_REFUSE_VIDEO = "com.yq.mmya.SENDER_REFUSE_VIDEO";
    public static final String RECEIVER_REFUSE_VIDEO = "com.yq.mmya.RECEIVER_REFUSE_VIDEO";

    // 向AvActivity传递房间号
    public static final String EXTRA_BUNDLE = "com.yq.mmya.EXTRA_BUNDLE";
    public static final String ROOM_ID = "com.yq.mmya.ROOM_ID";

    // 该通知需要跳转到评论页
    public static final String NEED_EVALUATE = "com.yq.mmya.NEED_EVALUATE";

    /**
     * This is the only int constant here; every other field is a String.
     */
    public static final int VIDEO_CLOSE = 1000;
    //退出Av界面
    public static final String QUIT_VIDEO = "com.yq.mmya.QUIT_VIDEO";

    // 充值完成通知
    public static final String RECHARGE_SUCCESS = "com.yq.mmya.RECHARGE_SUCCESS";
    // 余额不足,需要充值
    public static final String COIN_UNENOUGH = "com.yq.mmya.COIN_UNENOUGH";

    public static final String CREATE_MORRA = "com.yq.mmya.CREATE_MORRA";
    public static final String MORRA_RESULT = "com.yq.mmya.MORRA_RESULT";

    // 新信息到来
    public static final String NEW_MESSAGE = "com.yq.mmya.NEW_MESSAGE";
    // 被强制下线
    public static final String FORCEOFFLINE = "com.yq.mmya.FORCEOFFLINE";
    // 登陆过期
    public static final String USERSIGEXPIRED = "com.yq.mmya.USERSIGEXPIRED";

    /**
     * Unlike the other identifiers, these two put the suffix straight after the package name with
     * no dot. Code matching them must use these exact values rather than building them from
     * PACKAGE plus a dot.
     */
    public static final String CONNECT_SUCC = "com.yq.mmyaCONNECT_SUCC";
    public static final String CONNECT_FAIL = "com.yq.mmyaCONNECT_FAIL";

    public static final String AV_CHAT_SUCCESS = "com.yq.mmya.AV_CHAT_SUCCESS";

    public static final String AV_CHAT_GET = "com.yq.mmya.AV_CHAT_GET";

    // 礼物
    public static final String AV_CHAT_GIFT_GET = "com.yq.mmya.AV_CHAT_GIFT_GET";

    // 包名
    public static final String PACKAGE = "com.yq.mmya";

    //一级模式推送广播
    public static final String NOTIFICATION = "com.yq.mmya.NOTIFICATION";

    //刷新个人信息
    public static final String REFRESH_USERINFO = "com.yq.mmya.REFRESH_USERINFO";
    public static final String REFRESH_MAIN_GIRL = "com.yq.mmya.REFRESH_MAIN_GIRL";

    //结束游戏
    public static final String FINISH_GAME = "com.yq.mmya.FINISH_GAME";


    // 接收群消息
    public static final String RECEIVE_GROUP_MESSAGE = "com.yq.mmya.RECEIVE_GROUP_MESSAGE";

    //用于群主踢用户推送
    public static final String RECEIVE_GROUP_MESSAGE_KICK = "com.yq.mmya.RECEIVE_GROUP_MESSAGE_KICK";


    /**
     * LOGIN_SUCCES has the same spelling in its field name and its value, so references must use
     * it exactly as written.
     */
    public static final String LOGIN_SUCCES = "com.yq.mmya.LOGIN_SUCCES";
    public static final String LOGIN_FAIL = "com.yq.mmya.LOGIN_FAIL";

    public static final String NEED_UPDATE_USER_INFO = "com.yq.mmya.NEED_UPDATE_USER_INFO";

    public static final String WEALTH_REFRESH = "com.yq.mmya.WEALTH_REFRESH";

    /**
     * 主界面换人
     */
    public static final String CHANGE_MAIN = "com.yq.mmya.CHANGE_MAIN";
    /**
     * 主界面变换按钮文字
     */
    public static final String CHANGE_MAIN_AUTH_BTN = "com.yq.mmya.CHANGE_MAIN_AUTH_BTN";

    //被冻结了
    public static final String FREEZE = "com.yq.mmya.FREEZE";


}
