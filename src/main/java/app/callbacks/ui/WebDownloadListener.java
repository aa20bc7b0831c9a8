/*
 * Turns any download that a web view starts into an ACTION_VIEW intent for its URL, so another app
 * opens it. The user agent, content disposition, MIME type and length are not used.
 */
package app.callbacks.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download that a page starts to the browser.
 */
public class WebDownloadListener implements DownloadListener {
    public final Activity activity;

    public WebDownloadListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                final String mimetype, final long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
