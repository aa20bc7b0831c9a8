/*
 * Robolectric tests that run App's helpers and two Index messages inside the host that AppHost
 * sets up, and check the results through shadows of toasts, dialogs, the package manager,
 * telephony and the process. Some tests talk to a local WeatherServer or a loopback socket pair,
 * and several change static or App state for the length of a check. AppHost settles after every
 * test, so work one test leaves posted does not spill into the next.
 */
package com.rennedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.rennedex.activity.Entry;
import com.rennedex.activity.Index;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.callbacks.ui.IndexHandler;
import app.crash.CrashHandler;
import app.util.PreferenceHelper;
import app.util.SignatureUtil;
import app.view.loading.dialog.LoadingDialog;
import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class AppCallsTest {
    @After
    public void settle() throws InterruptedException {
        AppHost.settle();
    }

    static App app() {
        return App.getInstance();
    }

    @Test
    public void crashShowsToastThenExits() throws Exception {
        // The default handler must already be a CrashHandler, so App's setup has installed it
        // before any test body runs.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Entry entry = Robolectric.buildActivity(Entry.class).create().get();
        // entry is registered with App so that the crash path can finish it, as the isFinishing
        // check confirms.
        app().addActivity(entry);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The toast text is the fixed message joined directly to the exception's toString, with no
        // separator.
        assertTrue(ShadowToast.showedToast("很抱歉,程序出现异常,将在一秒钟后关闭java.lang.IllegalStateException: boom"));
        assertTrue(entry.isFinishing());
        // ShadowProcess records the kill of the test's own pid instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void toastsAndDialogs() throws Exception {
        Index index = AppHost.launch(116.4, 39.9);
        // With false nothing is shown; with true the text becomes the latest toast.
        app().showToastOnce(index, false, "不显示");
        assertFalse(ShadowToast.showedToast("不显示"));
        app().showToastOnce(index, true, "显示一次");
        assertEquals("显示一次", ShadowToast.getTextOfLatestToast());
        // The delayed toast is waited for rather than checked at once.
        app().showDelayedToast(index, "稍后关闭", 5000);
        AppHost.waitFor(() -> ShadowToast.showedToast("稍后关闭"));

        // The dialog with false must never appear, which the AssertionError from AppHost.dialog
        // below confirms. The others are looked up by title, and the notice dialog is found under
        // 提示 with a 知道了 button.
        app().showConditionalDialog(index, false, "不弹", "x");
        app().showConditionalDialog(index, true, "条件", "y");
        app().showNoticeDialog(index, "通知");
        app().showMessageDialog(index, "消息", "z");
        assertEquals("y", String.valueOf(shadowOf(AppHost.dialog("条件")).getMessage()));
        assertEquals("通知", String.valueOf(shadowOf(AppHost.dialog("提示")).getMessage()));
        assertEquals("知道了", AppHost.dialog("提示").getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("z", String.valueOf(shadowOf(AppHost.dialog("消息")).getMessage()));
        try {
            AppHost.dialog("不弹");
            fail();
        } catch (AssertionError expected) {
            // not shown
        }
        // A null second argument still yields a dialog that is showing, with its hint text set.
        LoadingDialog loading = app().createLoadingDialog(index, null, "正在加载");
        assertTrue(loading.isShowing());
        assertEquals("正在加载", loading.hintText.getText().toString());
    }

    @Test
    public void downloadsAndStreams() throws Exception {
        // The server is stopped in finally, so a failed check does not leave it running.
        WeatherServer server = AppHost.startServer();
        try {
            // picture(3) and video(4) give the bytes the server sends for those paths, so equal
            // arrays mean the whole body arrived.
            assertArrayEquals(WeatherServer.picture(3), App.downloadBytes("http://www.weather-site.example:51706/weather/picture/3.jpg"));
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.mp4");
            app().downloadToFile("http://media.example:51706/weather/video/4.mp4", file.getPath());
            assertArrayEquals(WeatherServer.video(4), Files.readAllBytes(file.toPath()));
            try {
                // HttpURLConnection throws FileNotFoundException for a 404, and downloadBytes lets
                // it propagate.
                App.downloadBytes("http://www.weather-site.example:51706/nothing");
                fail();
            } catch (java.io.FileNotFoundException expected) {
                // a 404 throws
            }
        } finally {
            server.stop();
        }
        byte[] data = {1, 2, 3};
        // readStream and readAllBytes must return the same bytes for a plain stream.
        assertArrayEquals(data, App.readStream(new ByteArrayInputStream(data)));
        assertArrayEquals(data, app().readAllBytes(new ByteArrayInputStream(data)));
    }

    @Test
    public void deleteRecursivelyStopsAtTheFirstFailure() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        new File(root, "a/b").mkdirs();
        Files.write(new File(root, "a/b/c.txt").toPath(), new byte[] {1});
        // A nested tree with a file is removed entirely and true is returned.
        assertTrue(app().deleteRecursively(root));
        assertFalse(root.exists());
        // A path that does not exist still counts as success.
        assertTrue(app().deleteRecursively(new File(root, "missing")));

        root.mkdirs();
        new File(root, "first").mkdirs();
        new File(root, "last").mkdirs();
        // The middle entry leads to a file of /proc, which no one may delete.
        File tree = new File(root.getPath()) {
            @Override
            public String[] list() {
                return new String[] {"first", "../../../../../../../../../../proc/self/stat", "last"};
            }
        };
        // first is gone and last remains, so entries are deleted in list order and the first
        // failure returns false before later entries are reached.
        assertFalse(app().deleteRecursively(tree));
        assertFalse(new File(root, "first").exists());
        assertTrue(new File(root, "last").exists());
    }

    @Test
    public void randomStringAndDeviceId() {
        String random = app().randomString(16);
        // Only ASCII letters and digits, exactly as many as requested.
        assertTrue(random.matches("[a-zA-Z0-9]{16}"));
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.TELEPHONY_SERVICE);
        // A 13-digit id comes back unchanged, while the six-digit id below is replaced by a random
        // 16-character string.
        shadowOf(telephony).setDeviceId("8654320112345");
        assertEquals("8654320112345", app().getDeviceId2(RuntimeEnvironment.getApplication()));
        shadowOf(telephony).setDeviceId("123456");
        String replaced = app().getDeviceId2(RuntimeEnvironment.getApplication());
        assertTrue(replaced.matches("[a-zA-Z0-9]{16}"));
    }

    @Test
    public void metaDataValues() {
        Application application = RuntimeEnvironment.getApplication();
        // Before any meta-data is set the call gives null. Once a Bundle exists, a missing key
        // gives the string "null" rather than null.
        assertNull(app().getMetaDataValue(application, "UMENG_CHANNEL"));
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", "store");
        // The Bundle is placed in the package info that Robolectric keeps for com.rennedex, which
        // the package manager then returns.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo("com.rennedex").applicationInfo.metaData = metaData;
        assertEquals("store", app().getMetaDataValue(application, "UMENG_CHANNEL"));
        assertEquals("null", app().getMetaDataValue(application, "ABSENT"));
    }

    /**
     * Sets the static sdkLevel and storedVersionCode, sends a handshake over a loopback socket
     * pair, and returns what the peer received as a stream to read back. Port 0 picks a free port.
     * The finally block restores the statics to 0 and 1 for later tests.
     */
    static DataInputStream handshake(int sdkLevel, int versionCode) throws Exception {
        Index.sdkLevel = sdkLevel;
        Index.storedVersionCode = versionCode;
        app().extraText = "imei-1";
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket peer = server.accept()) {
            app().sendHandshake(socket, new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()), 42);
            // sendHandshake also sets a 15-second read timeout on the socket it writes to.
            assertEquals(15000, socket.getSoTimeout());
            byte[] sent = new byte[4096];
            // Assumes the whole handshake fits in 4096 bytes and arrives in one read.
            int length = peer.getInputStream().read(sent);
            return new DataInputStream(new ByteArrayInputStream(Arrays.copyOf(sent, length)));
        } finally {
            Index.sdkLevel = 0;
            Index.storedVersionCode = 1;
        }
    }

    @Test
    public void handshakeFieldsAndPacking() throws Exception {
        // The layout read back is brand and model as UTF strings, a packed int, three zero ints,
        // the extra text, and the 42 passed in.
        DataInputStream in = handshake(3, 10);
        assertEquals(app().brand, in.readUTF());
        assertEquals(app().model, in.readUTF());
        assertEquals(202, in.readInt());
        assertEquals(0, in.readInt());
        assertEquals(0, in.readInt());
        assertEquals(0, in.readInt());
        assertEquals("imei-1", in.readUTF());
        assertEquals(42, in.readInt());

        in = handshake(3, 100);
        // The two strings are only read to skip them; the calls with other inputs compare just the
        // packed int.
        in.readUTF();
        in.readUTF();
        assertEquals(16612, in.readInt());

        in = handshake(0x100, 1);
        in.readUTF();
        in.readUTF();
        assertEquals(0xff * 0x40 + 1, in.readInt());
    }

    @Test
    public void screenSizeAndStatusBar() {
        Index index = AppHost.launch(116.4, 39.9);
        int statusBar = app().getStatusBarHeight(index);
        assertEquals(index.getResources().getDimensionPixelSize(
                index.getResources().getIdentifier("status_bar_height", "dimen", "android")), statusBar);
        DisplayMetrics metrics = new DisplayMetrics();
        index.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // With lastWidth equal to the display width, updateScreenSize keeps lastHeight as
        // screenHeight.
        app().lastWidth = metrics.widthPixels;
        app().lastHeight = metrics.heightPixels - 1;
        app().updateScreenSize(index);
        assertEquals(metrics.heightPixels - 1, app().screenHeight);
        // A different lastWidth makes updateScreenSize take the display width and the display
        // height less the status bar.
        app().lastWidth = metrics.widthPixels + 1;
        app().updateScreenSize(index);
        assertEquals(metrics.widthPixels, app().screenWidth);
        assertEquals(metrics.heightPixels - statusBar, app().screenHeight);
    }

    @Test
    public void preferencesByType() {
        Application application = RuntimeEnvironment.getApplication();
        PreferenceHelper prefs = new PreferenceHelper(application, "test");
        prefs.put(application, "b", true);
        prefs.put(application, "f", 1.5f);
        prefs.put(application, "i", 7);
        prefs.put(application, "l", 8L);
        prefs.put(application, "s", "text");
        prefs.put(application, "set", new HashSet<>(Collections.singleton("x")));
        // get returns the stored value in the type of its default, so each default here picks the
        // matching getter.
        assertEquals(true, prefs.get(application, "b", false));
        assertEquals(1.5f, prefs.get(application, "f", 0f));
        assertEquals(7, prefs.get(application, "i", 0));
        assertEquals(8L, prefs.get(application, "l", 0L));
        assertEquals("text", prefs.get(application, "s", ""));
        assertEquals(Collections.singleton("x"), prefs.get(application, "set", new HashSet<String>()));
        assertTrue(prefs.contains(application, "s"));
        assertFalse(prefs.contains(application, "none"));
        // A Double default is not one of the handled types, so get answers null rather than the
        // default.
        assertNull(prefs.get(application, "f", 0.0d));
        try {
            prefs.put(application, "d", 2.0d);
            fail();
        } catch (ClassCastException expected) {
            // neither a known type nor a String
        }
    }

    @Test
    public void signatureSha1KeepsLeadingZeros() throws Exception {
        byte[] bytes = {0x30, 0x11, 0x22};
        StringBuilder expected = new StringBuilder();
        // The expected hex uses %02x, two digits per byte, so a byte below 0x10 keeps its leading
        // zero and SHA-1's 20 bytes give 40 characters.
        for (byte b : MessageDigest.getInstance("SHA1").digest(bytes)) {
            expected.append(String.format("%02x", b));
        }
        String hex = SignatureUtil.digest(new Signature(bytes), "SHA1");
        assertEquals(expected.toString(), hex);
        assertEquals(40, hex.length());
        // An unknown algorithm gives the text error!, and an unknown package gives null.
        assertEquals("error!", SignatureUtil.digest(new Signature(bytes), "NO-SUCH"));
        assertNull(SignatureUtil.getSignatureHash(RuntimeEnvironment.getApplication(), "no.such.package", "SHA1"));
    }

    @Test
    public void handler902HandsItsValuesInOrderAnd904ShowsTheChoiceList() throws Exception {
        Index index = AppHost.launch(116.4, 39.9);
        // A one-slot array lets the anonymous subclass store the arguments it receives.
        Object[][] received = new Object[1][];
        IndexHandler handler = new IndexHandler(index) {
            @Override
            public void reloadWeather(int number, String title, int picnum, int people, int ratio, boolean active,
                                      int time, int size, int cd, String notice, int width, int height, int dots) {
                received[0] = new Object[] {number, title, picnum, people, ratio, active, time, size, cd, notice, width, height, dots};
            }
        };
        Bundle data = new Bundle();
        // Every value is distinct, so any swapped argument shows up in the array compare.
        data.putString("title", "t");
        data.putInt("number", 1);
        data.putInt("people", 2);
        data.putInt("ratio", 3);
        data.putInt("picnum", 4);
        data.putInt("width", 5);
        data.putInt("height", 6);
        data.putInt("dots", 7);
        data.putInt("size", 8);
        data.putBoolean("active", true);
        data.putInt("time", 9);
        data.putInt("cd", 10);
        data.putString("notice", "n");
        Message reload = Message.obtain(handler, 902);
        reload.setData(data);
        reload.sendToTarget();
        // The message is handled on the looper, so the test waits until the override has run.
        AppHost.waitFor(() -> received[0] != null);
        // The expected order follows reloadWeather's parameters, not the order in which the keys
        // were put.
        assertArrayEquals(new Object[] {1, "t", 4, 2, 3, true, 9, 8, 10, "n", 5, 6, 7}, received[0]);

        Bundle choices = new Bundle();
        // Titles and numbers are joined with _!@!_, so this Bundle describes two entries, matching
        // the count of 2 below.
        choices.putString("title", "第一关_!@!_第二关");
        choices.putString("number", "3_!@!_0");
        Message list = Message.obtain(index.handler, 904);
        list.setData(choices);
        list.sendToTarget();
        AppHost.idle();
        AlertDialog dialog = AppHost.dialog("涂鸦挑战列表");
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        LoadingDialog before = index.loadingDialog;
        // Choosing the first entry must replace index.loadingDialog with a new dialog that is
        // showing.
        shadowOf(dialog).clickOnItem(0);
        AppHost.idle();
        assertTrue(index.loadingDialog != before && index.loadingDialog.isShowing());
        // The main looper is idled once more so work posted by the click runs before the next
        // message.
        shadowOf(Looper.getMainLooper()).idle();

        // A 904 with no data ends in the 加载失败 toast instead of a list.
        Message.obtain(index.handler, 904).sendToTarget();
        AppHost.idle();
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
