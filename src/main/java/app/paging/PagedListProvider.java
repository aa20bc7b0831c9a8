/*
 * Lazily builds one PagedList, backed by a data source that always returns no items, and caches it
 * in a static field. The config turns on placeholders, with page size 1, prefetch distance 1 and
 * an initial load hint of 0. LivePagedListBuilder only holds the factory and its default fetch
 * executor; the list itself is built directly with PagedList.Builder and notifies on the main
 * thread. getPagedList casts the cached list to whatever T the caller asks for.
 */
package app.paging;

import android.arch.core.executor.ArchTaskExecutor;
import androidx.paging.DataSource;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;

import java.util.Collections;

public class PagedListProvider {
    public static PagedList pagedList = null;

    public static <T> PagedList<T> getPagedList()
    {
        // Not synchronized; the first call builds the list and each later call returns that same
        // instance.
        if(pagedList == null) {
            PagedList.Config.Builder builder = new PagedList.Config.Builder();
            builder.setEnablePlaceholders(true);
            builder.setPrefetchDistance(1);
            builder.setInitialLoadSizeHint(0);
            builder.setPageSize(1);
            PagedList.Config config = builder.build();

            LivePagedListBuilder<Integer, WeatherItem> pagedListBuilder = new LivePagedListBuilder<>(new EmptyDataSourceFactory(null), config);
            pagedList = new PagedList.Builder<>(pagedListBuilder.dataSourceFactory.create(), config)
                    .setNotifyExecutor(ArchTaskExecutor.getMainThreadExecutor()).setFetchExecutor(pagedListBuilder.fetchExecutor).build();
        }

        return (PagedList<T>) pagedList;
    }

    private static class EmptyDataSourceFactory extends DataSource.Factory<Integer, WeatherItem>
    {
        public EmptyDataSourceFactory() {
        }

        public EmptyDataSourceFactory(EmptyMarker marker) {
            this();
        }

        @Override
        public DataSource<Integer, WeatherItem> create() {
            return new EmptyDataSource<>();
        }
    }

    private static class EmptyDataSource<T> extends PositionalDataSource<T> {
        public EmptyDataSource() {
        }

        @Override
        public void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback) {
            // Reports zero items starting at position 0, with a total count of 0.
            callback.onResult(Collections.emptyList(), 0, 0);
        }

        @Override
        public void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback) {
            callback.onResult(Collections.emptyList());
        }
    }
}
