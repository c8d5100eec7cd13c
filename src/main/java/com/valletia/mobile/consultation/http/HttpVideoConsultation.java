/*
 * Sends the app's video consultation requests to its server. These cover department and doctor
 * lists, following doctors, booking times, orders and payment, applications for extra
 * appointments, and medical records with their images. Each static method builds a new
 * RequestParam, adds its arguments under fixed keys, and passes it with one URL constant and the
 * caller's typed callback to the inherited post, or to get in one case. Results reach the caller
 * only through that callback. Every URL constant is HOST plus a path except UPLOAD, which takes
 * Config.uplodFiles. The paired build and create order methods call separate endpoints, but the
 * code here does not make callers use them in any order.
 */
package com.valletia.mobile.consultation.http;

import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.mobile.common.Config;
import com.valletia.mobile.consultation.bean.AppMedicalRecord;
import com.valletia.mobile.consultation.bean.RespAppOrder;
import com.valletia.mobile.consultation.bean.RespBookTime;
import com.valletia.mobile.consultation.bean.RespCaseDetail;
import com.valletia.mobile.consultation.bean.RespDectorInfo;
import com.valletia.mobile.consultation.bean.RespDoctorClass;
import com.valletia.mobile.consultation.bean.RespDoctorType;
import com.valletia.mobile.consultation.bean.RespMedicalRecord;
import com.valletia.mobile.consultation.bean.RespOrder;
import com.valletia.mobile.consultation.bean.RespPay;
import com.valletia.mobile.user.UserCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 视频问诊 的网络请求类
 */
public class HttpVideoConsultation extends VolleyClient {
	
	/**
	 * 科室分类列表
	 */
	public static String DEPARTMENTLIST = HOST+"app/common/departmentList.do";
	
	/**
	 * 获取医院下医生列表
	 */
	public static String GETDOCTORLIST = HOST+"app/doctor/list.do";
	
	/**
	 * 推荐专家列表
	 */
	private static String RECOMMEDDOCTOREXPERT = HOST+"app/doctor/doctor_list.do";
	
	/**
	 * 获取医生信息
	 */
	public static String DECTORINFO = HOST+"app/member/favorite/view.do";
	
	/**
	 * 加关注
	 */
	public static String ATTENTION_DOCTOR = HOST+"app/member/favorite/add.do";
	
	/**
	 * 取关
	 */
	public static String CANCEL_ATTENTION_DOCTOR = HOST+"app/member/favorite/delete.do";
	
	/**
	 * 增号申请
	 */
	public static String GET_APPLY_PLUS_NUMBER = HOST+"/app/member/plus_apply/apply_v2.do";

	
	
	/**
	 * 获取就诊时间
	 */
	public static String GET_SUBSCRIBE_TIME = HOST+"app/doctor/agreed_time.do";
	
	/**
	 * 查看未支付的订单
	 */
	public static String VIEW_UNPAY_ORDER = HOST+"app/member/order/view_unpaid.do";
	
	/**
	 * 立即预约 确认订单
	 */
	public static String URL_CONFIRM_ORDER = HOST+"app/member/order/build.do";
	
	/**
	 * 立即预约 支付
	 */
	public static String URL_IMMEDIATE_PAYMENT = HOST+"app/member/order/create.do";
	
	
	/**
	 * 增号申请 确认订单
	 */
	public static String URL_PLUSSIGN_CONFIRM_ORDER = HOST+"app/member/order/build_plus.do";
	
	/**
	 * 增号申请 支付
	 */
	public static String URL_PLUSSIGN_PAY = HOST+"app/member/order/create_plus.do";
	
	
	/**
	 * 判断有没有病历
	 */
	public static String URL_HAS_CASE = HOST+"app/member/medical_record/isexitmr.do";
	
	/**
	 * 取消订单
	 */
	public static String CANCELORDER = HOST+"app/member/order/cancel.do";
	
	
	/**
	 * 上传文件
	 */
	public static String UPLOAD = Config.uplodFiles;
	
