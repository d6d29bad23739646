/*
 * Turns text pasted into the field into block-list rows when the button is tapped. Text that is
 * not JSON, lacks a "list" of "spamcall" or lacks a "data" array shows the invalid message and
 * keeps the screen open. Otherwise the entries are written, a count of the numbers added is shown,
 * and the activity finishes.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restores the block list from the text of a backup mail: {"list":"spamcall","data":[{"phone":..,
 * "cat":..}]}. Numbers already in the block list are left as they are.
 */
public class RestoreActivity extends Activity {
    private String TAG = "RestoreActivity";
    EditText text_restore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Globalvar.DEBUG) Log.d(TAG, "onCreate");
        setContentView(R.layout.restore);

        text_restore = (EditText) findViewById(R.id.text_restore);
        Button btnRestore = (Button) findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restore(text_restore.getText().toString());
            }
        });
    }

    void restore(String backup) {
        JSONArray data;
        try {
            // Trimming lets whitespace around the pasted text through to the parser.
            JSONObject backupObj = new JSONObject(backup.trim());
            // A wrong list name goes through the same catch path as malformed JSON.
            if (!backupObj.getString("list").equals("spamcall")) throw new JSONException("not a spamcall list");
            data = backupObj.getJSONArray("data");
        } catch (JSONException e) {
            if (Globalvar.DEBUG) Log.d(TAG, "not a backup: " + e);
            Utility.ShowMessageBox(this, getResources().getString(R.string.restore_invalid));
            return;
        }

        int restored = 0;
        DataAdapter mDbHelper = new DataAdapter(this);
        // Makes sure the tables exist before opening for write.
        mDbHelper.createDatabase();
        mDbHelper.open("write");
        for (int i = 0; i < data.length(); i++) {
            // A data entry that is not an object comes back as null and is skipped.
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            // A missing phone key gives "", so the first such entry adds an empty number and any
            // later one is found by checkBlockRecord and skipped.
            String phone = item.optString("phone");
            if (!mDbHelper.checkBlockRecord(phone)) {
                mDbHelper.add_block(phone, item.optString("cat"));
                restored++;
            }
        }
        mDbHelper.close();

        // Counts only the rows added. For example, data listing 0911 twice when 0911 is already
        // blocked reports 0.
        Utility.ShowMessageBox(this, getResources().getString(R.string.restore_done, restored));
        finish();
    }
}
