/*
 * Routes messages for the Index screen by their what code. Codes 801 to 803 manage the save
 * progress dialog and its result toasts; 902 unpacks a Bundle and starts a WeatherLoadTask on a
 * new thread; 825 reloads the list; 904 shows a picker built from two joined strings; 826 and an
 * unusable 904 show a failure toast. reloadWeather runs an access check through
 * Index.WeatherFetcher before forwarding to index.zoomTransition. The no-argument Handler
 * constructor binds to the constructing thread's Looper, so every message is handled on that
 * thread.
 */
package app.callbacks.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rennedex.App;
import com.rennedex.R;
import com.rennedex.activity.Index;

public class IndexHandler extends Handler {
    public final Index index;

    public IndexHandler(Index index) {
        super();
        this.index = index;
    }

    /**
     * Passes every argument unchanged to index.zoomTransition. It does this only when the access
     * check built from number allows it; otherwise nothing happens.
     */
    public void reloadWeather(final int number, final String title, final int picnum, final int people,
                               final int ratio, final boolean active, final int time,
                               final int size, final int cd, final String notice,
                               final int width, final int height, final int dots) {
        // WeatherFetcher is an inner class of Index, so it is created through the index instance;
        // fetchWeather's result alone decides whether the transition runs.
        Index.WeatherFetcher check = index.new WeatherFetcher(number, 2285);
        if(check.fetchWeather()) {
            index.zoomTransition(number, title, picnum, people, ratio, active,
                    time, size, cd, notice, width, height, dots);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Two switches run in turn, and their case values never overlap, so at most one case
        // across both acts on any message.
        switch (msg.what) {
            case 801:
                if (index.loadingDialog != null) {
                    index.loadingDialog.dismiss();
                }
                // The old dialog is dismissed and also passed in; the returned dialog replaces
                // index.loadingDialog so that codes 802 and 803 can dismiss it later.
                index.loadingDialog = App.getInstance().createLoadingDialog(index, index.loadingDialog, "正在保存~~<（￣▽￣）>");
                break;
            case 802:
                if (index.loadingDialog != null) {
                    index.loadingDialog.dismiss();
                }
                App.getInstance().showToast(index, "成功保存到相册！");
                break;
            case 803:
                if (index.loadingDialog != null) {
                    index.loadingDialog.dismiss();
                }
                App.getInstance().showToast(index, "保存失败，数据出错到相册！");
                break;
        }
        switch (msg.what) {
            case 902:
                if (msg.getData() != null) {
                    // Each value is named by its Bundle key and handed on in the order of the
                    // WeatherLoadTask constructor. A missing int reads as 0, a missing boolean as
                    // false and a missing string as null.
                    try {
                        Bundle bundle = msg.getData();
                        String title = bundle.getString("title");
                        int number = bundle.getInt("number");
                        int people = bundle.getInt("people");
                        int ratio = bundle.getInt("ratio");
                        int picnum = bundle.getInt("picnum");
                        int width = bundle.getInt("width");
                        int height = bundle.getInt("height");
                        int dots = bundle.getInt("dots");
                        int size = bundle.getInt("size");
                        boolean active = bundle.getBoolean("active");
                        int time = bundle.getInt("time");
                        int cd = bundle.getInt("cd");
                        String notice = bundle.getString("notice");
                        // The task runs on a new plain thread, off the handler's thread; a
                        // Throwable while reading the Bundle or starting the thread lands in the
                        // catch and shows a toast.
                        final WeatherLoadTask weatherLoadTask = new WeatherLoadTask(this, number, title, picnum,
                                people, ratio, active, time, size,
                                cd, notice, width, height, dots);
                        new Thread(weatherLoadTask).start();
                    } catch (Throwable throwable) {
                        App.getInstance().showToast(index, "获取失败");
                    }
                    break;
                }
                App.getInstance().showToast(index, "加载失败");
                break;
            case 825:
                // Rebuilds the list on the handler's thread.
                index.loadRecyclerView();
                break;
            case 904:
                if (msg.getData() != null) {
                    // title carries the joined display titles and number carries the joined values
                    // that ChoiceItemListener receives.
                    String titles = msg.getData().getString("title");
                    String urls = msg.getData().getString("number");
                    // Both lists are joined with the same separator
                    final String[] titleItems = titles == null ? null : titles.split("_!@!_");
                    final String[] urlItems = urls == null ? null : urls.split("_!@!_");
                    // Both arrays must be non-null and non-empty, and their lengths are not
                    // compared. Example: title a_!@!_b splits into two entries, a and b. An empty
                    // string splits into one empty entry, so it still passes this test.
                    if (titleItems != null && titleItems.length > 0 && urlItems != null && urlItems.length > 0) {
                        new AlertDialog.Builder(index).setTitle("涂鸦挑战列表")
                                .setIcon(R.drawable.logosmall)
                                .setItems(titleItems, new ChoiceItemListener(this, urlItems))
                                .setNegativeButton("取消", new ChoiceNoopListener(this))
                                .show();
                        // Breaks only when the dialog was shown; otherwise control falls into case
                        // 826 and shows the failure toast.
                        break;
                    }
                }
                // falls through
            case 826:
                App.getInstance().showToast(index, "加载失败");
                break;
        }
    }
}
