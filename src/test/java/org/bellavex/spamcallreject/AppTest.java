package org.bellavex.spamcallreject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app's static state reset, and the steps a user takes. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetAppState() throws Exception {
        Globalvar.purchased_removal_ad = false;
        Globalvar.ad_time = 0;
        Globalvar.show_notify = true;
        Globalvar.first_time = false;
        Globalvar.current_number = "";
        Ad.adView = null;
        Ad.mInterstitial = null;
        Field listener = CallReceiver.class.getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(null, null);
    }

    /** A device's content provider that answers queries only; tests register one per authority. */
    public abstract static class DeviceProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity started and resumed, with the billing setup answered and its permission request put by. */
    static ActivityController<MainActivity> launchMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        shadowOf(main.get()).clearNextStartedActivities();
        return main;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens a menu of the main screen and picks an item of the dialog it shows. */
    static void menu(Activity activity, int menuId, int which) {
        shadowOf(activity).clickMenuItem(menuId);
        shadowOf(dialog()).clickOnItem(which);
    }

    /** Taps a row of a list, then picks an item of the dialog it shows. */
    static void row(ListView list, int position, int which) {
        list.performItemClick(null, position, 0);
        shadowOf(dialog()).clickOnItem(which);
    }

    /** The intent that the activity started last, checked to be for the given class. */
    static Intent startedIntent(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T started(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, startedIntent(from, type)).setup().get();
    }

    /** The rows of a list on screen, each as "first line / second line". */
    static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.text1)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.text2)).getText());
        }
        return rows;
    }

    /** The rows of a query on the app's database, columns joined by '|'. */
    List<String> rows(String sql) {
        DataAdapter db = new DataAdapter(app);
        db.createDatabase();
        db.open("read");
        Cursor cursor = db.getrecord(sql);
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) row.append(i == 0 ? "" : "|").append(cursor.getString(i));
            rows.add(row.toString());
        }
        cursor.close();
        db.close();
        return rows;
    }

    DataAdapter writeDb() {
        DataAdapter db = new DataAdapter(app);
        db.createDatabase();
        db.open("write");
        return db;
    }
}
