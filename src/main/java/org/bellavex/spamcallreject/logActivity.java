/*
 * Queries the device call log provider for number, cached name and date, newest first. It builds
 * one row map per call for the two-line list and appends the number to a parallel list in the same
 * loop, so both share positions. Tapping a row sets RESULT_OK with an Intent whose action is that
 * row's number, then finishes.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the phone's call log, newest first. A tap returns the number to the caller in the result
 * intent's action.
 */
public class logActivity extends Activity {
    private String TAG = "logActivity";
    /**
     * Index i holds the number of list row i, because both are appended in the same loop.
     */
    private ArrayList<String> numbers = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Globalvar.DEBUG) Log.d(TAG, "onCreate");
        setContentView(R.layout.log);

        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE},
                null, null, CallLog.Calls.DATE + " DESC");
        // The query can return null, which leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = Utility.GetColumnValue(cursor, CallLog.Calls.NUMBER);
                String name = Utility.GetColumnValue(cursor, CallLog.Calls.CACHED_NAME);
                // The call log stores the date as milliseconds since the epoch.
                Date date = new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
                Map<String, String> row = new HashMap<String, String>();
                row.put("number", number);
                // A name of "Ann" gives "Ann" on one line and the date on the next; an empty or
                // null name gives the date alone.
                row.put("detail", (TextUtils.isEmpty(name) ? "" : name + "\n") + DateFormat.getDateTimeInstance().format(date));
                rows.add(row);
                numbers.add(number);
            }
            cursor.close();
        }

        ListView listlog = (ListView) findViewById(R.id.listlog);
        listlog.setAdapter(new SimpleAdapter(this, rows, R.layout.listitem2,
                new String[]{"number", "detail"}, new int[]{R.id.text1, R.id.text2}));
        listlog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Intent(String) sets the action, which is where the caller reads the number.
                setResult(RESULT_OK, new Intent(numbers.get(position)));
                finish();
            }
        });
    }
}
