/*
 * Robolectric tests for the dialogs and store hand-offs around Index. They cover the version-name
 * licence check, the notice and update dialogs that Index's static fields drive, and the two-page
 * guide. They also cover how rateApp picks a store from Index.sdkLevel and the rating flow that
 * goes through the Set screen and back. Tests set static fields on Index before launching.
 * resetStatics puts those fields back after each test, once settle has let the background loads
 * end.
 */
package com.rennedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.rennedex.activity.Index;
import com.rennedex.activity.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import app.guide.internal.GuideOverlay;

@RunWith(RobolectricTestRunner.class)
public class IndexDialogsTest {
    /**
     * The market URI for the app's own package, which every store intent checked here must carry.
     */
    static final String MARKET = "market://details?id=com.rennedex";

    @After
    public void resetStatics() throws InterruptedException {
        // Settles first, so that no load still running posts into the next test's looper while the
        // fields are being reset.
        AppHost.settle();
        // The baseline the tests assume: sdkLevel 0, no notice, no update pending, and a stored
        // version of 1 / "1.0.0". A test that changes any of these relies on this method to undo
        // it.
        Index.sdkLevel = 0;
        Index.noticeEnabled = false;
        Index.noticeMessage = "";
        Index.updateNotNeeded = true;
        Index.updateMessage = "";
        Index.storedVersionCode = 1;
        Index.storedVersionName = "1.0.0";
    }

    /**
     * Turns the AssertionError for a missing dialog into false, so a test can assert that a dialog
     * is absent.
     */
    static boolean shown(String title) {
        try {
            return AppHost.dialog(title).isShowing();
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void genuineBuildPassesTheLicenceCheck() {
        // With the package's version name left as built, no licence notice is shown.
        AppHost.launch(116.4, 39.9);
        assertFalse(shown("盗版提醒"));
    }

    @Test
    public void differingVersionShowsPiracyNoticeThatLeadsToTheStore() {
        // The installed version name becomes "1.0.1", which differs from the storedVersionName
        // "1.0.0" that resetStatics leaves, so launch shows the notice.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.rennedex").versionName = "1.0.1";
        AppHost.launch(116.4, 39.9);
        // The positive button leads to a market intent that is aimed at one fixed store package.
        AppHost.dialog("盗版提醒").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent store = AppHost.nextStarted();
        assertEquals(MARKET, store.getDataString());
        assertEquals("com.meizu.mstore", store.getPackage());
    }

    @Test
    public void noticeAndUpdateDialogsFromTheStaticFields() {
        // Index reads these fields at launch, so they must be set before AppHost.launch.
        Index.noticeEnabled = true;
        Index.noticeMessage = "明天有雨";
        Index.updateNotNeeded = false;
        Index.updateMessage = "新版本更流畅";
        AppHost.launch(116.4, 39.9);
        // nextStarted returns null once the queue is empty, so this loop drains it. The assertNull
        // below then sees only what the update dialog starts.
        while (AppHost.nextStarted() != null) {
            // the permission request of onCreate
        }
        assertEquals("明天有雨", String.valueOf(shadowOf(AppHost.dialog("最新公告")).getMessage()));
        // In the update dialog the positive button starts nothing; the negative button is the one
        // that opens the market URI.
        AppHost.dialog("发现新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertNull(AppHost.nextStarted());
        AppHost.dialog("发现新版本").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(MARKET, AppHost.nextStarted().getDataString());
    }

    @Test
    public void guideShowsItsTwoPagesOncePerInstall() {
        Index index = AppHost.launch(116.4, 39.9);
        GuideOverlay first = index.controller.overlay;
        // The first page uses view_guide_huadong and the second uses view_guide_bizhi.
        assertEquals(R.layout.view_guide_huadong, first.page.layoutRes);
        assertNotNull(first.getParent());
        // A click takes the page away after a delay. 600 ms of looper time lets the page detach
        // and the next page be added.
        first.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(first.getParent());
        GuideOverlay second = index.controller.overlay;
        assertEquals(R.layout.view_guide_bizhi, second.page.layoutRes);
        second.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(second.getParent());
        assertNull(index.controller.overlay);
        // Finishing both pages stores 1 under "weather" in the NewbieGuide preferences, and a
        // second launch in the same run then adds no overlay.
        assertEquals(1, index.getSharedPreferences("NewbieGuide", 0).getInt("weather", 0));

        Index again = AppHost.launch(116.4, 39.9);
        AppHost.idle();
        assertNull(again.controller.overlay);
    }

    @Test
    public void rateAppPicksTheStoreBySdkLevel() {
        // At sdkLevel 8 the intent targets a named details activity and sets its action and a
        // packageName extra. At 21 the intent is aimed at a different store package instead.
        Index.sdkLevel = 8;
        App.getInstance().rateApp();
        Intent store = AppHost.nextStarted();
        assertEquals("com.letv.app.appstore.appmodule.details.DetailsActivity", store.getComponent().getClassName());
        assertEquals("com.letv.app.appstore.appdetailactivity", store.getAction());
        assertEquals("com.smartsmileapp", store.getStringExtra("packageName"));

        Index.sdkLevel = 21;
        App.getInstance().rateApp();
        assertEquals("com.oppo.market", AppHost.nextStarted().getPackage());
    }

    @Test
    public void rateAppFallsBackToAnyMarketWhenTheStoreIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "some.market";
        market.activityInfo.name = "some.market.Details";
        // Only the plain ACTION_VIEW intent on the market URI resolves here.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)), market);
        // With activity checks on, startActivity throws for any intent that nothing resolves. The
        // store-specific intent therefore fails, and rateApp falls back to the plain market
        // intent, which has no package.
        shadowOf(app).checkActivities(true);
        App.getInstance().rateApp();
        Intent started = AppHost.nextStarted();
        assertNull(started.getPackage());
        assertEquals(MARKET, started.getDataString());
    }

    @Test
    public void sdkLevelClampedByHandshakeFallsToTheDefaultStore() throws Exception {
        // 0x1234 is 4660, far above one byte; after the handshake the test expects 0xff, which is
        // 255.
        Index.sdkLevel = 0x1234;
        // The client connects to a loopback listener on a free port, and the server side is never
        // accepted.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            App.getInstance().sendHandshake(socket, new DataInputStream(socket.getInputStream()),
                    new DataOutputStream(socket.getOutputStream()), 5);
        }
        assertEquals(0xff, Index.sdkLevel);
        // At 255 rateApp uses its default store package.
        App.getInstance().rateApp();
        assertEquals("com.tencent.android.qqdownloader", AppHost.nextStarted().getPackage());
    }

