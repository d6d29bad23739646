/*
 * Tests the ways a number enters or leaves the block list: typing it in, picking it from the
 * device call log through logActivity, editing and deleting block-list rows, acting on the app's
 * own call-log rows, and opening an entry from a notification intent. DeviceCallLog stands in for
 * the device call log provider with an in-memory table that the test fills directly. The helpers
 * fill in BlockActivity's fields, tap a button and check that the activity finishes, and read a
 * view's text.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlockListTest extends AppTest {
    /** The device's call log, as its content provider answers a query. */
    public static class DeviceCallLog extends DeviceProvider {
        /**
         * An in-memory database; the field is package-visible so a test can insert calls directly.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("create table calls (_id integer primary key, number text, name text, date integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The projection is passed through unchanged, so the requested columns must match the
            // table's names: CallLog.Calls NUMBER, CACHED_NAME and DATE are "number", "name" and
            // "date".
            return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        }
    }

    static BlockActivity fill(BlockActivity block, String number, String remark) {
        ((EditText) block.findViewById(R.id.text_phone)).setText(number);
        ((EditText) block.findViewById(R.id.text_remark)).setText(remark);
        return block;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Every button tapped through this helper must finish its activity.
        assertTrue(activity.isFinishing());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addByHandSavesTheNumberAndMainShowsIt() {
        ActivityController<MainActivity> main = launchMain();
        // Item 1 of the add menu opens an empty BlockActivity.
        menu(main.get(), R.id.menuAdd, 1);
        BlockActivity block = started(main.get(), BlockActivity.class);
        // A new entry shows "Add to block" and hides the remove button.
        assertEquals("Add to block", text(block, R.id.btnSave));
        assertEquals(View.GONE, block.findViewById(R.id.btnRemove).getVisibility());
        click(fill(block, "0912345678", "sales"), R.id.btnSave);

        // Pausing and resuming reloads the list from the database.
        main.pause().resume();
        assertEquals(Arrays.asList("0912345678 / sales"), shown((ListView) main.get().findViewById(R.id.listblock)));
    }

    @Test
    public void addFromThePhonesCallLogPrefillsThePickedNumber() {
        ProviderInfo info = new ProviderInfo();
        info.authority = CallLog.AUTHORITY;
        // Creating the provider with this authority registers it for CallLog queries.
        DeviceCallLog callLog = Robolectric.buildContentProvider(DeviceCallLog.class).create(info).get();
        // Dates of 1000, 3000 and 2000 give the newest-first order 0922, 0933, 0911; 0922 has no
        // cached name.
        String[][] calls = {{"0911", "Ann", "1000"}, {"0922", null, "3000"}, {"0933", "Cy", "2000"}};
        for (String[] call : calls) {
            ContentValues values = new ContentValues();
            values.put("number", call[0]);
            values.put("name", call[1]);
            values.put("date", Long.parseLong(call[2]));
            callLog.db.insert("calls", null, values);
        }

        ActivityController<MainActivity> main = launchMain();
        // Item 0 of the add menu starts logActivity for a result.
        menu(main.get(), R.id.menuAdd, 0);
        ShadowActivity.IntentForResult pick = shadowOf(main.get()).getNextStartedActivityForResult();
        logActivity log = Robolectric.buildActivity(logActivity.class, pick.intent).setup().get();
        ListView list = (ListView) log.findViewById(R.id.listlog);
        assertEquals("0922", ((Map<?, ?>) list.getItemAtPosition(0)).get("number"));
        // Position 2 is 0911, the oldest call.
        list.performItemClick(null, 2, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(log).getResultCode());

        // Hands the log's result intent back to main, which opens BlockActivity with the picked
        // number.
        shadowOf(main.get()).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(log).getResultIntent());
        BlockActivity block = started(main.get(), BlockActivity.class);
        assertEquals("0911", text(block, R.id.text_phone));
        click(block, R.id.btnSave);
        // The trailing "|" shows the remark was saved as an empty string; a null value would print
        // as "null".
        assertEquals(Arrays.asList("0911|"), rows("select phone_number, remark from tbl_block"));
    }

    @Test
    public void blockListRowEditsAndDeletes() {
        DataAdapter db = writeDb();
        db.add_block("0911", "survey");
        db.add_block("0922", "sales");
        db.close();
        ActivityController<MainActivity> main = launchMain();
        ListView blocklist = (ListView) main.get().findViewById(R.id.listblock);

        // Row 1 is 0922; item 0 opens it for editing.
        row(blocklist, 1, 0);
        BlockActivity edit = started(main.get(), BlockActivity.class);
        assertEquals("0922", text(edit, R.id.text_phone));
        assertEquals("Save", text(edit, R.id.btnSave));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnRemove).getVisibility());
        click(fill(edit, "0923", "loans"), R.id.btnSave);
        // Saving updates the row in place, so 0923 keeps pkey 2.
        assertEquals(Arrays.asList("1|0911|survey", "2|0923|loans"), rows("select * from tbl_block"));

        row(blocklist, 0, 0);
        click(started(main.get(), BlockActivity.class), R.id.btnRemove);
        assertEquals(Arrays.asList("2|0923|loans"), rows("select * from tbl_block"));

        // After the reload, row 0 is 0923, and item 1 deletes it without opening an editor.
        main.pause().resume();
        row(blocklist, 0, 1);
        assertEquals(Collections.emptyList(), rows("select * from tbl_block"));
        assertEquals(0, blocklist.getAdapter().getCount());
    }

    @Test
    public void callLogRowOffersAddForAnUnblockedNumberAndDeleteForABlockedOne() {
        DataAdapter db = writeDb();
        db.add_block("0911", "survey");
        db.addlog("0911", "survey", "2026/12/02 10:00:00", 1);
        db.addlog("0922", "Bob", "2026/12/01 10:00:00", 0);
        db.close();
        ActivityController<MainActivity> main = launchMain();
        ListView history = (ListView) main.get().findViewById(R.id.listhistory);

        // History is newest first, so row 1 is the unblocked 0922. It offers three items, and item
        // 0 opens a new entry with the caller name as the remark.
        row(history, 1, 0);
        assertEquals(3, shadowOf(dialog()).getItems().length);
        BlockActivity add = started(main.get(), BlockActivity.class);
        assertEquals("0922", text(add, R.id.text_phone));
        assertEquals("Bob", text(add, R.id.text_remark));
        assertEquals("Add to block", text(add, R.id.btnSave));

        // Item 1 removes only that log row.
        row(history, 1, 1);
        assertEquals(Arrays.asList("0911"), rows("select phone_number from tbl_log"));

        // For the blocked 0911, item 0 is Delete; it removes the log row and leaves the block list
        // as it was.
        row(history, 0, 0);
        assertEquals("Delete", shadowOf(dialog()).getItems()[0]);
        assertEquals(Collections.emptyList(), rows("select phone_number from tbl_log"));
        assertEquals(Arrays.asList("0911"), rows("select phone_number from tbl_block"));
    }

    @Test
    public void notificationTapOpensTheNumbersEntryAndAnEmptyNumberStaysOnMain() {
        DataAdapter db = writeDb();
        db.add_block("+886 912", "sales");
        db.close();
        ActivityController<MainActivity> main = launchMain();

        // An empty push_number starts nothing.
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("push_number", ""));
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // A number that matches a block row's text exactly opens that entry for editing.
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("push_number", "+886 912"));
        BlockActivity known = started(main.get(), BlockActivity.class);
        assertEquals("sales", text(known, R.id.text_remark));
        assertEquals("Save", text(known, R.id.btnSave));

        // A number not in the block list opens a new entry pre-filled with it.
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("push_number", "0933"));
        BlockActivity unknown = started(main.get(), BlockActivity.class);
        assertEquals("0933", text(unknown, R.id.text_phone));
        assertEquals("Add to block", text(unknown, R.id.btnSave));
    }
}
