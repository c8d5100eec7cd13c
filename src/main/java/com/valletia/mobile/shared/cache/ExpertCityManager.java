/*
 * Keeps a two-level area list for expert lookup in its own preference store with "_client" keys,
 * and checks the server version on every getCityList call. A matching version reads the cache; a
 * mismatch or missing version downloads, stores and reads the list back; an empty cache read also
 * downloads. Each read adds a "全部" entry to every top-level entry, and a "全国" entry only when
 * there is more than one top-level entry. Results reach callers on the main thread through
 * ResultCallback.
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
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.shared.bean.RespAppAreas;
import com.valletia.mobile.shared.bean.RespVersion;
import com.valletia.mobile.shared.http.HttpShared;

import java.util.List;

/**
 * 城市缓存管理器
 */
public class ExpertCityManager {
    private static String TAG = ExpertCityManager.class.getSimpleName();
    private static PreferenceUtil mPreference;
    private static Byte[] lock = new Byte[0];
    /**
     * The preference file name; CITYVERSION and EXPERTCITYS below are keys inside it, separate
     * from CityManager's store.
     */
    private static String CACHENAME = "expertCityListHelper_client";
    private static String CITYVERSION = "expertCityVersion_client";
    private static String EXPERTCITYS = "expertCitys_client";

    private ExpertCityManager() {

    }

    /**
     * Runs the version check with no callback, so it only refreshes the cache when the versions
     * differ.
     */
    public static void init() {
        getCityList(null);

    }

    /**
     * 获取城市列表，版本一致时读取缓存，否则从服务器获取
     */
    public static void getCityList(final ResultCallback<List<ChooseCity>> finalResultCallback) {

        HttpShared.getExpertCityVersion(new RespCallback<RespVersion>(RespVersion.class) {

            @Override
            public void onProcessSuccess(RespVersion result) {
                String lastVersion = getCityPreference().get(CITYVERSION);
                // Any missing value or mismatch refetches the list. The new version is saved only
                // once the list is stored.
                if (result == null || result.getVersion() == null || TextUtils.isEmpty(lastVersion) || !lastVersion.equals(result.getVersion().getVersion())) {
                    // A null version is passed when the response has none, and then nothing is
                    // saved.
                    getCityListFromServer(finalResultCallback, result != null && result.getVersion() != null ? result.getVersion().getVersion() : null);
                } else {
                    // With matching versions and no callback there is nothing to deliver, so the
                    // cache is not read.
                    if (finalResultCallback != null) {
                        getCityListFromCache(finalResultCallback);
                    }
                }
            }
        });
    }

    private static void getCityListFromServer(final ResultCallback<List<ChooseCity>> listResultCallback, final String newVersion) {
        HttpShared.getExpertAreas(new RespCallback<RespAppAreas>(RespAppAreas.class) {
            @Override
            public void onProcessSuccess(RespAppAreas result) {
                if (result != null && result.getAppAreaSimples() != null) {
                    setCityList(result.getAppAreaSimples());
                    if (!TextUtils.isEmpty(newVersion)) {
                        setVersion(newVersion);
                    }
                    if (listResultCallback != null) {
                        // The callback reads the stored list back, so it gets the "全部" and "全国"
                        // entries that a cache read adds. An empty list is passed on as it is,
                        // since an empty cache read would ask the server again.
                        if (result.getAppAreaSimples().isEmpty()) {
                            listResultCallback.onResult(result.getAppAreaSimples());
                        } else {
                            getCityListFromCache(listResultCallback);
                        }
                    }
                }
            }
        });
    }

    private static void getCityListFromCache(ResultCallback<List<ChooseCity>> listResultCallback) {
        new GetCityListFromCacheTask(listResultCallback).execute();
    }

    private static class GetCityListFromCacheTask extends AsyncTask<Context, Integer, List<ChooseCity>> {

        private ResultCallback<List<ChooseCity>> resultCallback;

        public GetCityListFromCacheTask(ResultCallback<List<ChooseCity>> resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        protected List<ChooseCity> doInBackground(Context... params) {
            List<ChooseCity> cities = GsonUtil.strToList(getCityPreference().get(EXPERTCITYS), new TypeToken<List<ChooseCity>>() {
            }.getType());
            if (cities != null && cities.size() >= 0) {
                for (int i = 0; i < cities.size(); i++) {
                    ChooseCity province = cities.get(i);
                    if (province != null) {
                        ChooseCity allCity = new ChooseCity();
                        allCity.setId(province.getId());
                        allCity.setName("全部");
                        // The leading "全部" carries the top-level entry's id; second-level children
                        // get nothing added.
                        province.getChild().add(0, allCity);
                    }
                }
                // Example: one stored entry P reads back as [P{全部(P), ...}] with no "全国", while
                // two entries P1 and P2 read back as [全国, P1, P2].
                if (cities.size() > 1) {
                    ChooseCity all = new ChooseCity();
                    all.setName("全国");
                    cities.add(0, all);
                }
            } else {
                cities = null;
            }
            return cities;
        }

        @Override
        protected void onPostExecute(List<ChooseCity> chooseCities) {
            super.onPostExecute(chooseCities);
            // A null or empty read downloads again with a null version, so the stored version
            // stays. resultCallback is non-null here because reads are only started for a
            // callback.
            if (chooseCities == null || chooseCities.isEmpty()) {
                getCityListFromServer(resultCallback, null);
            } else {
                resultCallback.onResult(chooseCities);
            }
        }
    }

    private static void setCityList(List<ChooseCity> chooseCities) {
        new StoreCityInCacheTask(chooseCities).execute();
    }

    private static class StoreCityInCacheTask extends AsyncTask<Context, Integer, List<ChooseCity>> {

        private List<ChooseCity> chooseCities;

        public StoreCityInCacheTask(List<ChooseCity> chooseCities) {
            this.chooseCities = chooseCities;
        }


        @Override
        protected List<ChooseCity> doInBackground(Context... params) {
            // Overwrites the previous list; the version is written separately by setVersion.
            getCityPreference().set(EXPERTCITYS, GsonUtil.objectToString(chooseCities));
            return null;
        }

    }

    private static void setVersion(String cityVersion) {
        getCityPreference().set(CITYVERSION, cityVersion);
    }

    private static PreferenceUtil getCityPreference() {
        // The same double-checked lazy creation as above, guarded by this class's own lock.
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
        // Drops the list and version, so the next getCityList finds no stored version and
        // downloads.
        getCityPreference().delete();
        mPreference = null;
    }
}
