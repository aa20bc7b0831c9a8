/*
 * Receives HeWeather daily forecasts for Index: on an OK code it stores the list in
 * Index.dailyForecasts and starts a WeatherFetcher on a new thread with the first three days' day
 * icon codes; onError does nothing.
 */
package app.callbacks.ui;

import com.rennedex.activity.Index;

import interfaces.heweather.com.interfacesmodule.bean.base.Code;
import interfaces.heweather.com.interfacesmodule.bean.weather.WeatherDailyBean;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

public class WeatherDailyListener implements HeWeather.OnResultWeatherDailyListener {
    public final Index index;

    public WeatherDailyListener(final Index index) {
        this.index = index;
    }

    @Override
    public void onError(final Throwable e) {
    }

    @Override
    public void onSuccess(final WeatherDailyBean weatherlyBean) {
        //验证返回状态码
        if (Code.OK.getCode().equalsIgnoreCase(weatherlyBean.getCode())) {

            index.dailyForecasts = weatherlyBean.getDaily();

            try {
                // Needs at least three entries with numeric iconDay values; fewer entries or a
                // non-numeric code throw into the catch and no fetch starts, though dailyForecasts
                // is already set.
                final int icon_a = Integer.parseInt(index.dailyForecasts.get(0).getIconDay());
                final int icon_b = Integer.parseInt(index.dailyForecasts.get(1).getIconDay());
                final int icon_c = Integer.parseInt(index.dailyForecasts.get(2).getIconDay());

                new Thread(() -> index.new WeatherFetcher(0, 2020, icon_a, icon_b, icon_c).fetchWeather()).start();
            } catch (final Throwable e) {
                // Ignore
            }

        } else {
            //在此查看返回数据失败的原因
            final String status = weatherlyBean.getCode();
            final Code code0 = Code.toEnum(status);
        }
    }
}
