// Stand-in for the HeWeather SDK's (obfuscated) heweather.com.weathernetsdk.a.c: the SDK's device locator.
// a(context, listener) reports the newest last-known location of Android's LocationManager as
// getLocationXY(longitude, latitude), or getLocationError when there is none; on the main thread.
package heweather.com.weathernetsdk.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class c {
    public interface a {
        void getLocationError(String message);

        void getLocationXY(double longitude, double latitude);
    }

    public static void a(Context context, final a listener) {
        Location best = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            for (String provider : lm.getAllProviders()) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
        }
        final Location fix = best;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fix == null) listener.getLocationError("no location available");
                else listener.getLocationXY(fix.getLongitude(), fix.getLatitude());
            }
        });
    }
}
