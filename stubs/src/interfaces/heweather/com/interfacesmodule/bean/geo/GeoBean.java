// Stand-in for the HeWeather SDK's city lookup result (the SDK is not served), read from the
// service's JSON: "status" and a "location" array of "name" and "adm2".
package interfaces.heweather.com.interfacesmodule.bean.geo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeoBean {
    private final String status;
    private final List<LocationBean> locationBean = new ArrayList<>();

    public GeoBean(JSONObject json) {
        status = json.optString("status");
        JSONArray locations = json.optJSONArray("location");
        for (int i = 0; locations != null && i < locations.length(); i++) {
            locationBean.add(new LocationBean(locations.optJSONObject(i)));
        }
    }

    public String getStatus() {
        return status;
    }

    public List<LocationBean> getLocationBean() {
        return locationBean;
    }

    public static class LocationBean {
        private final String name;
        private final String adm2;

        public LocationBean(JSONObject json) {
            name = json.optString("name");
            adm2 = json.optString("adm2");
        }

        public String getName() {
            return name;
        }

        public String getAdm2() {
            return adm2;
        }
    }
}
