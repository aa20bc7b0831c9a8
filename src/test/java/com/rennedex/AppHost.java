/*
 * Sets up each Robolectric run of the app. It starts the weather server from stubs/server, grants
 * the five permissions and sets a last known GPS fix. It then starts Entry and hands the Intent
 * that Entry started to a fresh Index. A hook that runs when the class loads sends every disk-IO
 * task of the architecture components to a two-thread pool and counts the tasks in flight. settle
 * and waitFor then drive the main looper until the background list loads and the results they post
 * are done. indexController is kept statically for tests that pause and resume Index.
 */
package com.rennedex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.DefaultTaskExecutor;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.rennedex.activity.Entry;
import com.rennedex.activity.Index;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import weatherserver.WeatherServer;

/**
 * The host's part of a run: the stand-in server, a device location, the granted permissions and
 * the launcher started as the launcher starts it.
 */
public class AppHost {
    /**
     * Each launch sets this and the next launch replaces it, so it always holds the Index launched
     * last; rateFromSet pauses and resumes Index through it.
     */
    public static ActivityController<Index> indexController;
    /** The paging loads in flight: the app's background work for the list runs on this pool. */
    static final AtomicInteger loads = new AtomicInteger();
    /**
     * With two threads, at most two loads run at once; the rest wait in the pool's queue.
     */
    static final ExecutorService loadPool = Executors.newFixedThreadPool(2);

    static {
        // Runs once, when the class loads. From then on the paging code's disk-IO tasks go to
        // loadPool, while main-thread work keeps DefaultTaskExecutor's behaviour.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                // The count goes up before the task is queued, so settle never sees zero between
                // the hand-off and the start of the run.
                loads.incrementAndGet();
                loadPool.execute(() -> {
                    try {
                        runnable.run();
                    } finally {
                        // This runs in finally, so a load that throws still lowers the count;
                        // otherwise settle would wait out its 20 s and fail.
                        loads.decrementAndGet();
                    }
                });
            }
        });
    }

    /** Waits for the loads in flight, so that none posts its rows into the next test's main looper. */
    public static void settle() throws InterruptedException {
        // It drives the main looper while it waits, because finished loads post their results
        // there.
        waitFor(() -> loads.get() == 0);
    }

    public static WeatherServer startServer() throws Exception {
        // The path is relative to the test run's working directory. The caller must stop the
        // server, as the tests do in finally, so the port is free for the next test.
        WeatherServer server = new WeatherServer(new File("stubs/server"));
        server.start(WeatherServer.PORT);
        return server;
    }

    public static Index launch(double longitude, double latitude) {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions are granted before Entry starts, so no permission check during start-up
        // meets a denial.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS provider is enabled and given this fix, so a last-known-location lookup on it
        // finds these coordinates.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
        // Runs the pending main-looper work, so that Entry's start of Index is recorded before it
        // is read below.
        idle();
        Intent next = shadowOf(entry).getNextStartedActivity();
        // Building Index from Entry's own Intent keeps any extras Entry put in it.
        indexController = Robolectric.buildActivity(Index.class, next).setup();
        return indexController.get();
    }

    /** The newest shown AlertDialog with this title. */
    public static AlertDialog dialog(String title) {
        // The loop keeps overwriting found, so of two shown dialogs with the same title, the later
        // one in the shown list wins. String.valueOf turns a missing title into "null", and a null
        // title argument throws NullPointerException.
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                found = (AlertDialog) dialog;
            }
        }
        if (found == null) {
            throw new AssertionError("no dialog " + title);
        }
        return found;
    }

    /** Index once its first wallpaper row is shown. */
    public static Index launchWithRows(double longitude, double latitude) throws InterruptedException {
        Index index = launch(longitude, latitude);
        // The loop ends only when the first row's column view is visible, not merely when a child
        // exists.
        waitFor(() -> index.recyclerView != null && index.recyclerView.getChildCount() > 0
                && index.recyclerView.getChildAt(0).findViewById(R.id.column).getVisibility() == View.VISIBLE);
        return index;
    }

    /** The newest activity started through the application. */
    public static Intent nextStarted() {
        // Takes one Intent off the queue of started activities, or null when the queue is empty,
        // so each start is seen only once.
        return shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        // Runs only the tasks that are already due; unlike idleFor in waitFor, it does not move
        // the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is on the wall clock. Each pass advances the looper by 50 ms and sleeps 20
        // ms, so in 20 s the looper moves by at most about 1000 × 50 ms, and background threads
        // get real time to finish.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
