/*
 * Scroll listener that, once the list comes to rest at its bottom, either asks Index for more
 * items or shows an end-of-list toast.
 */
package app.callbacks.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rennedex.App;
import com.rennedex.activity.Index;

public class IndexEndScrollListener extends RecyclerView.OnScrollListener {
    public final Index index;

    public IndexEndScrollListener(final Index index) {
        this.index = index;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        //当前状态为停止滑动
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (Index.isAtBottom(recyclerView)) {
                // Requires a LinearLayoutManager; compares the last visible position with the last
                // index of wallpaperIds, e.g. with 10 ids, positions up to 8 call requestRefresh
                // and 9 shows the toast.
                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() <
                        (index.wallpaperIds.length - 1)) {
                    this.index.requestRefresh();
                } else {
                    App.getInstance().showToast(index.appContext, "已经到底了");
                }
            }
        }
    }
}
