/*
 * Keeps a three-level area list (top entries, their children, and those children's children) in a
 * preference store, refetches it from the server when the server's city version differs from the
 * stored one, and matches a located city name against it. init compares versions and either
 * downloads or reads the cache. getCityList reads the cache and downloads when the cache holds
 * nothing usable. Results arrive on the main thread through ResultCallback from AsyncTasks, and
 * the located match is kept in the static locationCity and copied into the cached User. All
 * members are static and share one lazily created PreferenceUtil.
 */
package com.valletia.mobile.shared.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.RespCallback;
import com.valletia.common.location.LocationModel;
import com.valletia.common.utils.GsonUtil;
import com.valletia.common.utils.PreferenceUtil;
import com.valletia.mobile.shared.bean.ChooseCity;
import com.valletia.mobile.shared.bean.RespAppAreas;
import com.valletia.mobile.shared.bean.RespVersion;
import com.valletia.mobile.shared.http.HttpShared;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

import java.util.List;

public class CityManager {
    private static String TAG = CityManager.class.getSimpleName();
    /**
     * Created on first use by getCityPreference and set back to null by clear, so the next access
     * opens a fresh store.
     */
    private static PreferenceUtil mPreference;
    /**
     * A zero-length array used only as the monitor for the lazy creation of mPreference.
     */
    private static Byte[] lock = new Byte[0];
    /**
     * Set by initLocationCity's callback, including to null when no cached city matches; the
     * getters below return "" while it is null.
     */
    private static ChooseCity locationCity;

    private CityManager() {

    }

    public static ChooseCity getLocationCity() {
        return locationCity;
    }

    public static String getLocationCityId() {
        return locationCity == null ? "" : locationCity.getIdString();
    }

    public static String getLocationCityName() {
        return locationCity == null ? "" : locationCity.getName();
    }

    /**
     * Compares the server's city version with the stored one. A missing response, a missing
     * version, no stored version or any mismatch refetches the list. The new version is written
     * only once the list itself is stored.
     */
    public static void init() {
        HttpShared.getCityVersion(new RespCallback<RespVersion>(RespVersion.class) {

            @Override
            public void onProcessSuccess(RespVersion result) {
                // Empty when no version has been stored yet, which forces a download.
                String lastVersion = getCityPreference().get("cityVersion");
                if (result == null || result.getVersion() == null || TextUtils.isEmpty(lastVersion) || !lastVersion.equals(result.getVersion().getVersion())) {
                    // The server's version is carried along so it is saved after the list. When
                    // the response has none, null is passed and nothing is saved, so the next init
                    // downloads again.
                    getCityListFromServer(null, result != null && result.getVersion() != null ? result.getVersion().getVersion() : null);
                } else {
                    // The versions match, so the cache is read with no caller. If it holds nothing
                    // usable, getCityList still downloads, which refills the cache.
                    getCityList(null);
                }
            }
        });

    }


