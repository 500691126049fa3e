// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.poi.PoiIndoorResult (the app never asks for it; the type is here for the listener).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
