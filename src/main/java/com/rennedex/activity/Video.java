/*
 * Plays one video whose address and cover image are put in the static videoUrl and coverPath
 * before the activity starts. onCreate sets up the VideoPlayer view with JZMediaExo as the media
 * class and starts playback at once. The cover is shown either from a local file or through Glide
 * from a web address. The activity adds itself to App's list on create and removes itself on
 * destroy, keeps App.counter in step through pause and resume, and passes back presses and
 * pause/resume on to Jzvd.
 */
package com.rennedex.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennedex.App;
import com.rennedex.R;
import com.rennedex.video.JZMediaExo;
import com.rennedex.video.VideoPlayer;
import com.umeng.analytics.MobclickAgent;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;

@SuppressLint("ResourceType")
public class Video extends AppCompatActivity {
    /**
     * Both fields are static, so a caller sets them before starting this activity. onCreate reads
     * them once, and a value left over from an earlier launch is used again unless it is
     * overwritten.
     */
    public static String videoUrl="";
    public static String coverPath="";
    public VideoPlayer player;
    public int screenWidth;
    public int screenHeight;
    public boolean isActive=false;
    public void initLayout(){

    }

    /**
     * The View parameter fits the signature Android needs for a layout onClick handler.
     * overridePendingTransition runs right after finish() so the zoom pair replaces the default
     * exit animation.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the back press is consumed and the activity stays open.
        if (Jzvd.backPress()){
            return;
        }

        super.onBackPressed();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_video);
        // When App's cached screenHeight is exactly 1917, the size is first recomputed from this
        // activity and only then copied into the local fields.
        if (App.getInstance().screenHeight==1917){
            App.getInstance().updateScreenSize(Video.this);
        }
        screenWidth=App.getInstance().screenWidth;
        screenHeight=App.getInstance().screenHeight;
        App.launchEntryIfNeeded();
        App.getInstance().addActivity(this);
        initLayout();

        MobclickAgent.onEvent(this,"video");
        Log.e("videotest","url:"+videoUrl);
        Log.e("videotest","url2:"+coverPath);
        try {
            player = findViewById(R.id.player_list_video);
            // The bottom controls and loading bar are hidden before setUp, so the player shows
            // without them.
            player.bottomContainer.setVisibility(View.GONE);
            player.loadingProgressBar.setVisibility(View.GONE);

            player.setUp(videoUrl, "",0, JZMediaExo.class);
            player.startVideo();
            // The thumbnail is stretched to the full cached screen size and uses FIT_CENTER, so a
            // cover of any aspect fits whole inside the screen without cropping.
            ViewGroup.LayoutParams lp = player.thumbImageView
                    .getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenHeight;
            player.thumbImageView.setLayoutParams(lp);
            player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Picking the cover: if a file exists at coverPath, it is decoded locally. Otherwise,
            // if the path contains "http", Glide loads it. Otherwise no cover is set. For example,
            // "/sdcard/a.jpg" that exists is decoded, and a missing "/sdcard/a.jpg" leaves the
            // thumbnail empty.
            File coverFile=new File(coverPath);
            if (!coverFile.exists()){
                if(coverPath.contains("http"))
                Glide.with(this).load(coverPath).into(player.thumbImageView);
            }else {
                // A failure while decoding the cover is swallowed here, so a bad image does not
                // reach the outer catch that closes the activity.
                try {
                    FileInputStream coverStream = new FileInputStream(new File(coverPath));
                    Bitmap bit = BitmapFactory.decodeStream(coverStream);
                    coverStream.close();
                    player.thumbImageView.setImageBitmap(bit);
                } catch (Throwable e) {
                }
            }
        }catch (Throwable e){
            // Any failure while setting up the player shows a toast and closes the activity at
            // once.
            App.getInstance().showToast(Video.this,"加载视频失败");
            finish();
        }

    }
    @Override
    public void onDestroy() {
        isActive=false;
        // A failure in Jzvd.releaseAllVideos() is swallowed so the activity is still removed from App's list.
        try {
            Jzvd.releaseAllVideos();
        }catch (Throwable e){}
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The counter never drops below zero on pause, while onResume always adds one.
        if (App.counter>0){
            App.counter--;
        }
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        App.launchEntryIfNeeded();
        super.onResume();
        MobclickAgent.onResume(this);
        App.counter++;
        Jzvd.goOnPlayOnResume();
    }
}