	/**
	 * 添加 修改病历
	 */
	public static String ADDCASE = HOST+"app/member/medical_record/save.do";

	/**
	 * 删除病历图片
	 */
	public static String DELETEIMG = HOST+"app/member/medical_record/delete_image.do"; 
	
	/**
	 * 保存病历图片
	 */
	private static String SAVE_IMAGE = HOST+"app/member/medical_record/save_image.do";
	
	
	/**
	 * 获取病历列表
	 */
	private static String URL_GET_CASE = HOST+"app/member/medical_record/list.do";
	
	/**
	 * 获取预约订单列表
	 */
	private static String URL_GET_SUBSCRIBE = HOST+"app/member/order/list.do";
	
	/**
	 * 获取病历详情
	 */
	private static String URL_VIEW_CASE_DETAIL = HOST+"app/member/order/order_medical_record.do";
	
	/**
	 * 修改视频状态
	 */
	private static String URL_UPDATE_VIDEO_STATUS = HOST+"app/member/order/update_video_status.do";
	
	/**
	 * 验证订单支付
	 */
	private static String URL_VERIFY_ORDER_PAY = HOST+"app/member/order/verify_order_pay.do";
	
	
	
	
	/**
	 * 获取科室数据
	 * 
	 * @param resCallback
	 */
	public static void getdepartmentList(
			RespCallback<RespDoctorType> resCallback) {

		// UserCache.getUser() must return a user here, or the access token lookup throws a
		// NullPointerException before any request is sent; the same precondition holds for every
		// method that reads the cached token.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());

		post(DEPARTMENTLIST, params, resCallback);

	}
	
	
	/**
	 * 获取 推荐专家列表 搜索医生列表
	 * 
	 * @param hospitalId
	 * @param departmentId
	 * @param pageNumber
	 * @param areaId
	 * @param actionType
	 *            0 为医生列表, 其他为推荐专家列表
	 * @param resCallback
	 */
	public static void getDoctorByHospital(String hospitalId, String departmentId, String pageNumber, String areaId,int actionType,
			RespCallback<RespDoctorClass> resCallback) {

		// No access token is added here, unlike most methods in this class, so this list request
		// carries only the four filter and paging values.
		RequestParam params = new RequestParam();
		params.put("departmentId", departmentId);
		params.put("areaId", areaId);
		params.put("hospitalId", hospitalId);
		params.put("pageNumber",pageNumber);
		
		// Only an actionType of exactly 0 selects the hospital doctor list; any other value, such
		// as 1 or -1, goes to the recommended expert endpoint with the same four parameters.
		if (actionType == 0) {
			post(GETDOCTORLIST, params, resCallback);
		} else {
			post(RECOMMEDDOCTOREXPERT, params, resCallback);
		}
		

	}
	
	
	/**
	 * 获取医生信息
	 * @param doctorSn
	 * @param resCallback
	 */
	public static void getDoctorInfo(String doctorSn, RespCallback<RespDectorInfo> resCallback){
		// The doctor is identified by doctorSn; the typed RespDectorInfo callback receives the
		// parsed result.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("doctorSn", doctorSn);
		post(DECTORINFO, params, resCallback);
	}
	
	
	/**
	 * 添加关注
	 * @param doctorSn
	 * @param resCallback
	 */
	public static void PostattentionDoctor(String doctorSn, RespCallback<BaseResp> resCallback){
		// Follow and unfollow build identical parameters and differ only in the URL, so the server
		// decides the action from the endpoint alone.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("doctorSn", doctorSn);
		post(ATTENTION_DOCTOR, params, resCallback);
	}
	
	
	/**
	 * 取关
	 * @param doctorSn
	 * @param resCallback
	 */
	public static void PostcancelAttentionDoctor(String doctorSn, RespCallback<BaseResp> resCallback){
		// Same parameters as PostattentionDoctor; only CANCEL_ATTENTION_DOCTOR tells the server to
		// remove the follow.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("doctorSn", doctorSn);
		post(CANCEL_ATTENTION_DOCTOR, params, resCallback);
	}
	
	
	/**
	 * 增号申请
	 * 
	 * @param doctorSn
	 *            医生编号
	 * @param name
	 *            姓名
	 * @param phone
	 *            电话
	 * @param applyCase
	 *            申请信息
	 * @param resCallback
	 */
	public static void getApplyPlus(String doctorSn, String name,
			String phone, String applyCase, RespCallback<BaseResp> resCallback) {
		// Unlike the other methods, this one sends through get and passes the URL a second time as
		// the fourth argument. The caller's name, phone and application text are sent as
		// memberName, memberMobile and applyInfo.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("doctorSn", doctorSn);
		params.put("memberName", name);
		params.put("memberMobile", phone);
		params.put("applyInfo", applyCase);

		get(GET_APPLY_PLUS_NUMBER, params, resCallback,
				GET_APPLY_PLUS_NUMBER);
	}
	
	
	/**
	 * 获取就诊时间
	 * 
	 * @param doctorSn
	 * @param pageNumber
	 * @param resCallback
	 */
	public static void getSubscribeTime(String doctorSn, String pageNumber,
			RespCallback<RespBookTime> resCallback) {

		// pageNumber is sent as the caller passes it, as a string, so callers choose the paging
		// start and step.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("doctorSn", doctorSn);
		params.put("pageNumber", pageNumber);
		post(GET_SUBSCRIBE_TIME, params, resCallback);

	}
	
