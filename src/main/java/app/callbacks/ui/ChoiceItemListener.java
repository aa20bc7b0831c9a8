/*
 * Handles a pick in a choice dialog: the chosen label is read as a day count and, if positive, a
 * fresh loading dialog replaces any open one and a WeatherFetcher runs on a new thread.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.App;

public class ChoiceItemListener implements DialogInterface.OnClickListener {
    public final IndexHandler index;
    public final String[] items;

    public ChoiceItemListener(final IndexHandler index, final String[] items) {
        this.index = index;
        this.items = items;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int i) {
        try {
            // items[i] must be a decimal integer string; a non-numeric label or an out-of-range
            // index lands in the catch and shows the failure toast instead.
            final int lastDay = Integer.parseInt(items[i]);
            if (lastDay > 0) {
                if (index.index.loadingDialog != null) {
                    index.index.loadingDialog.dismiss();
                }

                index.index.loadingDialog = App.getInstance().createLoadingDialog(index.index, index.index.loadingDialog, "正在加载~~<（￣▽￣）>");
                new Thread(() -> index.index.new WeatherFetcher(lastDay, 2289).fetchWeather()).start();
            }
        } catch (final Throwable e) {
            App.getInstance().showToast(index.index, "加载失败");
        }
    }
}
