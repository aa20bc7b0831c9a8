package app.paging;

import android.graphics.Bitmap;

/**
 * One day's row: the wallpaper picture and the forecast written over it.
 */
public class WeatherItem {
    public int position;
    public int wallpaperId;
    public Bitmap bitmap;
    public boolean loaded;
    public String date;
    public String tempMin;
    public String tempMax;
    public String weatherText;
    public String windDirection;
    public String windScale;
    public String humidity;
    public String cityName;
    public String district;
}