    /**
     * 获取城市列表，缓存为空时从服务器获取
     */
    public static void getCityList(final ResultCallback<List<ChooseCity>> finalResultCallback) {
        getCityListFromCache(new ResultCallback<List<ChooseCity>>() {
            @Override
            public void onResult(List<ChooseCity> result) {
                super.onResult(result);
                // A cache read always prepends "全国", so a stored empty list reads back with size
                // 1. For example, a stored [] becomes [全国] and counts as empty here.
                if (result == null || result.isEmpty() || result.size() == 1) {
                    // A null version means this download leaves the stored version unchanged.
                    getCityListFromServer(finalResultCallback, null);
                } else {
                    if (finalResultCallback != null) {
                        finalResultCallback.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * Stores the server list and hands the callback that list read back from the cache, with the
     * "全部" and "全国" entries a cache read adds. Nothing is stored or called back when the response
     * or its list is null.
     */
    private static void getCityListFromServer(final ResultCallback<List<ChooseCity>> resultCallback, final String newVersion) {
        HttpShared.getAreas(new RespCallback<RespAppAreas>(RespAppAreas.class) {
            @Override
            public void onProcessSuccess(RespAppAreas result) {
                if (result != null && result.getAppAreaSimples() != null) {
                    // Serializing and writing happen in StoreCityInCacheTask, off the main thread.
                    setCityList(result.getAppAreaSimples());
                    if (!TextUtils.isEmpty(newVersion)) {
                        // An empty or null version is never written, so the empty-version test in
                        // init keeps forcing downloads.
                        setVersion(newVersion);
                    }
                    if (resultCallback != null) {
                        // The read-back task is queued after the store task, and AsyncTask.execute
                        // runs tasks one at a time in submission order, so it parses the list just
                        // saved.
                        getCityListFromCache(resultCallback);
                    }
                }
            }
        });
    }

    /**
     * 根据定位匹配城市
     */
    public static void initLocationCity(final LocationModel locationModel) {
        // Matching parses the whole cached list, so it runs in a task off the main thread and
        // reports back on the main thread.
        new LocationCityMatcherTask(locationModel, new ResultCallback<ChooseCity>() {

            @Override
            public void onResult(ChooseCity result) {
                super.onResult(result);
                // Replaced on every run, so a failed match clears an earlier located city.
                locationCity = result;
                User user = UserCache.getUser();
                if (locationModel != null) {
                    // Builds province + city + district and drops the city when it repeats the
                    // province. For example, province "A", city "A", district "B" gives "AB",
                    // while "A", "C", "B" gives "ACB".
                    user.setLastCityName(locationModel.getProvince()
                            + (locationModel.getCity().equals(locationModel.getProvince()) ? "" : locationModel.getCity())
                            + locationModel.getDistrict());
                }
                if (result != null) {
                    user.setlastCityId(result.getId() + "");
                    // setUser is called only on a match, after the name above was set on the same
                    // object.
                    UserCache.setUser(user);
                    Log.d(TAG, "成功定位城市：[" + UserCache.getUser().getLastCityName() + ":" + result.getId() + "]");
                }
            }


        }).execute();
    }

    private static void getCityListFromCache(ResultCallback<List<ChooseCity>> listResultCallback) {
        new GetCityListFromCacheTask(listResultCallback).execute();
    }

    /**
     * Reads the stored list and adds selection entries to it; no Context parameters are passed or
     * read.
     */
    private static class GetCityListFromCacheTask extends AsyncTask<Context, Integer, List<ChooseCity>> {

        private ResultCallback<List<ChooseCity>> resultCallback;

        public GetCityListFromCacheTask(ResultCallback<List<ChooseCity>> resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        protected List<ChooseCity> doInBackground(Context... params) {
            // The stored JSON is the raw server list, so the entries added below are rebuilt on
            // every read and never written back.
            List<ChooseCity> cities = GsonUtil.strToList(getCityPreference().get("citys"), new TypeToken<List<ChooseCity>>() {
            }.getType());
            if (cities != null && cities.size() >= 0) {
                for (int i = 0; i < cities.size(); i++) {
                    ChooseCity province = cities.get(i);
                    for (int j = 0; j < province.getChild().size(); j++) {
                        ChooseCity city = province.getChild().get(j);
                        // Only second-level entries that have children get a leading "全部" carrying
                        // their own id.
                        if (city.getChild() != null && city.getChild().size() > 0) {
                            ChooseCity allArea = new ChooseCity();
                            allArea.setName("全部");
                            allArea.setId(city.getId());
                            city.getChild().add(0, allArea);
                        }
                    }
                    if (province != null) {
                        // Each top-level entry gets a "全部" at index 0 with its own id. It is added
                        // after the children are handled, so the new entry is not itself given a
                        // "全部".
                        ChooseCity allCity = new ChooseCity();
                        allCity.setId(province.getId());
                        allCity.setName("全部");
                        province.getChild().add(0, allCity);
                    }
                }
                // "全国" goes first with no id set. Example: a stored [P{C{D1,D2}}] reads back as
                // [全国, P{全部(P), C{全部(C), D1, D2}}].
                ChooseCity all = new ChooseCity();
                all.setName("全国");
                cities.add(0, all);
            } else {
                cities = null;
            }

            return cities;
        }

        @Override
        protected void onPostExecute(List<ChooseCity> chooseCities) {
            super.onPostExecute(chooseCities);
            // Runs on the main thread. The callback is never null here: getCityList passes its own
            // wrapper, and the server path reads back only for a callback.
            resultCallback.onResult(chooseCities);

        }
    }

    private static void setCityList(List<ChooseCity> chooseCities) {
        new StoreCityInCacheTask(chooseCities).execute();
    }

    /**
     * Writes the list under "citys" off the main thread; there is no onPostExecute, so nothing is
     * told when the write ends.
     */
    private static class StoreCityInCacheTask extends AsyncTask<Context, Integer, List<ChooseCity>> {

        private List<ChooseCity> chooseCities;

        public StoreCityInCacheTask(List<ChooseCity> chooseCities) {
            this.chooseCities = chooseCities;
        }


        @Override
        protected List<ChooseCity> doInBackground(Context... params) {
            getCityPreference().set("citys", GsonUtil.objectToString(chooseCities));
            return null;
        }

    }

    /**
     * 定位城市匹配器
     */
    private static class LocationCityMatcherTask extends AsyncTask<Context, Integer, ChooseCity> {
        private LocationModel model;
        private ResultCallback<ChooseCity> resultCallback;

        public LocationCityMatcherTask(LocationModel model, ResultCallback<ChooseCity> resultCallback) {
            this.model = model;
            this.resultCallback = resultCallback;
        }

        @Override
        protected ChooseCity doInBackground(Context... params) {
            List<ChooseCity> cities = GsonUtil.strToList(getCityPreference().get("citys"), new TypeToken<List<ChooseCity>>() {
            }.getType());
            ChooseCity mChooseCity = null;
            // Only the second level is compared with the located city name; provinces and
            // third-level entries never match. The break leaves only the inner loop, so a match in a later
            // province replaces an earlier one.
            for (int i = 0; cities != null && i < cities.size(); i++) {
                ChooseCity province = cities.get(i);
                for (int j = 0; j < province.getChild().size(); j++) {
                    ChooseCity city = province.getChild().get(j);
                    // Exact string equality with the located city name.
                    if (model.getCity().equals(city.getName())) {
                        mChooseCity = city;
                        break;
                    }
                }
            }
            return mChooseCity;
        }

        @Override
        protected void onPostExecute(ChooseCity chooseCity) {
            super.onPostExecute(chooseCity);
            // Hands over the match, or null, on the main thread.
            resultCallback.onResult(chooseCity);
        }
    }

    private static void setVersion(String cityVersion) {
        getCityPreference().set("cityVersion", cityVersion);
    }

    private static PreferenceUtil getCityPreference() {
        // Double-checked creation: the outer test skips the lock once the store exists, and the
        // inner test stops a second instance when two threads race.
        if (mPreference == null) {
            synchronized (lock) {
                if (mPreference == null) {
                    mPreference = new PreferenceUtil("CityListHelper");
                }
            }
        }

        return mPreference;
    }

    public static void clear() {
        // Deletes the stored list and version, then drops the instance; locationCity keeps its
        // value.
        getCityPreference().delete();
        mPreference = null;
    }

    public static String completeHospitalName(String cityName) {
        // Example: "X" becomes "全X医院".
        return "全" + cityName + "医院";
    }
}
