package app.paging;

import a.a.c.j_2;
import a.a.c.n;
import a.a.c.r;
import a.a.c.x;

import java.util.Collections;

/**
 * Builds one shared list on first call and returns the same instance after that. The unchecked
 * cast to any element type works only because the list never holds items.
 */
public class PagedListProvider {
    public static r pagedList = null;

    public static <T> r<T> getPagedList()
    {
        if(pagedList == null) {
            r.d_2.a_2 builder = new r.d_2.a_2();
            builder.a(true);
            builder.b(1);
            builder.c(0);
            builder.a(1);
            r.d_2 config = builder.a();

            n<Integer, WeatherItem> pagedListBuilder = new n<>(new EmptyDataSourceFactory(null), config);
            pagedList = (r) pagedListBuilder.a().getValue();
        }

        return (r<T>) pagedList;
    }

    private static class EmptyDataSourceFactory extends j_2.a_2<Integer, WeatherItem>
    {
        public EmptyDataSourceFactory() {
        }

        public EmptyDataSourceFactory(EmptyMarker marker) {
            this();
        }

        @Override
        public j_2<Integer, WeatherItem> a() {
            return new EmptyDataSource<>();
        }
    }

    private static class EmptyDataSource<T> extends x<T> {
        public EmptyDataSource() {
        }

        /**
         * Both loads report no items, so the shared list stays empty.
         */
        @Override
        public void a(x.d_2 params, x.b_2<T> callback) {
            callback.a(Collections.emptyList(), 0, 0);
        }

        @Override
        public void a(x.g_2 params, x.e_2<T> callback) {
            callback.a(Collections.emptyList());
        }
    }
}
