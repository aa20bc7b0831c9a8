// Stand-in for the HeWeather SDK's units (the SDK is not served).
package interfaces.heweather.com.interfacesmodule.bean.base;

public enum Unit {
    METRIC("m");

    private final String code;

    Unit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
