package com.rennedex.paging;

import a.a.b.B;
import a.a.c.r;

import android.arch.lifecycle.LiveData;

import app.paging.WeatherDataSourceFactory;
import app.paging.WeatherItem;
import app.paging.g_2;

/**
 * pagedList is built once from dataSourceFactory and config and is final, so it is never replaced.
 */
public class PagingViewModel extends B {
    public final LiveData<r<WeatherItem>> pagedList;
    public WeatherDataSourceFactory dataSourceFactory=new WeatherDataSourceFactory();
    public r.d_2 config;
    public PagingViewModel() {

        // paged list configuration
        r.d_2.a_2 builder = new r.d_2.a_2();
        builder.a(false);
        builder.b(1);
        builder.a(1);
        builder.c(3);
        config=builder.a();
        pagedList = new g_2<>(dataSourceFactory, config)
                .a();
    }

    /**
     * Only forwards to the factory; pagedList keeps the same object.
     */
    public void invalidateData(){
        dataSourceFactory.invalidate();
    }
}
