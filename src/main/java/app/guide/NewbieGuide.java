/*
 * Starts a guide configuration bound to the given activity.
 */
package app.guide;

import android.app.Activity;

import app.guide.internal.GuideBuilder;

public class NewbieGuide {
    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }
}
