/*
 * Translates fixed English status codes into Chinese display labels or small integer codes, and
 * for gender and relation also back again. Every method is a stateless chain of exact,
 * case-sensitive string comparisons. The label methods fall back to a default (male for gender,
 * the empty string for relation). Each int method returns -1 for null or empty input, 0 for an
 * unrecognised code and a positive number for a known one.
 */
package com.valletia.common.utils;

import android.text.TextUtils;

public class CodeToStringUtil {

    /**
     * 根据code获取性别
     */
    public static String getGender(String gender) {
        // Null or empty input yields the male label, the same as any code other than exactly
        // "female"; "Female" in another case also gives male.
        if (TextUtils.isEmpty(gender)) {
            return "男";
        }
        if ("female".equals(gender)) {
            return "女";
        } else {
            return "男";
        }
    }

    /**
     * 根据性别获取code
     */
    public static String getGenderCode(String gender) {
        // Only the exact female label maps to "female"; anything else, including null, yields
        // "male", so getGender(getGenderCode(x)) round-trips the two labels.
        if (TextUtils.isEmpty(gender)) {
            return "male";
        }
        if ("女".equals(gender)) {
            return "female";
        } else {
            return "male";
        }
    }

    /**
     * 根据code获取关系
     */
    public static String getRelationStatus(String relationStatus) {
        // Unknown and empty codes both give the empty string, so callers cannot tell them apart.
        if (TextUtils.isEmpty(relationStatus)) {
            return "";
        }
        if (relationStatus.equals("friend")) {
            return "朋友";
        } else if (relationStatus.equals("relatives")) {
            return "亲人";
        } else if (relationStatus.equals("yourself")) {
            return "本人";
        }
        return "";
    }

    /**
     * 根据关系获取code
     */
    public static String getRelationStatusCode(String relationStatus) {
        if (TextUtils.isEmpty(relationStatus)) {
            return "";
        }
        if (relationStatus.equals("朋友")) {
            return "friend";
        } else if (relationStatus.equals("亲人")) {
            return "relatives";
        } else if (relationStatus.equals("本人")) {
            return "yourself";
        }
        return "";
    }

    /**
     * 根据code获取付款状态
     */
    public static int getPaymentStatus(String paymentStatus) {
        // Known codes map in lifecycle order, for example "paid" to 3 and "refunded" to 5, while
        // "PAID" matches nothing and returns 0.
        if (TextUtils.isEmpty(paymentStatus)) {
            return -1;
        }
        if (paymentStatus.equals("unpaid")) {
            return 1;
        } else if (paymentStatus.equals("partialPayment")) {
            return 2;
        } else if (paymentStatus.equals("paid")) {
            return 3;
        } else if (paymentStatus.equals("partialRefunds")) {
            return 4;
        } else if (paymentStatus.equals("refunded")) {
            return 5;
        }
        return 0;
    }

    /**
     * 根据订单状态获取code
     */
    public static int getOrderStatus(String orderStatus) {
        if (TextUtils.isEmpty(orderStatus)) {
            return -1;
        }

        // Comparison is case-sensitive: "confirmed" returns 2, "Confirmed" returns 0.
        if (orderStatus.equals("unconfirmed")) {
            return 1;
        } else if (orderStatus.equals("confirmed")) {
            return 2;
        } else if (orderStatus.equals("completed")) {
            return 3;
        } else if (orderStatus.equals("cancelled")) {
            return 4;
        } else if (orderStatus.equals("uncompleted")) {
            return 5;
        } else if (orderStatus.equals("invalid")) {
            return 6;
        }
        return 0;
    }

    /**
     * 获取病症是否填写状态
     */
    public static int getMedicalRecordStatus(String medicalRecordStatus) {
        if (TextUtils.isEmpty(medicalRecordStatus)) {
            return -1;
        }
        if (medicalRecordStatus.equals("uncompleted")) {
            return 1;
        } else if (medicalRecordStatus.equals("completed")) {
            return 2;
        }

        return 0;
    }
    /**
     * 获取视频状态
     */
    public static int getVideoStatus(String videoStatus) {
        if (TextUtils.isEmpty(videoStatus)) {
            return -1;
        }
        // Codes are matched as written, all lower case with no separators, so "testedfailure"
        // returns 3.
        if (videoStatus.equals("untested")) {
            return 1;
        } else if (videoStatus.equals("testedcomplete")) {
            return 2;
        }else if (videoStatus.equals("testedfailure")){
            return 3;
        }else if (videoStatus.equals("videoalready")){
            return 4;
        }else if (videoStatus.equals("unvideo")){
            return 5;
        }else if (videoStatus.equals("videofailure")){
            return 6;
        }

        return 0;
    }

}
