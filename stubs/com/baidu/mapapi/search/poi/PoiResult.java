// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.poi.PoiResult: one page of places a search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    List<PoiInfo> allPoi;

    /** The places of this page, nearest first; empty when nothing matched. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
