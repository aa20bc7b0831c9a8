/*
 * On a tap, stores the video URL and a cover path in the static fields of Video, then starts Video
 * from the Index instance. The fields are set before the activity starts so it sees this row's
 * values.
 */
package app.paging;

import android.content.Intent;
import android.view.View;

import com.rennedex.activity.Index;
import com.rennedex.activity.Video;

/**
 * Opens a row's video full screen, with the row's cached picture as its cover.
 */
public class WeatherVideoListener implements View.OnClickListener {
    public final String videoUrl;
    public final WeatherItem item;

    public WeatherVideoListener(String videoUrl, WeatherItem item) {
        this.videoUrl = videoUrl;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Video.videoUrl = videoUrl;
        // The cover is the row's cached file, keyed by wallpaperId. For wallpaperId 12 the path is
        // Index.getCssDirectory() followed by //xinshangdata/12/data.
        Video.coverPath = Index.getCssDirectory() + "//xinshangdata/" + item.wallpaperId + "/data";
        Index.getInstance().startActivity(new Intent(Index.getInstance(), Video.class));
    }
}
