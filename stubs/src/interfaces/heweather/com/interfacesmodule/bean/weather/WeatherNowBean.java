// Stand-in for the HeWeather SDK's current weather result (the SDK is not served); the app only
// names it in a listener that reads nothing.
package interfaces.heweather.com.interfacesmodule.bean.weather;

public class WeatherNowBean {
}
