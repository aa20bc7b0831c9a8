// Stand-in for the HeWeather SDK's HeConfig (the SDK is not served): holds the account and the
// host of the weather service that HeWeather asks.
package interfaces.heweather.com.interfacesmodule.view;

public class HeConfig {
    public static String publicId = "";
    public static String key = "";
    public static String host = "free.weather-api.example:51706";

    public static void init(String publicId, String key) {
        HeConfig.publicId = publicId;
        HeConfig.key = key;
    }

    public static void switchToBizService() {
        host = "biz.weather-api.example:51706";
    }
}
