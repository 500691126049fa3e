// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult: the answer to an address lookup
// (the app never asks for one; the type is here for the listener).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
    LatLng location;
    String address;

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
