// Stand-in for the HeWeather SDK's (obfuscated) heweather.com.weathernetsdk.a.h: callback of a plain-text request.
package heweather.com.weathernetsdk.a;

public interface h {
    void onSuccess(String result);

    void onError(Throwable throwable);
}
