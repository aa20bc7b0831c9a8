/*
 * Dialog click listener that calls rateApp on the App singleton on each click; the Index it holds
 * is not read here.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.App;
import com.rennedex.activity.Index;

public class IndexDismissListener implements DialogInterface.OnClickListener {
    public final Index index;

    public IndexDismissListener(final Index index) {
        this.index = index;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        App.getInstance().rateApp();
    }
}
