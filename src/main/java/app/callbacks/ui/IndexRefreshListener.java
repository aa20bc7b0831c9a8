/*
 * Dialog click listener that calls showPrivacyPolicy on its Index on every click, whichever button
 * was pressed.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.activity.Index;

public class IndexRefreshListener implements android.content.DialogInterface.OnClickListener {
    public final Index index;

    public IndexRefreshListener(final Index index) {
        this.index = index;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        index.showPrivacyPolicy();
    }
}
