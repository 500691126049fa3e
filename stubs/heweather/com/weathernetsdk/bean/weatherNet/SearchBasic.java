// Stand-in for the HeWeather SDK's heweather.com.weathernetsdk.bean.weatherNet.SearchBasic: a found city.
package heweather.com.weathernetsdk.bean.weatherNet;

public class SearchBasic {
    /** City id, e.g. "CN101010100". */
    public String cid;
    public String location;
}
