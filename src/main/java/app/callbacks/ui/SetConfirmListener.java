/*
 * Dialog click listener that marks the Set screen as rated by setting rated to 1, then calls
 * rateApp on the App singleton.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.App;
import com.rennedex.activity.Set;

public class SetConfirmListener implements DialogInterface.OnClickListener {
    public final Set settings;

    public SetConfirmListener(final Set settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        settings.rated = 1;
        App.getInstance().rateApp();
    }
}
