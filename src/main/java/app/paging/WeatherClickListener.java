package app.paging;

import android.view.View;

import com.rennedex.activity.Index;

public class WeatherClickListener implements View.OnClickListener{
    public final WeatherAdapter adapter;
    public final WeatherItem item;

    public WeatherClickListener(WeatherAdapter adapter, WeatherItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    /**
     * Passes the wallpaperId and bitmap of the item given at construction to
     * Index.showSaveWallpaperDialog.
     */
    @Override
    public void onClick(View v) {
        Index.getInstance().showSaveWallpaperDialog(item.wallpaperId, item.bitmap);
    }
}
