package app.paging;

import a.b.f.e.d_2.c_2;

/**
 * b matches items by position alone; a needs WeatherItem.equals to hold.
 */
public final class WeatherDiffCallback extends c_2<WeatherItem> {
    public WeatherDiffCallback() {
    }

    @Override
    public boolean a(WeatherItem oldItem, WeatherItem newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean b(WeatherItem oldItem, WeatherItem newItem) {
        return oldItem.position == newItem.position;
    }
}
