// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder: reverse geocoding over the stand-in's
// place data (see PoiStore). The result is posted to the main thread, as an answer from the service would be.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        SDKInitializer.checkInitialized();
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Lists the places within the option's radius of its point, nearest first, one page of pageSize. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) return false;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        if (option.location == null) {
            result.poiList = new ArrayList<>();
        } else {
            List<PoiInfo> pois = PoiStore.find(option.location, option.radius, null, option.pageSize, option.pageNum);
            result.poiList = pois;
            if (!pois.isEmpty()) result.address = pois.get(0).address;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
