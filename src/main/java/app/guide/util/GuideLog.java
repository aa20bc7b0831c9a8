package app.guide.util;

import android.util.Log;

/**
 * Debug log of the guide.
 */
public class GuideLog {
    public static void log(String message) {
        Log.d("NewbieGuide", message);
    }
}
