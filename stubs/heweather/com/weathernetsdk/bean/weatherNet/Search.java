// Stand-in for the HeWeather SDK's heweather.com.weathernetsdk.bean.weatherNet.Search: one city search answer.
package heweather.com.weathernetsdk.bean.weatherNet;

import java.util.ArrayList;
import java.util.List;

public class Search {
    public List<SearchBasic> basic = new ArrayList<>();
}
