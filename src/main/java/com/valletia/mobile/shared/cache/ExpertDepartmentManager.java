/*
 * Caches a flat department list for expert lookup in its own preference store, and refetches it
 * when the server's department version differs from the stored one. getDepartmentListFromCache
 * always asks the server for the version first; a match reads the cache, and anything else
 * downloads. A downloaded list goes to the caller directly and is stored afterwards with no
 * entries added. An empty cache read falls back to a download. Results reach callers on the main
 * thread.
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

public class ExpertDepartmentManager {
    private static String TAG = ExpertDepartmentManager.class.getSimpleName();
    private static PreferenceUtil mPreference;
    private static Byte[] lock = new Byte[0];
    /**
     * The preference file name; the two keys below live inside it.
     */
    private static String CACHENAME = "expertDepartmentListHelper_client";
    private static String DEPARTMENTVERSION = "expertDepartmentVersion_client";
    private static String DEPARTMENTDATALIST = "expertDepartmentDataList_client";

    private ExpertDepartmentManager() {

    }

    /**
     * A version check with no caller, which refreshes the stored list only when the version
     * differs.
     */
    public static void init() {

        getDepartmentListFromCache(null);

    }

    /**
     * Used by the cache fallback; the null version leaves the stored version untouched.
     */
    private static void getDepartmentListFromServer(final ResultCallback<List<DepartmentListBean>> listResultCallback) {
        getDepartmentListFromServer(listResultCallback, null);
    }

    private static void getDepartmentListFromServer(final ResultCallback<List<DepartmentListBean>> listResultCallback, final String newVersion) {
        HttpShared.getExpartDepartment(new RespCallback<RespDepartment>(RespDepartment.class) {

            @Override
            public void onProcessSuccess(RespDepartment result) {
                if (result != null && result.getAppDepartmentSimples() != null) {
                    if (listResultCallback != null) {
                        // The caller gets the server list itself before the store is queued, so
                        // delivery does not wait for the write.
                        listResultCallback.onResult(result.getAppDepartmentSimples());
                    }
                    setDepartmentList(result.getAppDepartmentSimples());
                    if (!TextUtils.isEmpty(newVersion)) {
                        // Written only when non-empty, so a response without a version keeps
                        // forcing downloads.
                        setVersion(newVersion);
                    }
                }
            }
        });
    }

    /**
     * 获取科室列表，版本一致时读取缓存，否则从服务器获取
     */
    public static void getDepartmentListFromCache(final ResultCallback<List<DepartmentListBean>> listResultCallback) {


        // Here the version is a plain string on the response and is compared directly with the
        // stored one. Any missing value or mismatch goes to the server, and the new version is
        // saved only once the list arrives.
        HttpShared.getExpertDepartmentVersion(new RespCallback<DepartmentRespVersion>(DepartmentRespVersion.class) {

            @Override
            public void onProcessSuccess(DepartmentRespVersion result) {
                String lastVersion = getDepartmentPreference().get(DEPARTMENTVERSION);
                if (result == null || result.getVersion() == null || TextUtils.isEmpty(lastVersion) || !lastVersion.equals(result.getVersion())) {
                    // Passes the server version, or null when there is no response; a null or
                    // empty version is not saved.
                    getDepartmentListFromServer(listResultCallback, result != null ? result.getVersion() : null);
                } else {
                    if (listResultCallback != null) {
                        // With matching versions and no callback, nothing is read.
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
            // Returns whatever the stored JSON parses to; no entries are added.
            return GsonUtil.strToList(getDepartmentPreference().get(DEPARTMENTDATALIST), new TypeToken<List<DepartmentListBean>>() {
            }.getType());
        }

        @Override
        protected void onPostExecute(List<DepartmentListBean> departmentList) {
            super.onPostExecute(departmentList);

            // Null or empty falls back to a download. resultCallback is non-null here since the
            // task is started only for a caller.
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
        // Deleting the store removes the version too, so the next check downloads.
        getDepartmentPreference().delete();
        mPreference = null;
    }
}
