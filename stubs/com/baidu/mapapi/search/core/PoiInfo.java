// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo: one place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
    /** Metres from the search centre (0 when the search had no centre). */
    public int distance;

    @Override
    public String toString() {
        return name + " (" + address + ")";
    }
}
