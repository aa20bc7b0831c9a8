// Stand-in for the HeWeather SDK's languages (the SDK is not served).
package interfaces.heweather.com.interfacesmodule.bean.base;

public enum Lang {
    ZH_HANS("zh");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
