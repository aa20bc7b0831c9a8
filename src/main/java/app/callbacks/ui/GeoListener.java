/*
 * Receives HeWeather geo lookup results for the Index screen; onError does nothing, so a failed
 * lookup leaves Index.locations as it was.
 */
package app.callbacks.ui;

import com.rennedex.activity.Index;

import interfaces.heweather.com.interfacesmodule.bean.base.Code;
import interfaces.heweather.com.interfacesmodule.bean.geo.GeoBean;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

public class GeoListener implements HeWeather.OnResultGeoListener {
    public final Index index;

    public GeoListener(final Index index) {
        this.index = index;
    }

    @Override
    public void onError(final Throwable e) {
    }

    /**
     * Only a status equal to Code.OK's code, ignoring case, replaces Index.locations with the
     * returned location list; any other status is just converted to a Code.
     */
    @Override
    public void onSuccess(final GeoBean geoBean) {
        //验证返回状态码
        if (Code.OK.getCode().equalsIgnoreCase(geoBean.getStatus())) {
            //此时返回数据
            index.locations = geoBean.getLocationBean();
        } else {
            //在此查看返回数据失败的原因
            final String status = geoBean.getStatus();
            final Code code0 = Code.toEnum(status);
        }
    }
}
