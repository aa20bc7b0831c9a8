/*
 * A dialog click listener bound to an Index; every click calls App's rateApp, whatever button
 * value arrives in which.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.App;
import com.rennedex.activity.Index;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final Index index;

    public ExitDialogListener(Index index) {
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getInstance().rateApp();
    }
}
