// Part of the stand-in for Baidu Map SDK's search service (not a class of that SDK): the place data behind
// reverse geocoding and POI search, read from the classpath resource places.txt beside this file
// (name|address|city|latitude|longitude per line).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class PoiStore {
    private static List<String[]> places;

    private PoiStore() {
    }

    private static synchronized List<String[]> places() {
        if (places == null) {
            List<String[]> list = new ArrayList<>();
            InputStream in = PoiStore.class.getResourceAsStream("places.txt");
            if (in == null) {
                throw new IllegalStateException("places.txt missing beside " + PoiStore.class.getName());
            }
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] f = line.split("\\|");
                    if (f.length == 5) list.add(f);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = list;
        }
        return places;
    }

    /** Metres between two points (haversine). */
    public static double distance(LatLng a, LatLng b) {
        double r = 6371008.8;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Places within radius metres of centre (any distance when centre is null), whose name or address
     * contains keyword (any when keyword is empty), nearest first; page pageNum of pageSize entries.
     */
    public static List<PoiInfo> find(final LatLng centre, int radius, String keyword, int pageSize, int pageNum) {
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<PoiInfo> found = new ArrayList<>();
        for (String[] f : places()) {
            if (!key.isEmpty() && !f[0].toLowerCase(Locale.ROOT).contains(key) && !f[1].toLowerCase(Locale.ROOT).contains(key)) {
                continue;
            }
            PoiInfo p = new PoiInfo();
            p.name = f[0];
            p.address = f[1];
            p.city = f[2];
            p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
            if (centre != null) {
                double d = distance(centre, p.location);
                if (d > radius) continue;
                p.distance = (int) Math.round(d);
            }
            found.add(p);
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Integer.compare(a.distance, b.distance);
            }
        });
        int from = Math.max(0, pageNum) * Math.max(1, pageSize);
        if (from >= found.size()) return new ArrayList<>();
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + Math.max(1, pageSize))));
    }
}