	/**
	 * 查看未支付的订单
	 * @param resCallback
	 */
	public static void viewUnpayOrder(
			RespCallback<RespAppOrder> resCallback) {
		// Only the token is sent, so the server picks the unpaid order from the user alone.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		post(VIEW_UNPAY_ORDER, params, resCallback);

	}
	
	/**
	 * 取消订单
	 * 
	 * @param resCallback
	 */
	public static void cancelpayOrder(RespCallback<BaseResp> resCallback) {

		// No order number is passed; as with viewUnpayOrder, the request carries only the token,
		// and the server works out which order from the user.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		post(CANCELORDER, params, resCallback);

	}
	
	
	/**
	 * 立即预约确认订单
	 * @param doctorSn
	 * @param doctorAgreedTimeId
	 * @param resCallback
	 */
	public static void buildOrder(String doctorSn,
			String doctorAgreedTimeId, RespCallback<RespAppOrder> resCallback){
		
		// This build step and createOrder send the same four keys to different endpoints. Here the
		// caller supplies only the doctor and the time slot.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("doctorSn", doctorSn);
		params.put("doctorAgreedTimeId", doctorAgreedTimeId);
		// paymentMethodId and code are fixed to "1" and an empty string here, while createOrder
		// takes both from its caller.
		params.put("paymentMethodId", "1");
		params.put("code", "");
		post(URL_CONFIRM_ORDER, params, resCallback);

	}
	
	
	/**
	 * 立即预约 支付
	 * 
	 * @param doctorSn
	 * @param doctorAgreedTimeId
	 * @param paymentMethodId
	 * @param code
	 * @param resCallback
	 */
	public static void createOrder(String doctorSn, String doctorAgreedTimeId,
			String paymentMethodId, String code,
			RespCallback<RespPay> resCallback) {

		// The doctorSn and doctorAgreedTimeId passed here must match those used in buildOrder if
		// the caller wants the paid order to be for the slot it confirmed; nothing in this class
		// checks that they match.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("doctorSn", doctorSn);
		params.put("doctorAgreedTimeId", doctorAgreedTimeId);
		params.put("paymentMethodId", paymentMethodId);
		params.put("code", code);
		post(URL_IMMEDIATE_PAYMENT, params, resCallback);

	}
	
	
	/**
	 * 增号申请确认订单
	 * @param doctorSn
	 * @param day
	 * @param resCallback
	 */
	public static void buildPlusOrder(String doctorSn,
			String day, RespCallback<RespAppOrder> resCallback){
			
					// This mirrors buildOrder but sends a day instead of a time slot id, and it
					// fixes paymentMethodId to "1" and code to an empty string in the same way.
					RequestParam params = new RequestParam();
					params.put("access_token", UserCache.getUser().getAccessToken());
					params.put("doctorSn", doctorSn);
					params.put("day", day);
					params.put("paymentMethodId", "1");
					params.put("code", "");
					post(URL_PLUSSIGN_CONFIRM_ORDER, params, resCallback);


	}
	
