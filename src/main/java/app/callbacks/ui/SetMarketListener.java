/*
 * Calls rateApp on the App singleton, then logs the same downapk analytics event as the APK
 * download button but with kind=market, so the two choices can be told apart.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.App;
import com.rennedex.activity.Set;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SetMarketListener implements DialogInterface.OnClickListener {
    public final Set settings;

    public SetMarketListener(final Set settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().rateApp();
        final Map<String, String> map = new HashMap<>();
        map.put("kind", "market");
        MobclickAgent.onEvent(settings, "downapk", map);
    }
}
