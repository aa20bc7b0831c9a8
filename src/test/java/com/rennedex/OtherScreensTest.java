package com.rennedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.webkit.WebSettings;

import com.rennedex.activity.Index;
import com.rennedex.activity.Set;
import com.rennedex.activity.Video;
import com.rennedex.activity.Webview;
import com.rennedex.video.JZMediaExo;
import com.rennedex.video.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import cn.jzvd.Jzvd;
import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @After
    public void settle() throws InterruptedException {
        AppHost.settle();
    }

    /**
     * Building Set this way skips Entry, so the flag Entry would have set is set by hand first.
     */
    static Set openSet() {
        App.getInstance().entryLaunched = true;
        return Robolectric.buildActivity(Set.class).setup().get();
    }

    /**
     * Opens the feedback dialog as a tap would, with a null view, then types the text and presses
     * the positive button. Idling afterwards lets the click's handling run before the caller
     * checks toasts or state.
     */
    static void sendFeedback(Set settings, String text) {
        settings.feedback(null);
        AlertDialog feedback = AppHost.dialog("意见反馈");
        ((EditText) shadowOf(feedback).getView()).setText(text);
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    @Test
    public void setOpensFromIndexWithRequestCodeFive() {
        Index index = AppHost.launch(116.4, 39.9);
        index.set(null);
        // Set is expected to be opened for a result with request code 5; the Webview test checks
        // that its settings button uses the same code.
        ShadowActivity.IntentForResult opened = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(5, opened.requestCode);
        assertEquals(Set.class.getName(), opened.intent.getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndAnswered() throws Exception {
        WeatherServer server = AppHost.startServer();
        try {
            Set settings = openSet();
            sendFeedback(settings, "雨天壁纸很好看");
            // The "sending" toast is checked as soon as the click is handled, while the success
            // toast is awaited because the reply comes back asynchronously.
            assertTrue(ShadowToast.showedToast("正在发送中"));
            AppHost.waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
            // The server records each non-empty text it receives, so the first entry must be
            // exactly what was typed.
            assertEquals("雨天壁纸很好看", server.feedback.get(0));
            assertEquals(0, settings.sending);
            assertEquals(1, settings.sendState);
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackWithoutServerFailsAndEmptyFeedbackIsNotSent() throws Exception {
        Set settings = openSet();
        sendFeedback(settings, "");
        // An empty text must not show any toast, must not change sendState, and so must never
        // reach the network.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, settings.sendState);
        sendFeedback(settings, "hello");
        AppHost.waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadChoices() {
        Set settings = openSet();
        settings.download(null);
        AppHost.dialog("下载应用").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.weather-downloads.example/weather.apk", browser.getDataString());
        settings.download(null);
        AppHost.dialog("下载应用").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        assertEquals("market://details?id=com.rennedex", AppHost.nextStarted().getDataString());
    }

    @Test
    public void websiteOpensInWebviewAndFailureIsToasted() {
        Set settings = openSet();
        settings.website(null);
        assertEquals(Webview.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Webview reads its address from the static url field, so website() must set that field
        // before starting the screen.
        assertEquals("http://www.weather-site.example", Webview.url);

        Application app = RuntimeEnvironment.getApplication();
        // Once Webview is removed from the package manager and activity checks are on, Robolectric
        // throws ActivityNotFoundException on the next start. website() has to catch that and show
        // the failure toast.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, Webview.class));
        shadowOf(app).checkActivities(true);
        settings.website(null);
        AppHost.idle();
        assertEquals("跳转失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webviewShowsUrlUnderTitleAndWalksHistory() {
        // Webview takes its url and title from static fields, so they are set before the activity
        // is built.
        App.getInstance().entryLaunched = true;
        Webview.url = "http://www.weather-site.example";
        Webview.title = "官方网站";
        Webview webview = Robolectric.buildActivity(Webview.class).setup().get();
        assertEquals("官方网站", ((TextView) webview.findViewById(R.id.title)).getText().toString());
        ShadowWebView web = shadowOf(webview.webView);
        assertEquals("http://www.weather-site.example", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, webview.webViewLayout.getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webview.webView.getSettings().getMixedContentMode());

        // Two history entries make back navigation possible, so the back key must call goBack once
        // instead of closing the screen.
        web.pushEntryToHistory("http://www.weather-site.example/a");
        web.pushEntryToHistory("http://www.weather-site.example/b");
        webview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());

        View page = new View(webview);
        // A custom view from the chrome client, such as a page's full-screen video, goes into
        // flVideoContainer while the web view is hidden. Hiding it again empties the container.
        web.getWebChromeClient().onShowCustomView(page, null);
        FrameLayout container = webview.findViewById(R.id.flVideoContainer);
        assertEquals(page, container.getChildAt(0));
        assertEquals(View.GONE, webview.webView.getVisibility());
        web.getWebChromeClient().onHideCustomView();
        assertEquals(0, container.getChildCount());

        webview.set(null);
        assertEquals(5, shadowOf(webview).getNextStartedActivityForResult().requestCode);
        // webviewback hides the web layout and finishes the screen.
        webview.webviewback(null);
        assertEquals(View.GONE, webview.webViewLayout.getVisibility());
        assertTrue(webview.isFinishing());
    }

    @Test
    public void rowTapPlaysItsVideoWithTheCachedCover() throws Exception {
        WeatherServer server = AppHost.startServer();
        try {
            Index index = AppHost.launchWithRows(121.4, 31.2);
            VideoPlayer row = index.recyclerView.getChildAt(0).findViewById(R.id.video);
            row.textureViewContainer.performClick();
            Intent open = shadowOf(index).getNextStartedActivity();
            assertEquals(Video.class.getName(), open.getComponent().getClassName());
            // The first row plays wallpaper 2, matching the first id that WeatherWallpapersTest
            // expects for a position near Shanghai. Its cover picture must already be cached on
            // disk before Video opens.
            assertEquals("http://media.example:51706/weather/video/2.mp4", Video.videoUrl);
            assertTrue(new File(Video.coverPath).exists());

            Video video = Robolectric.buildActivity(Video.class, open).setup().get();
            assertEquals(Video.videoUrl, video.player.jzDataSource.getCurrentUrl());
            assertTrue(video.player.thumbImageView.getDrawable() instanceof BitmapDrawable);
            assertEquals(Jzvd.STATE_PREPARING, video.player.state);
            // After playing and then completing, the player returns to the preparing state, as it
            // was right after setup.
            video.player.onStatePlaying();
            video.player.onAutoCompletion();
            assertEquals(Jzvd.STATE_PREPARING, video.player.state);
        } finally {
            server.stop();
        }
    }

    @Test
    public void exoEnginePreparesTheUrl() {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        player.setUp("http://media.example:51706/weather/video/3.mp4", "", Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        JZMediaExo engine = new JZMediaExo(player);
        engine.prepare();
        assertEquals("http://media.example:51706/weather/video/3.mp4",
                engine.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        engine.release();
        assertNull(engine.exoPlayer);
    }
}
