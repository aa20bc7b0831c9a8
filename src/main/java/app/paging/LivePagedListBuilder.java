/*
 * Assembles a LiveData of PagedList from a DataSource.Factory and a PagedList.Config. The
 * constructor rejects a null config or factory. key and boundaryCallback stay null unless set
 * through their public fields, and fetchExecutor defaults to the architecture IO executor. build
 * hands everything to create, which wraps it in a PagedListLiveData that notifies on the main
 * thread.
 */
package app.paging;

import android.arch.core.executor.ArchTaskExecutor;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

public class LivePagedListBuilder<Key, Value> {
    public DataSource.Factory<Key, Value> dataSourceFactory;
    public PagedList.Config config;
    @SuppressLint("RestrictedApi")
    public Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();
    public PagedList.BoundaryCallback boundaryCallback;
    public Key key;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        if (config == null) {
            throw new IllegalArgumentException("PagedList.Config must be provided");
        }
        if (dataSourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    @SuppressLint("RestrictedApi")
    public static <Key, Value> LiveData<PagedList<Value>> create(final Key key, final PagedList.Config config, final PagedList.BoundaryCallback boundaryCallback, final DataSource.Factory<Key, Value> dataSourceFactory, final Executor notifyExecutor, final Executor fetchExecutor) {
        // fetchExecutor is passed twice: once as the executor compute runs on and once as the
        // executor pages are fetched on.
        return new PagedListLiveData(
                fetchExecutor,
                dataSourceFactory,
                config,
                notifyExecutor,
                fetchExecutor,
                boundaryCallback,
                key).getLiveData();
    }

    @SuppressLint("RestrictedApi")
    public LiveData<PagedList<Value>> build() {
        return create(key, config, boundaryCallback, dataSourceFactory, ArchTaskExecutor.getMainThreadExecutor(), fetchExecutor);
    }
}
