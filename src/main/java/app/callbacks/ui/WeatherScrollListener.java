/*
 * Snaps pages of the Index list into place and drives video playback. onScrolled adds up dy and,
 * once the total reaches 90% of the screen height in either direction, resets it and snaps the
 * first visible item. onScrollStateChanged does the same snap on idle, shows a toast when the list
 * is at its bottom, and starts or pauses the video of the last visible item. Dragging only resets
 * the total. snapToItem scrolls by pixels when the target is on screen and by position otherwise.
 */
package app.callbacks.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rennedex.App;
import com.rennedex.R;
import com.rennedex.activity.Index;
import com.rennedex.video.VideoPlayer;

public class WeatherScrollListener extends RecyclerView.OnScrollListener {
    public final Index index;
    /**
     * Total dy since the last reset. It is cleared on the idle and dragging states and after every mid-scroll
     * snap.
     */
    public int scrollDistance = 0;

    public WeatherScrollListener(Index index) {
        super();
        this.index = index;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Every layout or view lookup below sits inside this catch-all, so failures are dropped
        // silently and super.onScrollStateChanged still runs.
        try {
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The toast depends on whether the last visible position comes before the final
                // wallpaper index: with 10 ids, last visible 7 gives the first toast and 9 gives
                // the second.
                if(Index.isAtBottom(recyclerView)) {
                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
                    if(linearLayoutManager.findLastVisibleItemPosition() < index.wallpaperIds.length - 1) {
                        App.getInstance().showToast(index, "正在拼命加载~~");
                    } else {
                        App.getInstance().showToast(index, "更多天气信息请点击右上角查看");
                    }
                }
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Clears the running total so the next scroll starts counting from zero.
                scrollDistance = 0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int i = linearManager.findFirstVisibleItemPosition();
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    View v = linearManager.findViewByPosition(i);
                    int childHeight = v.getHeight();
                    int scrollY = v.getTop();
                    // An item whose top sits exactly one or two top paddings away counts as
                    // aligned and is left alone. Otherwise an item scrolled out by at least half
                    // its height snaps to the next one, else back to itself. Example: childHeight
                    // 1000 with top -600 gives 600 >= 500, so snapToItem(i + 1); top -300 gives
                    // smoothScrollToPosition(i).
                    if(Math.abs(scrollY) != recyclerView.getPaddingTop() && Math.abs(scrollY) != recyclerView.getPaddingTop() * 2) {
                        if (Math.abs(scrollY) >= childHeight / 2.0f) {
                            snapToItem(recyclerView, i + 1);
                        } else {
                            recyclerView.smoothScrollToPosition(i);
                        }
                    }

                    // Uses the last visible position read before any snap began; a missing view
                    // throws, and the catch below swallows it, so playback is left unchanged.
                    VideoPlayer videoPlayer = recyclerView.getLayoutManager().findViewByPosition(lastItemPosition).findViewById(R.id.video);
                    if (videoPlayer.getVisibility() == View.VISIBLE) {
                        videoPlayer.startVideo();
                    } else {
                        cn.jzvd.Jzvd.goOnPlayOnPause();
                    }
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollDistance = 0;
            }
        } catch (Throwable throwable) {

        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollDistance += dy;
        // Both limits are 90% of index.screenHeight. Example: screenHeight 2000 gives 1800, so dy
        // values adding up to 1800 or -1800 trigger a snap.
        boolean flag = scrollDistance >= index.screenHeight * 0.9D;
        boolean flag2 = scrollDistance <= -index.screenHeight * 0.9D;
        if (!flag && !flag2) {
            return;
        }
        // Reset before snapping, so the dy produced by the snap itself starts a fresh count.
        scrollDistance = 0;
        // Same alignment rule as the idle path, and lookup failures are swallowed the same way.
        try {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                int i = linearManager.findFirstVisibleItemPosition();
                View v = linearManager.findViewByPosition(i);
                int childHeight = v.getHeight();
                int scrollY = v.getTop();
                if(Math.abs(scrollY) != recyclerView.getPaddingTop() && Math.abs(scrollY) != recyclerView.getPaddingTop() * 2) {
                    if (Math.abs(scrollY) >= childHeight / 2.0f) {
                        snapToItem(recyclerView, i + 1);
                    } else {
                        recyclerView.smoothScrollToPosition(i);
                    }
                }
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Callers pass the first visible position plus one.
     */
    public final void snapToItem(final RecyclerView recyclerView, final int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            // position equal to the first visible one also takes the smoothScrollToPosition path. Only positions after
            // the first and up to the last visible one are reached by scrolling.
            if (position <= firstItemPosition || position > lastItemPosition) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                // Scroll to snap position
                final int snapPosition = position - firstItemPosition;
                // The child index is the target's offset from the first visible position, e.g.
                // first 4 and position 5 give child 1; scrolling by its top moves that top to the
                // list's top edge.
                View child = recyclerView.getChildAt(snapPosition);
                recyclerView.smoothScrollBy(0, child.getTop());
            }
        }
    }
}
