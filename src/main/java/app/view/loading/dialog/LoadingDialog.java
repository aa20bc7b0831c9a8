/*
 * Builds a title-less dialog entirely in code: a vertical, centred, padded layout with a
 * ProgressBar above a TextView. The setters change the hint text, its size and colour, the spinner
 * tint and the window background at once. duration is only read by show, which starts a new
 * endless linear rotation of the spinner each time it is called.
 */
package app.view.loading.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain dialog with a turning spinner above a hint text.
 */
public class LoadingDialog extends Dialog {
    public LoadingStyle style = LoadingStyle.STAR_LOADING;
    public final ProgressBar spinner;
    public final TextView hintText;
    public final LinearLayout content;
    /** Seconds for one turn of the spinner. */
    public double duration = 1.0;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner = new ProgressBar(context);
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Padding is given in pixels, not dp, so it covers less space on denser screens.
        content.setPadding(48, 48, 48, 48);
        content.addView(spinner);
        content.addView(hintText);
        setContentView(content);
        // Back and outside touches do not close the dialog, so the code that shows it must call
        // dismiss.
        setCancelable(false);
    }

    public void setStyle(LoadingStyle style) {
        this.style = style;
    }

    public void setLoadingColor(int color) {
        // SRC_IN keeps the drawable's alpha and replaces its colour, so the spinner keeps its
        // shape and takes the given tint.
        spinner.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setHintText(String text) {
        hintText.setText(text);
    }

    public void setHintTextSize(float size) {
        hintText.setTextSize(size);
    }

    public void setHintTextColor(int color) {
        hintText.setTextColor(color);
    }

    public void setDuration(double seconds) {
        duration = seconds;
    }

    public void setBackgroundColor(int color) {
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    @Override
    public void show() {
        // Pivots at 0.5 of the spinner's own width and height, so it turns about its centre.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Converts seconds to milliseconds: 1.0 gives 1000 ms per turn and 0.5 gives 500. The cast
        // drops any fraction of a millisecond.
        turn.setDuration((long) (duration * 1000));
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        // Each show builds a fresh animation, so a duration changed by setDuration takes effect on
        // the next show. The spinner starts turning before the window appears.
        spinner.startAnimation(turn);
        super.show();
    }
}
