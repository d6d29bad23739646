/*
 * Tests what a user meets first: the splash handing over to MainActivity, first-launch defaults
 * and the permission request, and the two lists MainActivity fills from the database. Data is
 * seeded or changed through DataAdapter before each launch. Globalvar.show_notify is checked
 * against the stored notification flag.
 */
package org.bellavex.spamcallreject;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void splashOpensMainAfterOneSecondAndTheFirstLaunchStoresNotificationOn() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts until the main looper has moved on one second; then the splash finishes
        // and MainActivity follows.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());

        MainActivity main = started(splash, MainActivity.class);
        // Lets MainActivity finish starting up before the permission request and the settings row
        // are checked.
        idle();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(Arrays.asList("1"), rows("select notification from tbl_setting"));
        assertTrue(Globalvar.show_notify);

        // A later launch keeps the user's choice, and asks again for the permission denied once.
        DataAdapter db = writeDb();
        db.save_notification_setting(0);
        db.close();
        // Marks CALL_PHONE as once refused, so the later launch takes the rationale path and must
        // still ask again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        main = launchMain().get();
        assertEquals(Arrays.asList("0"), rows("select notification from tbl_setting"));
        assertFalse(Globalvar.show_notify);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void mainShowsTheBlockListByNumberAndTheFiftyNewestCalls() {
        DataAdapter db = writeDb();
        db.add_block("0922", "sales");
        db.add_block("0911", "survey");
        // Logs 0710 to 0759 plus two newer calls make 52 entries, and the history shows the newest
        // 50, so 0710 and 0711 drop out and 0712 is last. The block list sorts by number, whatever
        // the insert order. A call with no caller name shows its number twice, and a blocked call
        // gets the [Ban] prefix.
        for (int i = 10; i < 60; i++) db.addlog("07" + i, "", "2026/12/01 10:00:" + i, 0);
        db.addlog("0911", "", "2026/12/02 09:00:00", 1);
        db.addlog("0933", "Bob", "2026/12/02 10:00:00", 0);
        db.close();

        MainActivity main = launchMain().get();
        assertEquals(Arrays.asList("0911 / survey", "0922 / sales"), shown((ListView) main.findViewById(R.id.listblock)));
        List<String> calls = shown((ListView) main.findViewById(R.id.listhistory));
        assertEquals(50, calls.size());
        assertEquals("Bob / 0933\n2026/12/02 10:00:00", calls.get(0));
        assertEquals("[Ban] 0911 / 0911\n2026/12/02 09:00:00", calls.get(1));
        assertEquals("0712 / 0712\n2026/12/01 10:00:12", calls.get(49));
    }
}
