/*
 * Timer task that, when run, cancels the given toast and then the given timer, skipping either if
 * null and swallowing any error from those calls.
 */
package app.callbacks;

import android.widget.Toast;

import com.rennedex.App;

import java.util.Timer;
import java.util.TimerTask;

public class ToastCancelTask extends TimerTask {
    public final App app;
	public final Toast toast;
	public final Timer timer;

	public ToastCancelTask(final App app, final Toast toast, final Timer timer) {
	    this.app = app;
		this.toast = toast;
		this.timer = timer;
	}

	@Override
	public void run() {
		// If the toast cancel throws, the timer cancel is skipped too, because both share this one
		// try block.
		try {
            if (this.toast != null) {
                this.toast.cancel();
            }
            if (this.timer != null) {
                this.timer.cancel();
            }
		} catch (final Throwable e) {
		    // Ignore
		}
	}
}
