/*
 * Keeps a LiveData of PagedList built from the factory and settings given at construction.
 * ComputableLiveData runs compute on the compute executor. Each run swaps in a new DataSource and
 * registers invalidateCallback on it, so invalidating that source calls invalidate and triggers
 * another compute.
 */
package app.paging;

import android.arch.lifecycle.ComputableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import java.util.concurrent.Executor;

/**
 * Builds a list from a fresh data source each time compute() runs.
 */
public final class PagedListLiveData extends ComputableLiveData {
    public final DataSource.Factory dataSourceFactory;
    public final PagedList.Config config;
    public final Executor notifyExecutor;
    public final Executor fetchExecutor;
    public final PagedList.BoundaryCallback boundaryCallback;
    public final Object key;
    public PagedList pagedList = null;
    public DataSource dataSource = null;
    /**
     * Held in one field so that compute can remove this same callback instance from the source it
     * drops.
     */
    public final DataSource.InvalidatedCallback invalidateCallback = this::invalidate;

    public PagedListLiveData(Executor computeExecutor, DataSource.Factory dataSourceFactory, PagedList.Config config, Executor notifyExecutor, Executor fetchExecutor, PagedList.BoundaryCallback boundaryCallback, Object key) {
        super(computeExecutor);
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
        this.notifyExecutor = notifyExecutor;
        this.fetchExecutor = fetchExecutor;
        this.boundaryCallback = boundaryCallback;
        this.key = key;
    }

    @Override
    public PagedList compute() {
        do {
            // Unhooks the previous source first, so its later invalidation cannot trigger a
            // recompute.
            if (dataSource != null) {
                dataSource.removeInvalidatedCallback(invalidateCallback);
            }

            dataSource = dataSourceFactory.create();
            dataSource.addInvalidatedCallback(invalidateCallback);

            PagedList.Builder builder = new PagedList.Builder(dataSource, config);
            builder.setNotifyExecutor(notifyExecutor);
            builder.setFetchExecutor(fetchExecutor);
            builder.setBoundaryCallback(boundaryCallback);
            builder.setInitialKey(key);
            pagedList = builder.build();
        } while (pagedList.isDetached());
        return pagedList;
    }
}
