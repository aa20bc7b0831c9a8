package com.rennedex;

import android.view.View;
import android.widget.TextView;

import com.rennedex.activity.Index;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weatherserver.WeatherServer;

/**
 * Runs the app in its host against the stand-in server: a device in Shanghai, permissions granted,
 * the launcher started; then prints what each wallpaper row shows. Run it with
 * mvn -B test -Dtest=WeatherWallpapersExample
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherWallpapersExample {
    @Test
    public void run() throws Exception {
        WeatherServer server = AppHost.startServer();
        try {
            Index index = AppHost.launch(121.47, 31.23);
            AppHost.waitFor(() -> index.recyclerView != null && index.recyclerView.getAdapter().getItemCount() == 3);
            for (int position = 0; position < 3; position++) {
                index.recyclerView.scrollToPosition(position);
                final int shown = position;
                AppHost.waitFor(() -> index.recyclerView.getLayoutManager().findViewByPosition(shown) != null
                        && index.recyclerView.getLayoutManager().findViewByPosition(shown).getVisibility() == View.VISIBLE);
                View row = index.recyclerView.getLayoutManager().findViewByPosition(position);
                System.out.println("row " + position + ": " + text(row, R.id.text1_1) + " | " + text(row, R.id.text1_2)
                        + " | " + text(row, R.id.text2) + " | " + text(row, R.id.text3));
            }
        } finally {
            server.stop();
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
