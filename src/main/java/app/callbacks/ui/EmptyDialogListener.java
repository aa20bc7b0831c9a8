/*
 * A dialog click listener that holds an Index reference and ignores every click, since onClick has
 * an empty body.
 */
package app.callbacks.ui;

import android.content.DialogInterface;

import com.rennedex.activity.Index;

public class EmptyDialogListener implements DialogInterface.OnClickListener {
    public final Index index;

    public EmptyDialogListener(Index index) {
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
