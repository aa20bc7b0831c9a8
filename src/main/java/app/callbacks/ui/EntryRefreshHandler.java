/*
 * Handler for the Entry activity that reacts only to message 7: unless the activity is closing, it
 * records the content layout's height and width in App, updates the screen size, then calls
 * proceed.
 */
package app.callbacks.ui;

import android.os.Handler;
import android.os.Message;

import com.rennedex.App;
import com.rennedex.activity.Entry;

public class EntryRefreshHandler extends Handler {
    public final Entry entry;

    public EntryRefreshHandler(final Entry mainActivity) {
        super();
        entry = mainActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
        case 7:
            if (!entry.closing) {
                // Reading the size is best-effort; a failure here is ignored and updateScreenSize
                // and proceed still run.
                try {
                    if (entry.contentLayout != null) {
                        App.getInstance().lastHeight = entry.contentLayout.getHeight();
                        App.getInstance().lastWidth = entry.contentLayout.getWidth();
                    }
                } catch (final Throwable e) {
                    // Ignore
                }
                App.getInstance().updateScreenSize(entry);
                entry.proceed();
            }
            break;
        }
    }
}
