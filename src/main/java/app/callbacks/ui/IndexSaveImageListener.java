/*
 * On a dialog click, writes the held bitmap as a JPEG into an album folder under the storage root,
 * asks the media scanner to index the file, and shows a success or failure toast.
 */
package app.callbacks.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.rennedex.App;
import com.rennedex.activity.Index;

import java.io.File;
import java.io.FileOutputStream;

public class IndexSaveImageListener implements DialogInterface.OnClickListener {
    public final Bitmap bitmap;
    public final Index index;

    public IndexSaveImageListener(final Index index, final Bitmap sourceBitmap) {
        this.index = index;
        bitmap = sourceBitmap;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        FileOutputStream fos = null;

        // If the folder cannot be created, the FileOutputStream below throws and the failure toast
        // is shown.
        final File file = new File(Index.getStorageRoot() + "//示例相册/");
        if (!file.exists()) {
            file.mkdirs();
        }

        final long curTime = System.currentTimeMillis();

        // The name is the current time in milliseconds, so saves get distinct files unless two
        // happen within the same millisecond.
        final File imgFile = new File(Index.getStorageRoot() + "//示例相册/" + curTime + ".jpg");

        if (bitmap != null) {
            try {
                fos = new FileOutputStream(imgFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                final Uri uri = Uri.fromFile(imgFile);
                // The scan broadcast makes the new file visible to gallery apps without waiting
                // for a full media rescan.
                index.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                App.getInstance().showToast(index, "成功保存到相册！");
                return;
            } catch (final Throwable e) {
                try { if (fos != null) fos.close(); } catch (final Throwable ignored) { }
                // Falls through to the failure message
            }
        }
        // Reached when bitmap is null or any step above threw; the success path returns before
        // this line.
        App.getInstance().showToast(index, "保存失败，数据出错！");
    }
}
