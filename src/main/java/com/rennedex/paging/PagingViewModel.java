/*
 * Exposes a LiveData of paged WeatherItem lists built from WeatherDataSourceFactory with one-item
 * pages. invalidateData calls the factory's invalidate.
 */
package com.rennedex.paging;

import android.arch.lifecycle.ViewModel;
import androidx.paging.PagedList;

import android.arch.lifecycle.LiveData;

import app.paging.WeatherDataSourceFactory;
import app.paging.WeatherItem;
import app.paging.LivePagedListBuilder;

public class PagingViewModel extends ViewModel {
    public final LiveData<PagedList<WeatherItem>> pagedList;
    public WeatherDataSourceFactory dataSourceFactory=new WeatherDataSourceFactory();
    public PagedList.Config config;
    public PagingViewModel() {

        // paged list configuration
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        // Placeholders are off, and the first load asks for about 3 items. After that, one item is
        // fetched each time scrolling comes within 1 item of the loaded end.
        builder.setEnablePlaceholders(false);
        builder.setPrefetchDistance(1);
        builder.setPageSize(1);
        builder.setInitialLoadSizeHint(3);
        config=builder.build();
        pagedList = new LivePagedListBuilder<>(dataSourceFactory, config)
                .build();
    }

    public void invalidateData(){
        dataSourceFactory.invalidate();
    }
}
