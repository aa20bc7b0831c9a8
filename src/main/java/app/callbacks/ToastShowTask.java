/*
 * Timer task that shows the given toast when run; the toast must be non-null, since it is shown
 * without a check.
 */
package app.callbacks;

import android.widget.Toast;

import com.rennedex.App;

import java.util.TimerTask;

public class ToastShowTask extends TimerTask {
    public final App app;
	public final Toast toast;

	public ToastShowTask(final App app, final Toast toast) {
	    this.app = app;
		this.toast = toast;
	}

	@Override
	public void run() {
		this.toast.show();
	}
}
