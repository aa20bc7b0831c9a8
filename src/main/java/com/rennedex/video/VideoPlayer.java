package com.rennedex.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class VideoPlayer extends JzvdStd {

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onAutoCompletion() always ends by calling startVideo(), the same call Video.onCreate makes after setting the url.
     */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        startVideo();
    }
}
