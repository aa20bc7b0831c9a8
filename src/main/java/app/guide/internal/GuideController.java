package app.guide.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import java.util.List;

import app.guide.listener.GuideCallback;
import app.guide.model.GuidePage;
import app.guide.util.GuideLog;

/**
 * Shows a guide's pages one after another over the activity, while the count stored under its
 * label is below its mode.
 */
public class GuideController {
    public final GuideBuilder builder;
    public final Activity activity;
    public final SharedPreferences prefs;
    public int currentPage = 0;
    public GuideOverlay overlay;

    public GuideController(GuideBuilder builder) {
        this.builder = builder;
        activity = builder.activity;
        prefs = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    /**
     * Shows the guide from its first page, unless it has been shown mode times already.
     */
    public void start() {
        int shownCount = prefs.getInt(getPrefKey(), 0);
        if (shownCount >= builder.mode) {
            GuideLog.log("guide " + builder.label + " already shown " + shownCount + " times");
            return;
        }
        activity.getWindow().getDecorView().post(new GuideShowTask(this, shownCount));
    }

    /**
     * Shows the current page over the activity.
     */
    public void show() {
        overlay = new GuideOverlay(activity, builder.pages.get(currentPage));
        overlay.listener = new GuideDismissListener(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The current page is gone: the next page follows, if any.
     */
    public void dismiss() {
        overlay = null;
        if (currentPage < builder.pages.size() - 1) {
            currentPage++;
            show();
        }
    }

    public void destroy() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    public void onGuideShown() {
        GuideLog.log("guide " + builder.label + " shown");
    }

    public List<GuidePage> getPages() {
        return builder.pages;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public GuideCallback getCallback() {
        return builder.callback;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public String getPrefKey() {
        return builder.label;
    }
}
