/*
 * On click, downloads the video for wallpaperId on a background thread to a timestamped .mp4 in
 * the album folder, registers it with MediaStore, and reports to Index.handler with message 801
 * before starting, 802 on success and 803 on failure.
 */
package app.callbacks.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Message;
import android.provider.MediaStore;

import com.rennedex.App;
import com.rennedex.activity.Index;

import java.io.File;

public class IndexVideoDownloadListener implements DialogInterface.OnClickListener {
    public final int wallpaperId;
    public final Index index;

    public IndexVideoDownloadListener(final Index index, final int wallpaperId) {
        this.index = index;
        this.wallpaperId = wallpaperId;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // The work runs off the calling thread; results reach the screen only through
        // Index.handler messages.
        new Thread(() -> {
            final Message msg = new Message();
            msg.what = 801;
            index.handler.sendMessage(msg);

            final File file = new File(Index.getStorageRoot() + "//示例相册/");
            if (!file.exists()) {
                file.mkdirs();
            }

            final long curTime = System.currentTimeMillis();

            final File videoFile = new File(Index.getStorageRoot() + "//示例相册/" + curTime + ".mp4");

            try {

                // The URL is built from wallpaperId, e.g. id 12 fetches 12.mp4; the target path is
                // the same one videoFile points to, which createVideoValues then describes.
                App.getInstance().downloadToFile("http://www.weather-downloads.example:51706/weather/video/" + wallpaperId + ".mp4", Index.getStorageRoot() + "//示例相册/" + curTime + ".mp4");
                final ContentResolver localContentResolver = index.getContentResolver();
                final ContentValues localContentValues = Index.createVideoValues(index, videoFile, System.currentTimeMillis());
                localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);

                final Message msg0 = new Message();
                msg0.what = 802;
                index.handler.sendMessage(msg0);

            } catch (final Throwable e) {
                final Message msg1 = new Message();
                msg1.what = 803;
                index.handler.sendMessage(msg1);
            }
        }).start();
    }
}
