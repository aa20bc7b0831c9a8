/*
 * Opens a fixed APK download link with an ACTION_VIEW intent started from the Set screen, then
 * logs a downapk event tagged kind=liulanqi through MobclickAgent.
 */
package app.callbacks.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.rennedex.activity.Set;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SetDownloadApkListener implements DialogInterface.OnClickListener {
    public final Set settings;

    public SetDownloadApkListener(final Set settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final Intent apkUpdate = new Intent();
        apkUpdate.setAction("android.intent.action.VIEW");
        final Uri content_url = Uri.parse("https://www.weather-downloads.example/weather.apk");
        apkUpdate.setData(content_url);
        // If no activity can handle the link, startActivity throws and the analytics event below
        // is not logged.
        settings.startActivity(apkUpdate);
        final Map<String, String> map = new HashMap<>();
        map.put("kind", "liulanqi");
        MobclickAgent.onEvent(settings, "downapk", map);
    }
}
