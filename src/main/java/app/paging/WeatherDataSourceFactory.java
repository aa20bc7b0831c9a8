/*
 * Creates a new WeatherDataSource on each create call and keeps only the latest, so invalidate
 * marks just that source invalid; before the first create it does nothing.
 */
package app.paging;

import androidx.paging.DataSource;

public class WeatherDataSourceFactory extends DataSource.Factory<Integer, WeatherItem> {
    public DataSource<Integer, WeatherItem> dataSource = null;

    public WeatherDataSourceFactory() {

    }

    @Override
    public DataSource<Integer, WeatherItem> create() {
        dataSource = new WeatherDataSource();
        return dataSource;
    }

    public void invalidate() {
        if (dataSource != null) {
            dataSource.invalidate();
        }
    }
}
