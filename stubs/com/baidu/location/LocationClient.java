// Stand-in for Baidu Location SDK's com.baidu.location.LocationClient. The fix comes from Android's
// LocationManager: on start() the newest last-known location of the usable providers (gps only when the option
// opens GPS) is reported; with locationNotify, later fixes from those providers are reported until stop().
// With no fix (or no location permission) one BDLocation of type TypeCriteriaException at 4.9E-324,4.9E-324
// is reported. Reports arrive on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes reach listeners in the coordinates Android's providers give (WGS-84), and getCoorType is
 * never read; the real client returns each fix in the coordinate system its option names.
 */
public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started && usable(location)) deliver(toBD(location));
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener == null) throw new IllegalStateException("please set a non-null listener");
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        List<String> providers = lm == null ? new ArrayList<String>() : providers(lm);
        for (String provider : providers) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (usable(l) && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        deliver(best != null ? toBD(best) : new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, BDLocation.TypeCriteriaException));
        if (option.isLocationNotify()) {
            for (String provider : providers) {
                try {
                    lm.requestLocationUpdates(provider, 1000L, 0f, updates, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
        }
    }

    public void stop() {
        if (!started) return;
        started = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) lm.removeUpdates(updates);
    }

    private List<String> providers(LocationManager lm) {
        List<String> out = new ArrayList<>();
        for (String p : lm.getAllProviders()) {
            if (LocationManager.GPS_PROVIDER.equals(p) && !option.isOpenGps()) continue;
            out.add(p);
        }
        return out;
    }

    @SuppressWarnings("deprecation")
    private boolean usable(Location l) {
        return l != null && (option.isEnableSimulateGps() || !l.isFromMockProvider());
    }

    private static BDLocation toBD(Location l) {
        int type = LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(l.getLatitude(), l.getLongitude(), type);
    }

    private void deliver(final BDLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            }
        });
    }
}
