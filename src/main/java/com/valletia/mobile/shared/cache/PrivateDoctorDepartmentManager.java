/*
 * Caches a flat department list in the "departmentListHelper" preference store, and refetches it
 * when the server's department version differs from the stored one. The version check hands the
 * new version to the download through the static pendingVersion field rather than a parameter, and
 * the download writes and clears that field once the list arrives. Downloaded lists go to the
 * caller directly and are stored afterwards. Matching versions read the cache, and an empty cache
 * read downloads as well.
 */
package com.valletia.mobile.shared.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.GsonUtil;
import com.valletia.common.utils.PreferenceUtil;
import com.valletia.mobile.consultation.bean.DepartmentListBean;
import com.valletia.mobile.shared.bean.DepartmentRespVersion;
import com.valletia.mobile.shared.bean.RespDepartment;
import com.valletia.mobile.shared.http.HttpShared;

import java.util.List;

public class PrivateDoctorDepartmentManager {
    private static String TAG = PrivateDoctorDepartmentManager.class.getSimpleName();
    private static PreferenceUtil mPreference;
    private static Byte[] lock = new Byte[0];
    /**
     * Set by the version check just before a download and cleared by the download that writes it.
     * Because the field is shared, a download writes whatever version is pending when its response
     * arrives.
     */
    private static String pendingVersion;
    private static String CACHENAME = "departmentListHelper";
    private static String DEPARTMENTVERSION = "departmentVersion";
    private static String DEPARTMENTDATALIST = "departmentDataList";

    private PrivateDoctorDepartmentManager() {

    }

    public static void init() {
        getDepartmentListFromCache(null);
    }

    /**
     * Takes no version argument and relies on pendingVersion, which is null when reached from the
     * cache fallback unless an earlier download is still pending.
     */
    private static void getDepartmentListFromServer(final ResultCallback<List<DepartmentListBean>> listResultCallback) {
        HttpShared.getDepartment(new RespCallback<RespDepartment>(RespDepartment.class) {

            @Override
            public void onProcessSuccess(RespDepartment result) {
                // Reads getDepartmentList, not the getAppDepartmentSimples list that the expert
                // manager uses.
                if (result != null && result.getDepartmentList() != null) {
                    if (listResultCallback != null) {
                        // The caller gets the server list before it is stored.
                        listResultCallback.onResult(result.getDepartmentList());
                    }
                    setDepartmentList(result.getDepartmentList());
                    if (pendingVersion != null) {
                        // Writing and then clearing keeps a later download from saving the same
                        // version again.
                        setVersion(pendingVersion);
                        pendingVersion = null;
                    }
                }
            }
        });
    }

    /**
     * 获取科室列表，版本一致时读取缓存，否则从服务器获取
     */
    public static void getDepartmentListFromCache(final ResultCallback<List<DepartmentListBean>> listResultCallback) {


        // A missing response, a missing version, no stored version or a different version all
        // refetch. The version is saved only once the list has been received.
        HttpShared.getDepartmentVersion(new RespCallback<DepartmentRespVersion>(DepartmentRespVersion.class) {

            @Override
            public void onProcessSuccess(DepartmentRespVersion result) {
                String lastVersion = getDepartmentPreference().get(DEPARTMENTVERSION);
                if (result == null || result.getVersion() == null || TextUtils.isEmpty(lastVersion) || !lastVersion.equals(result.getVersion())) {
                    // Cleared first, so a response with no usable version leaves nothing to be
                    // saved.
                    pendingVersion = null;
                    if (result != null && result.getVersion() != null && !TextUtils.isEmpty(result.getVersion())) {
                        pendingVersion = result.getVersion();
                    }
                    getDepartmentListFromServer(listResultCallback);
                } else {
                    if (listResultCallback != null) {
                        // With matching versions and no caller, nothing is read.
                        new GetDepartmentListFromCacheTask(listResultCallback).execute();
                    }

                }
            }
        });
    }

    private static class GetDepartmentListFromCacheTask extends AsyncTask<Context, Integer, List<DepartmentListBean>> {

        private ResultCallback<List<DepartmentListBean>> resultCallback;

        public GetDepartmentListFromCacheTask(ResultCallback<List<DepartmentListBean>> resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        protected List<DepartmentListBean> doInBackground(Context... params) {
            // Returns the parsed stored list unchanged.
            return GsonUtil.strToList(getDepartmentPreference().get(DEPARTMENTDATALIST), new TypeToken<List<DepartmentListBean>>() {
            }.getType());
        }

        @Override
        protected void onPostExecute(List<DepartmentListBean> departmentList) {
            super.onPostExecute(departmentList);

            // Null or empty falls back to a download. resultCallback is non-null here since the
            // task starts only for a caller.
            if (departmentList == null || departmentList.isEmpty()) {
                getDepartmentListFromServer(resultCallback);
            } else {
                resultCallback.onResult(departmentList);
            }

        }
    }


    private static void setDepartmentList(List<DepartmentListBean> departmentList) {
        new StoreDepartmentInCacheTask(departmentList).execute();
    }

    private static class StoreDepartmentInCacheTask extends AsyncTask<Context, Integer, List<DepartmentListBean>> {

        private List<DepartmentListBean> departmentList;

        public StoreDepartmentInCacheTask(List<DepartmentListBean> departmentList) {
            this.departmentList = departmentList;
        }


        @Override
        protected List<DepartmentListBean> doInBackground(Context... params) {
            // Serialized and written off the main thread; nothing reports when the write ends.
            getDepartmentPreference().set(DEPARTMENTDATALIST, GsonUtil.objectToString(departmentList));
            return null;
        }

    }


    private static void setVersion(String version) {
        getDepartmentPreference().set(DEPARTMENTVERSION, version);
    }

    private static PreferenceUtil getDepartmentPreference() {
        // Double-checked lazy creation under this class's own lock.
        if (mPreference == null) {
            synchronized (lock) {
                if (mPreference == null) {
                    mPreference = new PreferenceUtil(CACHENAME);
                }
            }
        }

        return mPreference;
    }

    public static void clear() {
        // Deletes the list and version and drops the instance; pendingVersion keeps its value.
        getDepartmentPreference().delete();
        mPreference = null;
    }
}
