package app.callbacks.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennedex.App;
import com.rennedex.activity.Webview;

import java.net.URISyntaxException;
import java.util.List;

public class WebviewUrlClient extends WebViewClient {
    public final Webview webview;

    public WebviewUrlClient(final Webview w) {
        webview = w;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        try {
            // intent:// 链接交给能处理它的应用打开
            if (url.startsWith("intent://")) {
                try {
                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // Dropping the component and selector keeps the intent from picking its own
                    // target; together with the BROWSABLE category, only activities that accept
                    // browser links can be matched.
                    intent.setComponent(null);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        // setSelector was added in API 15, which is why it sits behind the version
                        // check.
                        intent.setSelector(null);
                    }

                    final List<ResolveInfo> apps = webview.getPackageManager().queryIntentActivities(intent, 0);

                    if (apps.size() > 0) {
                        // The intent starts only when queryIntentActivities finds a handler; with
                        // none, the link is still consumed and the page stays put.
                        webview.startActivityIfNeeded(intent, -1);
                    }
                    return true;
                } catch (final URISyntaxException e) {
                    // Fall through to the checks below
                }
            }
            if (!url.startsWith("http")) {// 非 http 链接交给外部应用打开
                try {
                    final Uri uri = Uri.parse(url);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    webview.startActivity(intent);
                } catch (final Exception e) {
                    // 防止没有安装的情况
                    App.getInstance().showToast(webview, "您所打开的第三方App未安装！");
                }
                return true;
            }
        } catch (final Exception e) {
            // Ignore
        }
        // 否则加载
        view.loadUrl(url);
        // Reached for http and https URLs, or when an unexpected exception skips the routing
        // above.
        return true;
    }
}
