// Stand-in for the HeWeather SDK's daily forecast result (the SDK is not served), read from the
// service's JSON: "code" and a "daily" array of the fields below.
package interfaces.heweather.com.interfacesmodule.bean.weather;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WeatherDailyBean {
    private final String code;
    private final List<DailyBean> daily = new ArrayList<>();

    public WeatherDailyBean(JSONObject json) {
        code = json.optString("code");
        JSONArray days = json.optJSONArray("daily");
        for (int i = 0; days != null && i < days.length(); i++) {
            daily.add(new DailyBean(days.optJSONObject(i)));
        }
    }

    public String getCode() {
        return code;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    /**
     * Only eight forecast fields have getters here, while the SDK's daily bean also exposes others
     * such as sunrise, sunset, precipitation and UV index.
     */
    public static class DailyBean {
        private final JSONObject json;

        public DailyBean(JSONObject json) {
            this.json = json;
        }

        public String getFxDate() {
            return json.optString("fxDate");
        }

        public String getTempMax() {
            return json.optString("tempMax");
        }

        public String getTempMin() {
            return json.optString("tempMin");
        }

        public String getIconDay() {
            return json.optString("iconDay");
        }

        public String getTextDay() {
            return json.optString("textDay");
        }

        public String getWindDirDay() {
            return json.optString("windDirDay");
        }

        public String getWindScaleDay() {
            return json.optString("windScaleDay");
        }

        public String getHumidity() {
            return json.optString("humidity");
        }
    }
}
