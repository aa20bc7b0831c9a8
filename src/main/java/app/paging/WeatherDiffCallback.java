package app.paging;

import android.support.v7.util.DiffUtil;

/**
 * areItemsTheSame matches items by position alone; areContentsTheSame needs WeatherItem.equals to hold.
 */
public final class WeatherDiffCallback extends DiffUtil.ItemCallback<WeatherItem> {
    public WeatherDiffCallback() {
    }

    @Override
    public boolean areContentsTheSame(WeatherItem oldItem, WeatherItem newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(WeatherItem oldItem, WeatherItem newItem) {
        return oldItem.position == newItem.position;
    }
}
