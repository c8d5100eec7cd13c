/*
 * Holds shared keys and values for the chat code: intent extra names, the three conversation type
 * codes, message attribute names, and the message type tags that HxAtta compares eMMessageType
 * against.
 */
package com.valletia.easeui;

import com.valletia.mobile.user.UserCache;

public class EaseConstant {
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_CHAT_AT_MEMBER = "input_at_message";
    public static final String EXTRA_OTHER_NIKENAME = "nikeName";
    public static final String EXTRA_OTHER_HEADURL = "headUrl";
    public static final String EXTRA_DOCTOR_IMUSERNAME = "doctorImUsername";
    public static final String EXTRA_DOCTORSN = "doctorSn";
    // conversation type
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_CHAT_CALL = "is_chat_notifier";
    public static final String EXTRA_CHAT_ISDOCTOR = "1";
    public static final String MESSAGE_ATTR_AT_MSG = "remindEId";
    public static final String MESSAGE_ATTR_AT_All_MSG = "-1";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";

    public static final String GIFT = "GIFT";
    public static final String REVOKE = "REVOKE_FLAG";
    public static final String RECOMMEND_DOCTOR = "RECOMMEND_DOCTOR";

    /**
     * Not final, and computed once when the class is first initialized, so it keeps the access
     * token of the user cached at that moment. A null user from UserCache at that time fails class
     * initialization, and a null token yields "nullstatus".
     */
    public static String INTERCEPTNOTIFIER = UserCache.getUser().getAccessToken() + "status";
}
