/*
 * Tests call screening end to end under Robolectric. Each test stores block settings or list
 * entries through DataAdapter, then fakes a call by moving the shadowed TelephonyManager to
 * ringing and back to idle. It then checks three results together: how many calls the Phone fake
 * ended, the text of the posted notification, and the newest tbl_log row. setUpPhone must run
 * before any ring: it installs the Phone fake as the ITelephony the app calls, registers a
 * contacts provider that knows one number, and sends one phone-state broadcast. tearDownPhone
 * hands null back so the fake does not outlive the test.
 */
package org.bellavex.spamcallreject;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.android.internal.telephony.ITelephony;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallScreeningTest extends AppTest {
    /** The device's contacts: one contact, Alice, on 0911. */
    public static class DeviceContacts extends DeviceProvider {
        /**
         * Builds the cursor over the caller's own projection, so 1 and Alice land in the first two
         * requested columns by position. Only a last path segment of exactly 0911 gets a row. Any
         * other number yields an empty cursor, which the tests see as an empty caller name.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("0911")) cursor.addRow(new Object[]{1, "Alice"});
            return cursor;
        }
    }

    /** The phone's telephony service: ending the ringing call leaves the phone idle. */
    class Phone implements ITelephony {
        /**
         * Counts across the whole test, so the assertions are cumulative: a second blocked ring
         * expects 2, and a call that is let through leaves the count unchanged.
         */
        int ended = 0;

        public boolean endCall() {
            ended++;
            // Goes idle the way a real hang-up would, so the app sees the call end as soon as it
            // rejects it, not only when ring later sets idle.
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
            return true;
        }
    }

    /**
     * The Phone fake also reads this field, so it must be set in setUpPhone before any call
     * reaches endCall.
     */
    TelephonyManager telephony;
    Phone phone = new Phone();
    NotificationManager notifications;

    @Before
    public void setUpPhone() {
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sends the app's endCall to the Phone fake; tearDownPhone passes null to undo this.
        TelephonyManager.setupITelephonyForTest(phone);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registers DeviceContacts under the real contacts authority, so the app's
        // ContactsContract lookups reach it.
        Robolectric.buildContentProvider(DeviceContacts.class).create(info);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
    }

    @After
    public void tearDownPhone() {
        TelephonyManager.setupITelephonyForTest(null);
    }

    /** The phone rings with the number, and the call ends, by the app or by hand. */
    void ring(String number) {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        // Draining the main looper after each state change lets the app handle ringing and then
        // idle, in that order, before the test asserts.
        idle();
        // Set even when the Phone fake has already gone idle, so calls the app lets through end
        // too.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
    }

    String notified() {
        // Every screened call in these tests posts under id 0, so this holds the most recent
        // call's text.
        Notification notification = shadowOf(notifications).getNotification(0);
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    List<String> lastLog() {
        // Descending pkey with limit 1 returns only the newest entry, as a one-element list of
        // phone_number|callername|blocked. A null number reads back as the text null.
        return rows("select phone_number, callername, blocked from tbl_log order by pkey desc limit 1");
    }

    /**
     * Flags are 1 for on and 0 for off. DataAdapter is closed before ringing so the screening
     * reads the stored values; for example, settings(0, 1) turns on only the blocking of calls
     * without a number.
     */
    void settings(int blockall, int unknown) {
        DataAdapter db = writeDb();
        db.save_block_setting(blockall);
        db.save_unknown_setting(unknown);
        db.close();
    }

    @Test
    public void blockAllEndsEveryCallWithTheContactsNameOrTheNumber() {
        settings(1, 0);
        ring("0911");
        assertEquals(1, phone.ended);
        assertEquals("0911\nAlice\nblocked by Spam Call Reject", notified());
        assertEquals(Arrays.asList("0911|Alice|1"), lastLog());

        ring("0922");
        assertEquals(2, phone.ended);
        assertEquals(Arrays.asList("0922||1"), lastLog());
    }

    @Test
    public void aListedNumberIsEndedWithItsRemarkAndOthersAreLetThrough() {
        settings(0, 0);
        DataAdapter db = writeDb();
        db.add_block("0922", "sales");
        db.close();

        ring("0922");
        assertEquals(1, phone.ended);
        assertEquals("0922\nsales\nblocked by Spam Call Reject", notified());
        assertEquals(Arrays.asList("0922|sales|1"), lastLog());

        ring("0911");
        assertEquals(1, phone.ended);
        assertEquals("0911\naccepted\n (click to add to block)", notified());
        assertEquals(Arrays.asList("0911|Alice|0"), lastLog());
    }

    @Test
    public void aCallWithoutANumberIsEndedOnlyWhenBlockUnknownIsOn() {
        settings(0, 1);
        ring(null);
        assertEquals(1, phone.ended);
        assertEquals(Arrays.asList("null|Private Call|1"), lastLog());

        settings(0, 0);
        ring("");
        assertEquals(1, phone.ended);
        assertEquals(Arrays.asList("|Private Call|0"), lastLog());
    }

    @Test
    public void theNewestNotificationsTapCarriesTheNewestNumber() {
        settings(1, 0);
        ring("0911");
        ring("0922");
        PendingIntent tap = shadowOf(notifications).getNotification(0).contentIntent;
        Intent intent = shadowOf(tap).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0922", intent.getStringExtra("push_number"));
    }

    @Test
    public void blockSettingsShowWhatIsStoredAndSaveReachesTheScreening() {
        settings(0, 1);
        launchMain();
        // Posts a notification so the test can see that saving with notifications off removes it.
        NotificationFunction.banCallNofitication(app, "an earlier call");
        MainActivity main = launchMain().get();
        menu(main, R.id.menuSetup, 0);
        BlockSettingActivity screen = started(main, BlockSettingActivity.class);
        CheckBox blockAll = (CheckBox) screen.findViewById(R.id.checkBoxBlockAll);
        CheckBox unknown = (CheckBox) screen.findViewById(R.id.checkBoxUnknown);
        CheckBox notification = (CheckBox) screen.findViewById(R.id.checkBoxNotification);
        assertFalse(blockAll.isChecked());
        assertTrue(unknown.isChecked());
        assertTrue(notification.isChecked());

        blockAll.setChecked(true);
        unknown.setChecked(false);
        notification.setChecked(false);
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        // A single settings row holds all three flags, read back as blockall|unknown|notification.
        assertEquals(Arrays.asList("1|0|0"), rows("select blockall, unknown, notification from tbl_setting"));
        assertEquals(0, shadowOf(notifications).size());

        // 0933 is neither listed nor a contact, so only block-all can end it, and with
        // notifications off nothing is posted.
        ring("0933");
        assertEquals(1, phone.ended);
        assertEquals(0, shadowOf(notifications).size());
    }
}
