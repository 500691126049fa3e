// Stand-in for the HeWeather SDK's (obfuscated) heweather.com.weathernetsdk.a.g: the SDK's request runner.
// The weather service is not reachable here, so every request reports onError (on the main thread).
package heweather.com.weathernetsdk.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public <T> void a(String url, Map<String, String> params, Class<T> type, final f<List<T>> callback) {
        final Throwable error = unreachable(url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    public void a(String url, Map<String, String> params, final h callback) {
        final Throwable error = unreachable(url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    private static Throwable unreachable(String url) {
        return new IOException("weather service not available: " + url);
    }
}