	/**
	 * 增号申请 支付
	 * @param access_token
	 * @param doctorSn
	 * @param day
	 * @param paymentMethodId
	 * @param code
	 * @param otherDoctorSn
	 * @param resCallback
	 */
	public static void createPlusOrder(String access_token,String doctorSn, String day,
			String paymentMethodId, String code,String otherDoctorSn,
			RespCallback<RespAppOrder> resCallback) {

		// The token comes from the caller's access_token argument, not from UserCache, so this is
		// the one order call that works without a cached user. otherDoctorSn is sent alongside the
		// buildPlusOrder fields.
		RequestParam params = new RequestParam();
		params.put("access_token", access_token);
		params.put("doctorSn", doctorSn);
		params.put("day", day);
		params.put("paymentMethodId", paymentMethodId);
		params.put("code", code);
		params.put("otherDoctorSn", otherDoctorSn);
		post(URL_PLUSSIGN_PAY, params, resCallback);

	}
	
	
	
	/**
	 * 判断是否有病历
	 * 
	 * @param resCallback
	 */
	public static void hasCase(
			RespCallback<BaseResp> resCallback) {
		// The answer comes back as a plain BaseResp, so the caller reads whether a record exists
		// from the fields of that base response.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		post(URL_HAS_CASE, params, resCallback);
	}
	
	
	
	/**
	 * 添加病历
	 * 
	 * @param appMedicalRecord
	 * @param orderSn
	 * @param operate
	 *            操作符号(相当于前缀)
	 * @param nowtime
	 * @param resCallback
	 */
	public static void addCase(AppMedicalRecord appMedicalRecord,
			String orderSn, String operate, String nowtime,
			RespCallback<RespCaseDetail> resCallback) {
		// Every field of the record is read through its getter and sent under a fixed key. A null
		// appMedicalRecord throws a NullPointerException at the first getter, before anything is
		// sent.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());

		params.put("name", appMedicalRecord.getName());
		params.put("age", appMedicalRecord.getAge());
		params.put("city", appMedicalRecord.getCity());
		params.put("descript", appMedicalRecord.getDescript());
		params.put("gender", appMedicalRecord.getGender());
		params.put("relation", appMedicalRecord.getRelation());
		params.put("orderSn", orderSn);
		params.put("medicalRecordId", appMedicalRecord.getMedicalRecordId());
		params.put("operate", operate);
		params.put("medicalRecordType",
				appMedicalRecord.getMedicalRecordType());

		// nowtime is sent as timeSign together with the caller's operate value, so two saves of
		// the same record can be told apart by these two fields.
		params.put("timeSign", nowtime);
		
		post(ADDCASE, params, resCallback);
	}
	
	


	/**
	 * 删除病历图片
	 * 
	 * @param medicalRecordImageId
	 * @param resCallback
	 */
	public static void delCaseImg(String medicalRecordImageId,
			RespCallback<RespCaseDetail> resCallback) {

		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("medicalRecordImageId", medicalRecordImageId);
		post(DELETEIMG, params, resCallback);

	}
	
	
	
