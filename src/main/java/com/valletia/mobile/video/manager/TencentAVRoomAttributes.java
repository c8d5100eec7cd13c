package com.valletia.mobile.video.manager;

import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

/**
 * State of the current video call: the order (the cached user carrying the video order fields,
 * set by HttpVideo), the identifiers of both sides and the call state.
 */
public class TencentAVRoomAttributes {
    /**
     * "calling" (own invite sent), "invited" (invite received), "connected" or "disconnected".
     */
    public static String currentChatRoomState = "disconnected";
    public static User order;

    /** This user's video identifier: the login phone. */
    public static String getUserIdentifier() {
        return UserCache.getUser().getUsername();
    }

    /** The identifier of the order's doctor. */
    public static String getDoctorUserIdentifier() {
        return order == null ? null : order.getDoctorUsername();
    }

    /** The room (and IM group) id both sides derive from the order sn. */
    public static int getRoomId() {
        String orderSn = order == null ? null : order.getOrderSn();
        return orderSn == null ? 0 : orderSn.hashCode() & Integer.MAX_VALUE;
    }

    public static boolean isVideoIn() {
        return "calling".equals(currentChatRoomState) || "invited".equals(currentChatRoomState)
                || "connected".equals(currentChatRoomState);
    }
}
