/*
 * Singleton that runs a one-shot device location through BaiduLocationService. startLocation
 * registers the listener and starts the service. The first usable fix is logged, stored as the
 * location city when it has a district, and then location stops.
 */
package com.valletia.common.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.valletia.mobile.shared.cache.CityManager;

public class ValletiaLocator {

    protected final String TAG = ValletiaLocator.class.getSimpleName();
    private static ValletiaLocator instance = new ValletiaLocator();
    /**
     * Built lazily by the first startLocation, so stopLocation must not be called before that.
     */
    private BaiduLocationService locationService;

    private ValletiaLocator() {
    }

    public static ValletiaLocator getInstance() {
        return instance;
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results and type 167 are ignored, and the service keeps running until a later
            // fix.
            if (location != null && location.getLocType() != 167) {
                Log.d(TAG, "[" + location.getAddrStr() + " | " + location.getLocType()
                        + " | " + location.getProvince() + " | " + location.getCity()
                        + " | " + location.getDistrict()
                        + "]");
                LocationModel model = LocationModel.getLocationModel(location);
                if (model.getDistrict() != null) {
                    CityManager.initLocationCity(model);
                }
                // Stopping here makes each startLocation deliver at most one accepted fix.
                ValletiaLocator.getInstance().stopLocation();
            }
        }
    };

    public void startLocation(Context context) {
        if (locationService == null) {
            locationService = new BaiduLocationService(context);
        }
        // Reapplies the default options and registers again on each call, even when the service
        // already exists.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.registerListener(locationListener);
        locationService.start();
    }

    public void stopLocation() {
        locationService.unregisterListener(locationListener);//注销掉监听
        locationService.stop(); //停止定位服务
    }

}
