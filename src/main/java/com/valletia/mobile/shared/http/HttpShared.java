/*
 * Static request helpers for shared lookup data: regions, hospitals by region, departments, doctor
 * lists, and the version stamps of the region and department lists. Each method builds a fresh
 * RequestParam and fills in only the keys that endpoint takes. It then hands the endpoint URL, the
 * parameters and the typed callback to the inherited post. Results therefore reach the caller only
 * through that callback, and no state is kept between calls. The URLs are fixed strings prefixed
 * with the inherited HOST.
 */
package com.valletia.mobile.shared.http;

import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.mobile.shared.bean.DepartmentRespVersion;
import com.valletia.mobile.shared.bean.RespAllDoctorList;
import com.valletia.mobile.shared.bean.RespAppAreas;
import com.valletia.mobile.shared.bean.RespCityHospital;
import com.valletia.mobile.shared.bean.RespDepartment;
import com.valletia.mobile.shared.bean.RespExpert;
import com.valletia.mobile.shared.bean.RespVersion;
import com.valletia.mobile.user.UserCache;

public class HttpShared extends VolleyClient {
    /**
     * Every endpoint is HOST joined to a relative path, computed once when the class is
     * initialised, so each method reuses the same string.
     */
    private static String getDepartment = HOST + "app/common/departmentAllList.do";
    private static String getExpartDepartment = HOST + "app/common/get_doctor_department.do";
    private static String recommedExpert = HOST + "app/doctor/list.do";
    private static String get_areas = HOST + "app/common/get_areas.do";
    private static String get_expert_areas = HOST + "app/common/get_bsg_areas.do";
    private static String get_hospital_by_area = HOST + "app/common/get_hospital_by_area.do";
    private static String getPrivateDoctorList = HOST + "app/member/patient_private_doctor/list.do";
    private static String getAreasVersion = HOST + "app/common/get_bsg_areas_version.do";
    private static String getExpertAreasVersion = HOST + "app/common/get_bsg_areas_version.do";
    private static String getDepartmentVersion = HOST + "app/common/get_department_version.do";
    private static String getExpertDepartmentVersion = HOST + "app/common/get_doctor_department_version.do";

    /**
     * This is the only request here that carries the user's access token, which is read from
     * UserCache at call time; the hospital, department and page values go out exactly as given.
     */
    public static void getDoctorByHospital(String id, String departmentId, String pageNumber, RespCallback<RespExpert> resCallback) {
        RequestParam params = new RequestParam();
        params.put("access_token", UserCache.getUser().getAccessToken());
        params.put("hospitalId", id);
        params.put("departmentId", departmentId);
        params.put("pageNumber", pageNumber);
        post(recommedExpert, params, resCallback);
    }

    /**
     * Region lists take no parameters; the expert variant below differs only in its endpoint.
     */
    public static void getAreas(RespCallback<RespAppAreas> respCallback) {
        RequestParam params = new RequestParam();
        post(get_areas, params, respCallback);
    }

    public static void getExpertAreas(RespCallback<RespAppAreas> respCallback) {
        RequestParam params = new RequestParam();
        post(get_expert_areas, params, respCallback);
    }

    public static void getHispitals(String keyword, String pageNumber, String areaId, String flag, RespCallback<RespCityHospital> respCallback) {
        RequestParam param = new RequestParam();
        param.put("areaId", areaId);
        param.put("keyword", keyword);
        param.put("pageNumber", pageNumber);
        // Page size is fixed at 20 here, while the other paged calls send only a page number.
        param.put("pageSize", "20");
        param.put("flag", flag);
        post(get_hospital_by_area, param, respCallback);
    }

    public static void getDoctorPrivateList(String departmentId, String hospitalId, String keyword, String areaId, String pageNumber, RespCallback<RespAllDoctorList> respCallback) {
        RequestParam param = new RequestParam();
        param.put("departmentId", departmentId);
        // A hospitalId of "0" is sent as an empty string, e.g. "0" becomes "" while "15" goes out
        // unchanged; the other filters are passed through as given.
        param.put("hospitalId", hospitalId.equals("0") ? "" : hospitalId);
        param.put("pageNumber", pageNumber);
        param.put("keyword", keyword);
        param.put("areaId", areaId);

        post(getPrivateDoctorList, param, respCallback);
    }

    /**
     * Version checks post an empty parameter set and deliver a RespVersion or
     * DepartmentRespVersion through the callback.
     */
    public static void getCityVersion(RespCallback<RespVersion> resCallback) {
        RequestParam params = new RequestParam();
        post(getAreasVersion, params, resCallback);
    }

    public static void getExpertCityVersion(RespCallback<RespVersion> resCallback) {
        RequestParam params = new RequestParam();
        post(getExpertAreasVersion, params, resCallback);
    }

    public static void getDepartmentVersion(RespCallback<DepartmentRespVersion> resCallback) {
        RequestParam params = new RequestParam();
        post(getDepartmentVersion, params, resCallback);
    }

    public static void getExpertDepartmentVersion(RespCallback<DepartmentRespVersion> resCallback) {
        RequestParam params = new RequestParam();
        post(getExpertDepartmentVersion, params, resCallback);
    }

    public static void getDepartment(RespCallback<RespDepartment> resCallback) {
        RequestParam params = new RequestParam();
        post(getDepartment, params, resCallback);
    }

    public static void getExpartDepartment(RespCallback<RespDepartment> resCallback) {
        RequestParam params = new RequestParam();
        // The expert department list always sends fc set to "0", whereas the plain department list
        // sends no parameters.
        params.put("fc", "0");
        post(getExpartDepartment, params, resCallback);
    }

}