	/**
	 * 保存病历图片
	 * 
	 * @param hashMap
	 *            额外的请求参数
	 * @param medicalRecordId
	 *            病历id
	 * @param position
	 *            图片位置
	 * @param name
	 *            图片名称
	 * @param resCallback
	 */
	public static void addCaseImg(HashMap<String, String> hashMap,
			String medicalRecordId, String position, String name,
			RespCallback<RespCaseDetail> resCallback) {

		// The fixed fields go in first, and the caller's extra entries follow in the loop below.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());

		params.put("medicalRecordId", medicalRecordId);
		
		params.put("position", position);
		params.put("name", name);

		// The map's own iteration order decides the order of the extra entries. A key that repeats
		// access_token, medicalRecordId, position or name is put a second time, and
		// RequestParam.put decides what then happens. A null hashMap throws a NullPointerException
		// here.
		Set<String> keys = hashMap.keySet();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			String key = (String) i.next();
			String value = hashMap.get(key);
			params.put(key, value);
		}
		post(SAVE_IMAGE, params, resCallback);
	}

	
	/**
	 * 获取病历列表
	 * @param resCallback
	 */
	public static void getCase(
			RespCallback<RespMedicalRecord> resCallback) {

		// Only the token is sent, so the list returned is the full record list for the cached
		// user; no paging value is passed.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		post(URL_GET_CASE, params, resCallback);

	}
	
	
	/**
	 * 获取预约订单列表
	 * @param direction
	 * @param pageNumber
	 * @param resCallback
	 */
	public static void getSubscribe(String direction,
			String pageNumber, RespCallback<RespOrder> resCallback) {

				// direction and pageNumber are sent as plain strings; this class does not limit
				// their values.
				RequestParam params = new RequestParam();
				params.put("access_token", UserCache.getUser().getAccessToken());
				params.put("direction", direction);
				params.put("pageNumber", pageNumber);
				post(URL_GET_SUBSCRIBE, params, resCallback);

	}
	
	/**
	 * 查看病案详情
	 * @param sn
	 * @param resCallback
	 */
	public static void getCaseDetail(String sn,
			RespCallback<RespCaseDetail> resCallback) {
		// The order is looked up by sn, and the reply is parsed as the same RespCaseDetail type
		// that addCase and the image calls use.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("sn", sn);
		post(URL_VIEW_CASE_DETAIL, params, resCallback);

	}
	
	
	/**
	 * 修改视频状态
	 * @param sn
	 * @param videoStatusSymbol
	 * @param callback
	 */
	public static void updateVideoStatus(String sn, String videoStatusSymbol,
			RespCallback<BaseResp> callback) {
		// videoStatusSymbol is sent as given, so callers must pass a value the server accepts;
		// nothing here checks it.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("sn", sn);
		params.put("videoStatusSymbol", videoStatusSymbol);
		post(URL_UPDATE_VIDEO_STATUS, params, callback);

	}
	
	/**
	 * 验证支付
	 * @param orderSn
	 * @param paymentMethodId
	 * @param resCallback
	 */
	public static void verifyOrderPay(String orderSn, String paymentMethodId,
			RespCallback<RespPay> resCallback) {
		// Payment is checked by orderSn and paymentMethodId, and the reply is parsed as RespPay,
		// the type that createOrder also uses.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("orderSn", orderSn);
		params.put("paymentMethodId", paymentMethodId);
		post(URL_VERIFY_ORDER_PAY, params, resCallback);
	}
	
	
	
	/**
	 * This URL is declared next to its only use, and like the other paths it is built from HOST
	 * when the class is loaded.
	 */
	private static String URL_DEL_CASE = HOST+"app/member/medical_record/delete.do";

	/**
	 * 删除病案
	 * @param id
	 * @param resCallback
	 */
	public static void delCase(String id, RespCallback<BaseResp> resCallback){
		
		// The record is sent under the key "id", while the other record calls in this class use
		// medicalRecordId.
		RequestParam params = new RequestParam();
		params.put("access_token", UserCache.getUser().getAccessToken());
		params.put("id", id);
		post(URL_DEL_CASE, params, resCallback);
		
	}

}
