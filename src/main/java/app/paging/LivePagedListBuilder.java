package app.paging;

import a.a.a.a.c_2;
import a.a.c.j_2;
import a.a.c.r;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

public class LivePagedListBuilder<Key, Value> {
    public j_2.a_2<Key, Value> dataSourceFactory;
    public r.d_2 config;
    @SuppressLint("RestrictedApi")
    public Executor fetchExecutor = c_2.b();
    public r.a_2 boundaryCallback;
    public Key key;

    /**
     * Rejects a null config or factory here, with IllegalArgumentException, rather than at the
     * first load.
     */
    public LivePagedListBuilder(j_2.a_2<Key, Value> dataSourceFactory, r.d_2 config) {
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
    public static <Key, Value> LiveData<r<Value>> create(final Key key, final r.d_2 config, final r.a_2 boundaryCallback, final j_2.a_2<Key, Value> dataSourceFactory, final Executor notifyExecutor, final Executor fetchExecutor) {
        // fetchExecutor is used both as the compute executor and as the list's fetch executor.
        return new PagedListLiveData(
                fetchExecutor,
                dataSourceFactory,
                config,
                notifyExecutor,
                fetchExecutor,
                boundaryCallback,
                key).b();
    }

    @SuppressLint("RestrictedApi")
    public LiveData<r<Value>> build() {
        return create(key, config, boundaryCallback, dataSourceFactory, c_2.d(), fetchExecutor);
    }
}
