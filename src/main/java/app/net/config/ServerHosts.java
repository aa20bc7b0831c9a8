/*
 * Mutable static host settings; WeatherDataSource builds its picture URL from websiteHost.
 */
package app.net.config;

public class ServerHosts {
    public static String websiteHost = "www.weather-site.example";
    public static String cdnHost = "cdn.weather-site.example";
    public static String ipAddress = "203.0.113.10";
}
