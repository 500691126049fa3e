// Stand-in for the HeWeather SDK's (obfuscated) heweather.com.weathernetsdk.a.f: callback of a typed request.
package heweather.com.weathernetsdk.a;

public interface f<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}
