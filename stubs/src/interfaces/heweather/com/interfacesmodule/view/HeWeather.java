// Stand-in for the HeWeather SDK's HeWeather (the SDK is not served): a GET to the weather service
// of HeConfig.host on a worker thread, its JSON parsed into the beans, the result handed to the
// listener on the main thread.
package interfaces.heweather.com.interfacesmodule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import interfaces.heweather.com.interfacesmodule.bean.base.Lang;
import interfaces.heweather.com.interfacesmodule.bean.base.Unit;
import interfaces.heweather.com.interfacesmodule.bean.geo.GeoBean;
import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherDailyBean;
import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherNowBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HeWeather {
    public interface OnResultGeoListener {
        void onError(Throwable e);

        void onSuccess(GeoBean geoBean);
    }

    public interface OnResultWeatherDailyListener {
        void onError(Throwable e);

        void onSuccess(WeatherDailyBean weatherDailyBean);
    }

    public interface OnResultWeatherNowListener {
        void onError(Throwable e);

        void onSuccess(WeatherNowBean weatherNowBean);
    }

    interface Parser<T> {
        T parse(JSONObject json) throws Exception;
    }

    interface Result<T> {
        void deliver(T bean, Throwable error);
    }

    public static void getGeoCityLookup(Context context, String location, OnResultGeoListener listener) {
        request("/v2/city/lookup?location=" + location, GeoBean::new,
                (bean, error) -> { if (error != null) listener.onError(error); else listener.onSuccess(bean); });
    }

    public static void getWeather3D(Context context, String location, Lang lang, Unit unit,
                                    OnResultWeatherDailyListener listener) {
        request("/v7/weather/3d?location=" + location + "&lang=" + lang.getCode() + "&unit=" + unit.getCode(),
                WeatherDailyBean::new,
                (bean, error) -> { if (error != null) listener.onError(error); else listener.onSuccess(bean); });
    }

    static <T> void request(String path, Parser<T> parser, Result<T> result) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                URL url = new URL("http://" + HeConfig.host + path + "&publicid="
                        + URLEncoder.encode(HeConfig.publicId, "utf-8") + "&key=" + URLEncoder.encode(HeConfig.key, "utf-8"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                T bean = parser.parse(new JSONObject(out.toString("UTF-8")));
                main.post(() -> result.deliver(bean, null));
            } catch (Throwable t) {
                main.post(() -> result.deliver(null, t));
            }
        }).start();
    }
}
