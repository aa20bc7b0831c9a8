/*
 * Makes the Index list snap one item at a time and autoplays its videos. When scrolling stops, it
 * may show a loading or end-of-list toast, snaps so one item lines up, then starts the video in
 * the last visible item or releases all players. onScrolled adds up vertical movement and, after
 * 90% of a screen height, runs the same snap; the forward case goes through scrollToItem.
 */
package app.callbacks.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rennedex.App;
import com.rennedex.R;
import com.rennedex.activity.Index;
import com.rennedex.video.VideoPlayer;

import cn.jzvd.Jzvd;

public class IndexScrollListener extends RecyclerView.OnScrollListener {
    public final Index index;
    /**
     * Vertical pixels scrolled since the last reset, positive downward; reset on idle, on drag
     * start and whenever a snap fires.
     */
    public int scrollDistance = 0;

    public IndexScrollListener(final Index index) {
        this.index = index;
    }

    //RecyclerView滚动状态改变时调此方法
    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        // Any error, such as a missing child view or a non-linear layout manager, is swallowed so
        // the base callback at the end still runs.
        try {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (Index.isAtBottom(recyclerView)) {
                    // At the bottom with items left, e.g. last visible 5 of 10 ids, the loading
                    // toast shows; at position 9 the end-of-list toast shows instead.
                    if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() <
                            (index.wallpaperIds.length - 1)) {
                        App.getInstance().showToast(index, "正在拼命加载~~");
                    } else {
                        App.getInstance().showToast(index, "更多天气信息请点击右上角查看");
                    }
                }
            }
            //根据手指滑动的状态进行判断
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//静止状态

                scrollDistance = 0;//清除
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager)layoutManager;
                    //得到当前显示的第一个item的view
                    int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
                    View topView = mLinearLayoutManager.findViewByPosition(firstItem);
                    // Snap rule: an offset equal to the top padding or twice it counts as aligned
                    // and is left alone; below half the item height, e.g. |y|=300 with height
                    // 1000, it snaps back to firstItem; otherwise, e.g. |y|=600, it moves to the
                    // next item.
                    int itemHeight = topView.getHeight();
                    //得到当前item距离顶部的距离
                    int y = topView.getTop();
                    //item距离顶部的距离，如果大于item高度的一半则滑动到下一个item
                    if (Math.abs(y) == recyclerView.getPaddingTop()
                            || Math.abs(y) == (recyclerView.getPaddingTop() * 2)) {

                    } else if (Math.abs(y) < (itemHeight / 2.0f)) {//滑动到当前的item
                        recyclerView.smoothScrollToPosition(firstItem);
                    } else {//滑动到下一个item
                        scrollToItem(recyclerView, firstItem + 1);
                    }

                    // lastItem is measured before the snap starts; that item must contain a
                    // VideoPlayer with id video, or the exception is swallowed by the catch.
                    final VideoPlayer player = recyclerView.getLayoutManager().findViewByPosition(lastItem).findViewById(R.id.video);
                    if (player.getVisibility() == View.VISIBLE) {
                        player.startVideo();
                    } else {
                        Jzvd.releaseAllVideos();
                    }
                }

            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//慢慢滑动状态
                scrollDistance = 0;

            }

        } catch (final Throwable e) {
            // Ignore
        }

        super.onScrollStateChanged(recyclerView, newState);
    }

    //滑动事件
    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollDistance += dy;
        // Threshold is 90% of index.screenHeight in either direction; e.g. with height 2000 a snap
        // fires once the total reaches 1800 or -1800.
        if (scrollDistance >= index.screenHeight * 0.90
                || scrollDistance <= -index.screenHeight * 0.90) {
            // Reset first so the smooth scroll this snap starts must travel the full threshold
            // again before another snap fires.
            scrollDistance = 0;
            try {
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager)layoutManager;

                    //得到当前显示的第一个item的view
                    int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    View topView = mLinearLayoutManager.findViewByPosition(firstItem);
                    int itemHeight = topView.getHeight();
                    //得到当前item距离顶部的距离
                    int y = topView.getTop();
                    //item距离顶部的距离，如果大于item高度的一半则滑动到下一个item
                    if (Math.abs(y) == recyclerView.getPaddingTop()
                            || Math.abs(y) == (recyclerView.getPaddingTop() * 2)) {

                    } else if (Math.abs(y) < (itemHeight / 2.0f)) {//滑动到当前的item
                        recyclerView.smoothScrollToPosition(firstItem);
                    } else {//滑动到下一个item
                        scrollToItem(recyclerView, firstItem + 1);
                    }
                }
            } catch (final Throwable e) {
                // Ignore
            }
        }
    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param recyclerView RecyclerView
     * @param position 要跳转的位置
     */
    public final void scrollToItem(final RecyclerView recyclerView, final int position) {
        // Only LinearLayoutManager is handled; with any other layout manager this method does
        // nothing.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
            int lastItem = linearLayoutManager.findLastVisibleItemPosition();
            //然后区分情况
            if (position <= firstItem) {
                //当要置顶的项在当前显示的第一个项的前面时
                recyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItem) {
                //当要置顶的项已经在屏幕上显示时
                int top = recyclerView.getChildAt(position - firstItem).getTop();
                // An on-screen target's child index is position minus firstItem, e.g. position 6
                // with firstItem 5 is child 1; scrolling by its top brings it to the top edge.
                // Targets outside the visible range use smoothScrollToPosition.
                recyclerView.smoothScrollBy(0, top);
            } else {
                //当要置顶的项在当前显示的最后一项的后面时
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }
}
