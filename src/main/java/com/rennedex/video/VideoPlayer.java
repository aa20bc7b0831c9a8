package com.rennedex.video;

import android.content.Context;
import android.util.AttributeSet;

import d.a.B;

public class VideoPlayer extends B {

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * l() always ends by calling C(), the same call Video.onCreate makes after setting the url.
     */
    @Override
    public void l() {
        super.l();
        C();
    }
}
