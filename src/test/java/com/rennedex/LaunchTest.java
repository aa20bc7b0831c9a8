/*
 * Boots the app under Robolectric and runs the launcher Entry until the main looper is idle. It
 * then checks that Entry set App's entryLaunched flag, is finishing and started Index. Index is
 * then built from that same intent, and the test checks its recycler view, web view and static
 * instance.
 */
package com.rennedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rennedex.activity.Entry;
import com.rennedex.activity.Index;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherProceedsToIndex() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
        // Idling the main looper runs anything Entry posted to the main thread, so the flag, the
        // finish and the next intent are in place before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.getInstance().entryLaunched);
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(Index.class.getName(), next.getComponent().getClassName());

        Index index = Robolectric.buildActivity(Index.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(index.findViewById(R.id.recyclerView));
        assertNotNull(index.webView);
        assertEquals(index, Index.getInstance());
    }
}
