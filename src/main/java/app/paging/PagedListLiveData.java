package app.paging;

import a.a.b.e_2;
import a.a.c.j_2;
import a.a.c.r;

import java.util.concurrent.Executor;

/**
 * Builds a list from a fresh data source each time a() runs.
 */
public final class PagedListLiveData extends e_2 {
    public final j_2.a_2 dataSourceFactory;
    public final r.d_2 config;
    public final Executor notifyExecutor;
    public final Executor fetchExecutor;
    public final r.a_2 boundaryCallback;
    public final Object key;
    public r pagedList = null;
    public j_2 dataSource = null;
    public final j_2.b_2 invalidateCallback = this::c;

    /**
     * computeExecutor goes to the superclass. The notify and fetch executors, callback and key go
     * into every list built.
     */
    public PagedListLiveData(Executor computeExecutor, j_2.a_2 dataSourceFactory, r.d_2 config, Executor notifyExecutor, Executor fetchExecutor, r.a_2 boundaryCallback, Object key) {
        super(computeExecutor);
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
        this.notifyExecutor = notifyExecutor;
        this.fetchExecutor = fetchExecutor;
        this.boundaryCallback = boundaryCallback;
        this.key = key;
    }

    @Override
    public r a() {
        do {
            // Detaches the callback from the old source first, so invalidating a stale source
            // cannot trigger another rebuild.
            if (dataSource != null) {
                dataSource.b(invalidateCallback);
            }

            dataSource = dataSourceFactory.a();
            dataSource.a(invalidateCallback);

            r.b_2 builder = new r.b_2(dataSource, config);
            builder.b(notifyExecutor);
            builder.a(fetchExecutor);
            builder.a(boundaryCallback);
            builder.a(key);
            pagedList = builder.a();
        } while (pagedList.f());
        return pagedList;
    }
}
