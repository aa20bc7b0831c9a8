/*
 * HeWeather current-weather callback whose success and error handlers are both empty, so any
 * result passed to it is dropped.
 */
package app.callbacks.ui;

import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherNowBean;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

public class WeatherNowListener implements HeWeather.OnResultWeatherNowListener {

    @Override
    public void onError(final Throwable e) {
    }

    @Override
    public void onSuccess(final WeatherNowBean now) {
    }
}
