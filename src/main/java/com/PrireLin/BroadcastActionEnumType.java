/*
 * Holds the action strings the app uses for its broadcast intents, plus the name of a permission,
 * as shared constants so that senders and receivers match on the same text.
 */
package com.PrireLin;

public class BroadcastActionEnumType {
    public static final String UPDATE_USER_INFO = "BROADCAST_UPDATE_USER_INFO";
    public static final String RELOAD_USER_INFO = "BROADCAST_RELOAD_USER_INFO";
    public static final String UPDATE_USER_LOGOUT = "BROADCAST_UPDATE_USER_LOGOUT";
    public static final String UPDATE_USER_AVATAR = "BROADCAST_UPDATE_USER_AVATAR";
    public static final String SETTING_RELOAD_USER_INFO = "BROADCAST_SETTING_RELOAD_USER_INFO";

    public static final String ADD_VOTED_GOODS_INFO = "BROADCAST_ADD_VOTED_GOODS_INFO";
    public static final String UPDATE_VOTED_GOODS_LIST = "BROADCAST_UPDATE_VOTED_GOODS_LIST";

    /**
     * CommentActivity sends this after the server accepts a comment, so a receiver can reload its
     * comment list.
     */
    public static final String RELOAD_COMMENT_LIST = "BROADCAST_RELOAD_COMMENT_LIST";
    public static final String TAOBAO_LOGIN_START = "TAOBAO_LOGIN_START";
    // signature permission (declared in the manifest) that guards the Taobao sign-in broadcast
    public static final String TAOBAO_LOGIN_PERMISSION = "com.PrireLin.permission.TAOBAO_LOGIN";
}