    /** Index opens Set, Set's rating dialog is answered with this button, Set closes and Index resumes. */
    static void rateFromSet(Index index, int button) {
        // set(null) starts Set. The Intent is taken from the queue so that Set can be built from
        // it and the result matched to it.
        index.set(null);
        Intent toSet = AppHost.nextStarted();
        // Index is paused before Set is built, in the same order the platform uses when one
        // activity covers another.
        AppHost.indexController.pause();
        Set settings = Robolectric.buildActivity(Set.class, toSet).setup().get();
        settings.rate(null);
        AppHost.dialog("评分").getButton(button).performClick();
        AppHost.idle();
        settings.back(null);
        // The result is delivered before resume, so Index sees it before it resumes, as the
        // platform orders it.
        shadowOf(index).receiveResult(toSet, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        AppHost.indexController.resume();
    }

    @Test
    public void ratingFromSetThanksOnceBackOnIndex() {
        Index index = AppHost.launch(116.4, 39.9);
        // Declining rates nothing, so no thanks dialog follows.
        rateFromSet(index, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(shown("评分成功"));
        index.lastTime = 0;
        rateFromSet(index, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MARKET, AppHost.nextStarted().getDataString());
        assertTrue(shown("评分成功"));
        // The rating is stored as "rate" = true in App's prefs.
        assertEquals(true, App.getInstance().prefs.get(index, "rate", false));
        // Clears the shown-dialog list, so shown can only find a thanks dialog that the later
        // resume creates.
        ShadowDialog.reset();
        AppHost.indexController.pause().resume();
        assertFalse(shown("评分成功"));
    }
}
