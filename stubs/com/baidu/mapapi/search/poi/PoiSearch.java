// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch: keyword search over the stand-in's place
// data (see PoiStore): places whose name or address contains the keyword, within the radius of the point,
// nearest first. The result is posted to the main thread. A search with no point is refused with an
// IllegalArgumentException.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiStore;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        SDKInitializer.checkInitialized();
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option != null && option.location == null) throw new IllegalArgumentException("no location to search around");
        if (destroyed || option == null || option.keyword == null || option.keyword.trim().isEmpty()) return false;
        final PoiResult result = new PoiResult();
        result.allPoi = PoiStore.find(option.location, option.radius, option.keyword, option.pageCapacity, option.pageNum);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
