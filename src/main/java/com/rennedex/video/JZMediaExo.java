/*
 * Adapts ExoPlayer to Jzvd's JZMediaInterface. Jzvd calls prepare, start, pause, seekTo and the
 * setters, which are forwarded to one SimpleExoPlayer. As that player's Player.Listener, the class
 * turns ExoPlayer events into onPrepared, onAutoCompletion, onError and onVideoSizeChanged on the
 * view. The inherited SAVED_SURFACE ties the two sides together: the first texture that becomes
 * available triggers prepare, and prepare attaches that texture to each new player. isPlaying,
 * getCurrentPosition and getDuration answer false or 0 when no player exists.
 */
package com.rennedex.video;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Jzvd media engine that plays through ExoPlayer on the main thread and reports its states back
 * to the player view.
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener {
    public SimpleExoPlayer exoPlayer;
    public boolean prepared = false;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Releasing first ensures a repeated prepare never leaves an older player running and
        // still calling this listener.
        release();
        // The handler binds to the looper of the thread that calls prepare.
        handler = new Handler();
        // Reset so that the first READY of the new player is reported to the view as prepared.
        prepared = false;
        exoPlayer = new SimpleExoPlayer.Builder(jzvd.getContext()).build();
        exoPlayer.addListener(this);
        // Looping is taken from the data source at prepare time. A change to looping applies only
        // after the next prepare.
        exoPlayer.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        exoPlayer.setMediaItem(MediaItem.fromUri(jzvd.jzDataSource.getCurrentUrl().toString()));
        // Before any texture exists, the player prepares without a video surface. The first
        // available texture then saves itself and calls prepare again.
        if (SAVED_SURFACE != null) {
            exoPlayer.setVideoSurface(new Surface(SAVED_SURFACE));
        }
        exoPlayer.prepare();
    }

    @Override
    public void start() {
        exoPlayer.play();
    }

    @Override
    public void pause() {
        exoPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        exoPlayer.seekTo(time);
    }

    @Override
    public void release() {
        if (exoPlayer != null) {
            exoPlayer.removeListener(this);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // While the length is still unknown, ExoPlayer returns C.TIME_UNSET, and that value is
        // passed on as is.
        return exoPlayer == null ? 0 : exoPlayer.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // ExoPlayer takes one volume, so the two channels are averaged: 0.2 and 0.6 give 0.4.
        exoPlayer.setVolume((leftVolume + rightVolume) / 2);
    }

    @Override
    public void setSpeed(float speed) {
        // The one-argument PlaybackParameters changes speed only and leaves pitch at its normal
        // value.
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setSurface(Surface surface) {
        exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Ready is reported again after every seek; the view is told of it only once.
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            jzvd.onPrepared();
        } else if (state == Player.STATE_ENDED) {
            jzvd.onAutoCompletion();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Every ExoPlayer error is reported to the view with the same fixed pair of codes.
        jzvd.onError(1000, 1000);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        jzvd.onVideoSizeChanged(videoSize.width, videoSize.height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first surface starts preparing; a later view reuses the saved one.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            // Later views get the saved texture set on their TextureView, so the running player
            // keeps drawing into it.
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView not to release the texture itself, so
        // SAVED_SURFACE stays usable.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
