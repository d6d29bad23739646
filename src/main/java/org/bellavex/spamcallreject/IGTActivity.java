/*
 * Reads a JSON array bundled as a raw resource, builds an IGT from each object's appname, appdesc
 * and appicon, and shows the list through IGTAdapter. A read or parse failure is only logged, and
 * the entries built before it are still shown. readRaw copies the resource into memory in
 * 4096-byte chunks and decodes it as UTF-8.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lists the maker's other apps from res/raw/igt.json, with their icons loaded from their URLs.
 */
public class IGTActivity extends Activity {
    private String TAG = "IGTActivity";
    IGTAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.igt);

        ArrayList<IGT> apps = new ArrayList<IGT>();
        try {
            JSONArray list = new JSONArray(readRaw(R.raw.igt));
            for (int i = 0; i < list.length(); i++) {
                JSONObject app = list.getJSONObject(i);
                // getString throws if any of the three keys is missing, which stops the loop at
                // that entry and drops it and every entry after it.
                apps.add(new IGT(app.getString("appname"), app.getString("appdesc"), app.getString("appicon")));
            }
        } catch (JSONException | IOException e) {
            Log.d(TAG, "error=" + e.toString());
        }

        adapter = new IGTAdapter(this, 0, apps);
        ((ListView) findViewById(R.id.listigt)).setAdapter(adapter);
    }

    private String readRaw(int id) throws IOException {
        InputStream in = getResources().openRawResource(id);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
