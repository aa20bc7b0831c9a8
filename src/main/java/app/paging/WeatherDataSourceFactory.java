package app.paging;

import a.a.c.j_2;

public class WeatherDataSourceFactory extends j_2.a_2<Integer, WeatherItem> {
    public j_2<Integer, WeatherItem> dataSource = null;

    public WeatherDataSourceFactory() {

    }

    /**
     * Keeps only the newest source, so invalidate() reaches that one and never earlier ones.
     */
    @Override
    public j_2<Integer, WeatherItem> a() {
        dataSource = new WeatherDataSource();
        return dataSource;
    }

    public void invalidate() {
        if (dataSource != null) {
            dataSource.a();
        }
    }
}
