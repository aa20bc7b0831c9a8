// Stand-in for the HeWeather SDK's status codes (the SDK is not served).
package interfaces.heweather.com.interfacesmodule.bean.base;

public enum Code {
    OK("200"), NO_DATA("204"), BAD_REQUEST("400"), UNAUTHORIZED("401"), NOT_FOUND("404"), UNKNOWN("-1");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static Code toEnum(String code) {
        for (Code value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
