/*
 * Robolectric tests of the Index screen. They cover the permission request and its answers, and
 * saving a wallpaper row as a picture or a video into an album through the media store. They also
 * cover the detail web page with its back key, links, downloads and full-screen view, the snapping
 * and end-of-list toasts of the row list, and the double back press that exits. Tests that need
 * wallpaper rows start the weather server and stop it in finally. After each test, AppHost.settle
 * waits for the background loads.
 */
package com.rennedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;

import com.rennedex.activity.Index;
import com.rennedex.video.JZMediaExo;
import com.rennedex.video.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import app.callbacks.ui.IndexEndScrollListener;
import app.callbacks.ui.WeatherScrollListener;
import app.view.loading.dialog.LoadingDialog;
import cn.jzvd.Jzvd;
import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    @After
    public void settle() throws InterruptedException {
        // Waits for the list loads in flight, so none posts rows into the next test.
        AppHost.settle();
    }

    /**
     * The same five permissions, in the same order, that AppHost grants and that Index must
     * request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    /** The device's media store: takes every insert, as a device does for the album. */
    public static class DeviceMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // It returns no cursor; the tests check only inserts.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static void pressBack(Index index) {
        // Sends only the key-down event, because Index handles back in onKeyDown; no key-up
        // follows.
        index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void firstLaunchAsksPermissionsAndOffersPrivacyPolicy() {
        Index index = AppHost.launch(116.4, 39.9);
        // Index asks with request code 1 even though AppHost has already granted every permission.
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Declining the permission dialog brings up the privacy-policy dialog, whose message
        // contains its own title.
        AppHost.dialog("权限请求").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(String.valueOf(shadowOf(AppHost.dialog("隐私政策")).getMessage()).contains("隐私政策"));
    }

    @Test
    public void grantedPermissionsStoreImeiAndReloadWeather() {
        Index index = AppHost.launch(116.4, 39.9);
        LoadingDialog before = index.loadingDialog;
        // new int[5] is all zeros, and 0 is PERMISSION_GRANTED, so all five permissions count as
        // granted.
        index.onRequestPermissionsResult(1, PERMISSIONS, new int[5]);
        String imei = (String) App.getInstance().prefs.get(index, "imei", "");
        // The stored IMEI must equal App.extraText, and the length check shows that a value was
        // read rather than the empty default.
        assertEquals(App.getInstance().extraText, imei);
        assertTrue(imei.length() > 6);
        // Granting reloads the weather: the old loading dialog is closed and a new one is shown.
        assertNotSame(before, index.loadingDialog);
        assertFalse(before.isShowing());
        assertTrue(index.loadingDialog.isShowing());
    }

    @Test
    public void refusedPermissionShowsNotice() {
        Index index = AppHost.launch(116.4, 39.9);
        // -1 is PERMISSION_DENIED, here for the third entry, ACCESS_FINE_LOCATION. One refusal is
        // enough for the notice, and no IMEI is stored.
        index.onRequestPermissionsResult(1, PERMISSIONS, new int[] {0, 0, -1, 0, 0});
        assertEquals("权限获取失败，无法正常定位和获取天气", String.valueOf(shadowOf(AppHost.dialog("提示")).getMessage()));
        assertEquals("", App.getInstance().prefs.get(index, "imei", ""));
    }

    @Test
    public void saveWallpaperAsPictureAndAsVideo() throws Exception {
        WeatherServer server = AppHost.startServer();
        try {
            // The provider is registered before launch, so inserts under MediaStore's authority
            // reach DeviceMediaStore.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceMediaStore());
            Index index = AppHost.launchWithRows(121.4, 31.2);
            // The album folder under Index's storage root. listFiles()[0] below assumes that the
            // picture save made its first file.
            File album = new File(Index.getStorageRoot() + "//示例相册/");
            index.recyclerView.getChildAt(0).findViewById(R.id.save).performClick();
            // The negative button saves the picture; the toast and a .jpg in the album show that
            // it worked.
            AppHost.dialog("保存壁纸").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppHost.idle();
            assertEquals("成功保存到相册！", ShadowToast.getTextOfLatestToast());
            assertTrue(album.listFiles()[0].getName().endsWith(".jpg"));

            index.recyclerView.getChildAt(0).findViewById(R.id.save).performClick();
            // The positive button saves the video, which is fetched in the background. So the test
            // first waits for the media-store insert and then for the loading dialog to close.
            AppHost.dialog("保存壁纸").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.waitFor(() -> !shadowOf(index.getContentResolver()).getInsertStatements().isEmpty());
            AppHost.waitFor(() -> !index.loadingDialog.isShowing());
            ShadowContentResolver.InsertStatement insert = shadowOf(index.getContentResolver()).getInsertStatements().get(0);
            // The insert goes to the external video table, and its DATA column holds a path inside
            // the album.
            assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
            File video = new File(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
            assertEquals(album, video.getParentFile());
            // The saved bytes must equal what the server serves as video 2.
            assertArrayEquals(WeatherServer.video(2), Files.readAllBytes(video.toPath()));
            assertEquals("成功保存到相册！", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping in finally means a failed assertion does not leave the port bound for the
            // next test.
            server.stop();
        }
    }

    @Test
    public void savingWithoutPictureFails() {
        Index index = AppHost.launch(116.4, 39.9);
        // With no picture passed, the picture save fails with the data-error toast.
        index.showSaveWallpaperDialog(1, null);
        AppHost.dialog("保存壁纸").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals("保存失败，数据出错！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailPageOpensAndBackKeyWalksHistory() {
        Index index = AppHost.launch(116.4, 39.9);
        // detail shows the web view, the top bar and the web layout together.
        index.detail(null);
        assertEquals(View.VISIBLE, index.webView.getVisibility());
        assertEquals(View.VISIBLE, index.topLayout.getVisibility());
        assertEquals(View.VISIBLE, index.webViewLayout.getVisibility());
        ShadowWebView web = shadowOf(index.webView);
        // With two history entries, the first back press goes back one page instead of closing the
        // detail page.
        web.pushEntryToHistory("https://widget-page.example/day1");
        web.pushEntryToHistory("https://widget-page.example/day2");
        pressBack(index);
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(View.VISIBLE, index.webViewLayout.getVisibility());
        // Once history is at its start, the back key hides all three views and does not finish the
        // activity.
        pressBack(index);
        assertEquals(View.GONE, index.webView.getVisibility());
        assertEquals(View.GONE, index.webViewLayout.getVisibility());
        assertEquals(View.GONE, index.topLayout.getVisibility());
        assertFalse(index.isFinishing());

        index.detail(null);
        // The on-screen back button hides the page in the same way.
        index.back(null);
        assertEquals(View.GONE, index.webViewLayout.getVisibility());
        assertEquals(View.GONE, index.topLayout.getVisibility());
    }

    @Test
    public void backKeyClosesPageWhenHistoryIsAtItsStart() {
        Index index = AppHost.launch(116.4, 39.9);
        index.detail(null);
        // canGoBack is forced true but no history is pushed. The key still closes the page and
        // goBack is never called, so the choice does not rest on canGoBack alone.
        shadowOf(index.webView).setCanGoBack(true);
        pressBack(index);
        assertEquals(0, shadowOf(index.webView).getGoBackInvocations());
        assertEquals(View.GONE, index.webViewLayout.getVisibility());
        assertEquals(View.GONE, index.topLayout.getVisibility());
    }

    @Test
    public void pageLinksDownloadsAndFullScreenVideo() {
        Index index = AppHost.launch(116.4, 39.9);
        ShadowWebView web = shadowOf(index.webView);
        while (shadowOf(index).getNextStartedActivity() != null) {
            // the permission request of onCreate
        }
        // From here, a start that no activity resolves throws. So the custom-scheme link shows the
        // "app not installed" toast and is still reported as handled.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(index.webView, "weixin://dl/weather"));
        assertEquals("您所打开的第三方App未安装！", ShadowToast.getTextOfLatestToast());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(index.webView, "intent://weather#Intent;scheme=weixin;end"));
        assertNull(shadowOf(index).getNextStartedActivity());
        // An https URL is loaded in the web view itself.
        web.getWebViewClient().shouldOverrideUrlLoading(index.webView, "https://widget-page.example/day2");
        assertEquals("https://widget-page.example/day2", web.getLastLoadedUrl());

        // With checks off, the market link starts an activity that carries its URI.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        web.getWebViewClient().shouldOverrideUrlLoading(index.webView, "market://details?id=com.rennedex");
        assertEquals("market://details?id=com.rennedex", shadowOf(index).getNextStartedActivity().getDataString());
        // A download start turns into an ACTION_VIEW intent on the download URL; the content
        // length of 10 is not checked.
        web.getDownloadListener().onDownloadStart("http://www.weather-downloads.example/w.apk", "", "", "application/vnd.android.package-archive", 10);
        Intent download = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.weather-downloads.example/w.apk", download.getDataString());

        index.detail(null);
        WebChromeClient chrome = web.getWebChromeClient();
        // Entering a custom full-screen view hides the page and turns the screen to landscape;
        // leaving it shows the page again.
        chrome.onShowCustomView(new View(index), null);
        assertEquals(View.GONE, index.webView.getVisibility());
        assertEquals(View.GONE, index.webViewLayout.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, index.getRequestedOrientation());
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, index.webView.getVisibility());
        assertEquals(View.VISIBLE, index.webViewLayout.getVisibility());
    }

    @Test
    public void listEndToastsAndSnapping() throws Exception {
        WeatherServer server = AppHost.startServer();
        try {
            Index index = AppHost.launchWithRows(121.4, 31.2);
            RecyclerView list = index.recyclerView;
            LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
            // Scroll amounts are fractions of one row: with a 1000 px row, the list moves 600 px
            // and then 300 px.
            int rowHeight = list.getChildAt(0).getHeight();
            // After 60% of a row, the idle state snaps the list so that row 1 sits at the top.
            list.scrollBy(0, rowHeight * 6 / 10);
            new WeatherScrollListener(index).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            AppHost.waitFor(() -> layout.findFirstVisibleItemPosition() == 1 && layout.findViewByPosition(1).getTop() == 0);
            // From row 1 at the top, another 30% still snaps back to row 1 at the top rather than
            // on to row 2.
            list.scrollBy(0, rowHeight * 3 / 10);
            new WeatherScrollListener(index).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            AppHost.waitFor(() -> layout.findFirstVisibleItemPosition() == 1 && layout.findViewByPosition(1).getTop() == 0);

            // Row 2 is brought into view and laid out before the end listener checks the position.
            list.scrollToPosition(2);
            AppHost.idle();
            // At row 2 the end listener toasts that the bottom is reached. The weather listener
            // then toasts a pointer to more weather in the top-right corner.
            new IndexEndScrollListener(index).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
            new WeatherScrollListener(index).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            assertEquals("更多天气信息请点击右上角查看", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        Index index = AppHost.launch(116.4, 39.9);
        pressBack(index);
        // The first press only shows a toast.
        assertEquals("再按一次退出喵~", ShadowToast.getTextOfLatestToast());
        assertFalse(index.isFinishing());
        // Moving the last press 3001 ms back puts it outside the 3 s window. This press therefore
        // counts as a first press again: a second toast and no finish.
        index.lastBackPressTime -= 3001;
        pressBack(index);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(index.isFinishing());
        // Pressed again at once, it falls inside the window and finishes the activity.
        pressBack(index);
        assertTrue(index.isFinishing());
    }

    @Test
    public void fullScreenVideoTakesTheBackPressFirst() {
        Index index = AppHost.launch(116.4, 39.9);
        VideoPlayer player = new VideoPlayer(index);
        index.webViewLayout.addView(player);
        player.setUp("http://media.example:51706/weather/video/1.mp4", "", Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        // Registering the player as the current one is what lets Index's back press reach it.
        Jzvd.setCurrentJzvd(player);
        player.gotoScreenFullscreen();
        // While the player is full screen, the first back press returns it to SCREEN_NORMAL and
        // Index stays open. The second press, with no full-screen player left, finishes Index.
        index.onBackPressed();
        assertFalse(index.isFinishing());
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);
        index.onBackPressed();
        assertTrue(index.isFinishing());
    }
}
