/*
 * Static request helpers for the private-doctor and gift screens. Each builds a RequestParam with
 * string values and hands it, together with the caller's typed callback, to VolleyClient.post at
 * one of the endpoint URLs below. No method keeps state between calls. Only getPrivateDoctorDetail
 * adds the access token itself, and sendGiftPay packs its chat details into a JSON memo field.
 */
package com.valletia.mobile.inquiry.http;

import com.google.gson.Gson;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.mobile.inquiry.bean.RespAppGiftCreate;
import com.valletia.mobile.inquiry.bean.RespAppGiftList;
import com.valletia.mobile.inquiry.bean.RespAppGiftOrder;
import com.valletia.mobile.inquiry.bean.RespDoctorHomeList;
import com.valletia.mobile.inquiry.bean.RespGroupMember;
import com.valletia.mobile.shared.bean.RespDoctorDetail;
import com.valletia.mobile.user.UserCache;

import java.util.HashMap;

public class HttpInquiry extends VolleyClient {
    /**
     * Endpoint URLs, each built once from the shared HOST prefix when the class loads.
     */
    private static String home = HOST + "app/member/patient_private_doctor/home.do";
    private static String expertDetail = HOST + "app/member/patient_private_doctor/view.do";
    private static String applyDoctor = HOST + "app/member/patient_private_doctor/apply.do";
    private static String deleteDoctor = HOST + "app/member/patient_private_doctor/delete.do";
    private static String getGiftList = HOST + "app/member/gift/list.do";
    private static String getGiftInfo = HOST + "app/member/gift_order/info.do";
    private static String sendGiftPay = HOST + "app/member/gift_order/create.do";
    private static String patientList = HOST + "app/common/get_all_memberss_by_group_id.do";

    /**
     * Posts with an empty parameter set.
     */
    public static void getDoctor(final RespCallback<RespDoctorHomeList> resCallback) {
        RequestParam params = new RequestParam();
        VolleyClient.post(home, params, resCallback);
    }

    public static void getGroupMemberList(String chatgroupid,
            final RespCallback<RespGroupMember> respCallback) {
        RequestParam params = new RequestParam();
        params.put("chatgroupid", chatgroupid);
        VolleyClient.post(patientList, params, respCallback);
    }

    /**
     * 跳转到专属医生简介
     *
     * @param doctorSn
     * @param respCallback
     */
    public static void getPrivateDoctorDetail(String doctorSn,
            final RespCallback<RespDoctorDetail> respCallback) {
        RequestParam param = new RequestParam();
        // UserCache.getUser() is dereferenced directly, so a user must already be cached before
        // this is called.
        param.put("access_token", UserCache.getUser().getAccessToken());
        param.put("doctorPrivateSn", doctorSn);
        VolleyClient.post(expertDetail, param, respCallback);
    }

    public static void applyDoctor(String doctorPrivateSn, String realName, String phone,
            String unit, String intro, final RespCallback<BaseResp> respCallback) {
        RequestParam param = new RequestParam();
        param.put("doctorPrivateSn", doctorPrivateSn);
        param.put("realName", realName);
        param.put("phone", phone);
        param.put("unit", unit);
        param.put("intro", intro);
        VolleyClient.post(applyDoctor, param, respCallback);
    }

    public static void deleteDoctor(String doctorPrivateSn,
            final RespCallback<BaseResp> respCallback) {
        RequestParam param = new RequestParam();
        param.put("doctorPrivateSn", doctorPrivateSn);
        VolleyClient.post(deleteDoctor, param, respCallback);
    }

    public static void getGiftList(final RespCallback<RespAppGiftList> resCallback) {
        RequestParam params = new RequestParam();
        // The page number is fixed at "0", so only that one page is requested.
        params.put("pageNumber", "0");
        VolleyClient.post(getGiftList, params, resCallback);
    }

    public static void getGiftInfo(String doctorPrivateSn, String giftSn,
            final RespCallback<RespAppGiftOrder> resCallback) {
        RequestParam params = new RequestParam();
        params.put("doctorPrivateSn", doctorPrivateSn);
        params.put("giftSn", giftSn);
        // The quantity is fixed at "1" here and in sendGiftPay, so both requests describe a single
        // gift.
        params.put("quantity", "1");
        VolleyClient.post(getGiftInfo, params, resCallback);
    }

    /**
     * Builds the gift order request. The chat details (conversation type, target, message) travel
     * inside one memo string instead of as separate parameters. ext must not be null, and it is
     * modified in place: message, target and targetType are added to the caller's map, overwriting
     * any entries with those keys.
     */
    public static void sendGiftPay(String paymentMethodId, String doctorPrivateSn,
            String giftSn, String conversationType, String target, String message, HashMap ext,
            final RespCallback<RespAppGiftCreate> resCallback) {
        RequestParam params = new RequestParam();
        params.put("doctorPrivateSn", doctorPrivateSn);
        params.put("paymentMethodId", paymentMethodId);
        params.put("giftSn", giftSn);
        params.put("quantity", "1");
        HashMap map = new HashMap();
        map.put("targetType", conversationType);
        map.put("target", target);
        map.put("message", message);

        ext.put("message", message);
        ext.put("target", target);
        ext.put("targetType", conversationType);
        map.put("ext", ext);

        // Gson serialises the outer map with ext nested under "ext", e.g. memo =
        // {"targetType":T,"target":U,"message":M,"ext":{...,"message":M,"target":U,"targetType":T}}.
        // Key order within the JSON follows HashMap iteration and is not fixed.
        Gson gson = new Gson();
        params.put("memo", gson.toJson(map));
        VolleyClient.post(sendGiftPay, params, resCallback);
    }
}
