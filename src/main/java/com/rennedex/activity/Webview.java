/*
 * Shows the web page in the static url under the static title in a WebView set up by initWebView.
 * onCreate loads the page and only then shows the layout. FullscreenChromeClient swaps the page
 * for full-screen web video and flips the orientation. onConfigurationChanged then sets
 * full-screen flags and the top bar's visibility for the new orientation. The back key walks the
 * page history before it closes the activity, and set(View) opens Set with a one-second guard
 * against repeated taps.
 */
package com.rennedex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennedex.App;
import com.rennedex.R;
import com.umeng.analytics.MobclickAgent;

import app.callbacks.ui.WebviewHandler;
import app.callbacks.ui.WebviewUrlClient;
import app.callbacks.ui.WebDownloadListener;
import app.view.loading.dialog.LoadingDialog;


@SuppressLint("ResourceType")
public class Webview extends BaseActivity {
    /**
     * These are static and are read in initWebView and onCreate, so they must be set before the
     * activity starts.
     */
    public static String url="";
    public static String title="";
    public int screenWidth;
    public int screenHeight;
    public LinearLayout webViewLayout;
    public FrameLayout videoContainer,topBar;
    public WebView webView;
    public TextView titleView;
    public boolean isActive = true;
    public LoadingDialog resumeTask = null;
    /**
     * The handler is built with this activity when the field is initialised, which happens before
     * onCreate runs.
     */
    public Handler handler=new WebviewHandler(this);

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
    }

    /**
     * The opposite of the current configuration is requested: portrait asks for landscape, and
     * anything else asks for portrait. The requested orientation stays fixed until this is called
     * again.
     */
    public final void toggleOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    public void initWebView(){
        titleView=findViewById(R.id.title);
        titleView.setText(title);
        webViewLayout = findViewById(R.id.webviewlayout);
        // The layout stays hidden until onCreate has begun loading the url and shows it again.
        webViewLayout.setVisibility(View.GONE);
        webView = findViewById(R.id.webView);
        videoContainer = findViewById(R.id.flVideoContainer);
        topBar=findViewById(R.id.top);
        webView.setWebViewClient(new WebviewUrlClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Wide viewport together with overview mode makes a page fill the screen width at first
        // load.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        try {
            // These two setters exist from API 16 on, hence the version check. They stop pages
            // loaded from file URLs from reading other files or other origins through script,
            // while setAllowFileAccess still lets file URLs load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new FullscreenChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Available from API 21. An HTTPS page may not load any HTTP subresource.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Landscape swaps the force-not-fullscreen flag for the full-screen flag and hides topBar,
        // and portrait does the reverse. topBar is set in initWebView, so this depends on onCreate
        // having run.
        switch(newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                topBar.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                topBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_webview);
        if (App.getInstance().screenHeight==1917){
            App.getInstance().updateScreenSize(Webview.this);
        }
        screenWidth=App.getInstance().screenWidth;
        screenHeight=App.getInstance().screenHeight;
        App.launchEntryIfNeeded();
        App.getInstance().addActivity(this);
        initWebView();
        isActive=true;
        webView.onResume();
        // The url is loaded only after initWebView has installed the clients and settings, so they
        // apply to this first load.
        webView.loadUrl(url);
        webViewLayout.setVisibility(View.VISIBLE);

        MobclickAgent.onEvent(this,"Webview");

    }
    @Override
    public void onDestroy() {
        this.isActive=false;
        App.getInstance().removeActivity(this);
        webView.destroy();
        super.onDestroy();
    }
    // Shows full-screen web video in the container and toggles the orientation
    private class FullscreenChromeClient extends WebChromeClient {
        public WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            toggleOrientation();
            webView.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.addView(view);

            customViewCallback = callback;

            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // This flips the orientation back and shows the page again. removeAllViews drops the
            // old video view, so the next onShowCustomView starts with an empty container.
            toggleOrientation();
            webView.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            videoContainer.removeAllViews();

            super.onHideCustomView();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled, and returning true consumes it. When the page is
        // showing and the history index is above 0, it goes back one page. For example, after A
        // then B the index is 1, so back returns to A, and at A (index 0) the WebView is paused
        // and the activity finishes without the zoom animation.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)  {
            if(webViewLayout.getVisibility()==View.VISIBLE){
                if (webView.canGoBack()&&webView.copyBackForwardList().getCurrentIndex()>0){
                    webView.goBack();
                }else{
                    webView.onPause();
                    webViewLayout.setVisibility(View.GONE);
                    finish();
                }
            }else{
                finish();
                overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The counter never drops below zero here, while onResume always adds one.
        if (App.counter>0){
            App.counter--;
        }
    }

    @Override
    public void onResume() {
        App.launchEntryIfNeeded();
        super.onResume();
        // When a LoadingDialog has been assigned to resumeTask, its dismiss() runs on every resume.
        if (resumeTask != null) {
            resumeTask.dismiss();
        }
        MobclickAgent.onResume(this);
        App.counter++;
    }
    /**
     * Taps less than 1000 ms after the last accepted one are ignored, and Math.abs also covers a
     * clock set backward. For example, taps at 5000 and 5600 ms differ by 600, so the second is
     * dropped, while one at 6100 opens Set with request code 5.
     */
    public long lastClickTime=0;
    public void set(View view) {
        if (Math.abs(System.currentTimeMillis()-lastClickTime)<1000){
            return;
        }
        lastClickTime=System.currentTimeMillis();
        startActivityForResult(new Intent(Webview.this, Set.class),5);
        overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
    }

    /**
     * Unlike back(View), this pauses the WebView and hides the layout first, and it finishes
     * without the zoom transition.
     */
    public void webviewback(View view) {
        webView.onPause();
        webViewLayout.setVisibility(View.GONE);
        finish();
    }
}
