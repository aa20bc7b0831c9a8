/*
 * A dialog click listener that holds a Set reference and ignores every click, since onClick has an
 * empty body.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.activity.Set;

public class EmptyCancelListener implements DialogInterface.OnClickListener {
    public final Set settings;

    public EmptyCancelListener(Set settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
