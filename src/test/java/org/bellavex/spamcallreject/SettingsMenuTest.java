/*
 * Opens Settings menu items 1 to 5 by position from a launched MainActivity and checks what each
 * starts or does. Backup and contact build a mail send wrapped in a chooser; restore parses pasted
 * text into tbl_block; the other-apps screen lists entries and fetches icons over HTTP; rate-us
 * opens a store page. Block list rows are seeded through DataAdapter and read back with rows, so
 * backup and restore are checked against the table itself.
 */
package org.bellavex.spamcallreject;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsMenuTest extends AppTest {
    /** The intent that a chooser, started from the Settings menu's item, offers. */
    static Intent chosen(MainActivity main, int which) {
        menu(main, R.id.menuSetup, which);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        return send;
    }

    @Test
    public void backupMailsTheWholeBlockList() throws Exception {
        DataAdapter db = writeDb();
        db.add_block("0911", "survey");
        // The plus sign, space and quotes must be escaped by the backup, or the mail body would
        // not parse as JSON.
        db.add_block("+886 922", "sales \"team\"");
        db.close();

        Intent send = chosen(launchMain().get(), 1);
        assertEquals("Spam Call Reject block list backup", send.getStringExtra(Intent.EXTRA_SUBJECT));
        JSONObject backup = new JSONObject(send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("spamcall", backup.getString("list"));
        JSONArray data = backup.getJSONArray("data");
        ArrayList<String> entries = new ArrayList<String>();
        for (int i = 0; i < data.length(); i++) {
            entries.add(data.getJSONObject(i).getString("phone") + "|" + data.getJSONObject(i).getString("cat"));
        }
        // Entries must match the table row for row, in the order rows returns them. The size check
        // keeps two empty lists from passing.
        assertEquals(rows("select phone_number, remark from tbl_block"), entries);
        assertEquals(2, entries.size());
    }

    @Test
    public void restoreAddsTheBackupsNewNumbersAndRefusesOtherText() {
        DataAdapter db = writeDb();
        db.add_block("0911", "survey");
        db.close();
        MainActivity main = launchMain().get();

        menu(main, R.id.menuSetup, 2);
        RestoreActivity restore = started(main, RestoreActivity.class);
        ((EditText) restore.findViewById(R.id.text_restore)).setText("{\"list\":\"spam\",\"data\":[{\"phone\":\"0944\",\"cat\":\"x\"}]}");
        restore.findViewById(R.id.btnRestore).performClick();
        assertEquals("This text is not a block list backup", ShadowToast.getTextOfLatestToast());
        ((EditText) restore.findViewById(R.id.text_restore)).setText("Dear user, here is my list: 0944");
        restore.findViewById(R.id.btnRestore).performClick();
        assertEquals(Arrays.asList("0911|survey"), rows("select phone_number, remark from tbl_block"));

        ((EditText) restore.findViewById(R.id.text_restore)).setText(
                "{\"list\":\"spamcall\",\"data\":[{\"phone\":\"0911\",\"cat\":\"old\"},{\"phone\":\"0922\",\"cat\":\"sales\"}]}");
        restore.findViewById(R.id.btnRestore).performClick();
        assertEquals("1 numbers restored", ShadowToast.getTextOfLatestToast());
        assertTrue(restore.isFinishing());
        assertEquals(Arrays.asList("0911|survey", "0922|sales"), rows("select phone_number, remark from tbl_block"));
    }

    @Test
    public void otherAppsListsTheShippedAppsAndLoadsAnIconFromItsUrl() throws Exception {
        MainActivity main = launchMain().get();
        menu(main, R.id.menuSetup, 3);
        // IGTActivity is created from the intent the menu item started. It lists two entries, the
        // first named Quiet Hours, before the test swaps in entries served locally.
        IGTActivity igt = Robolectric.buildActivity(IGTActivity.class, startedIntent(main, IGTActivity.class)).create().get();
        ListView list = (ListView) igt.findViewById(R.id.listigt);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Quiet Hours", igt.adapter.getItem(0).appname);

        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_stat_name.png"));
        // Port 0 lets the system pick a free port, read back through getAddress. Only /icon.png is
        // registered, so /missing.png gets the server's not-found reply.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            OutputStream out = exchange.getResponseBody();
            out.write(png);
            out.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            igt.adapter.setItemlist(new ArrayList<IGT>(Arrays.asList(
                    new IGT("Icon", "served here", base + "/icon.png"),
                    new IGT("No icon", "not served", base + "/missing.png"))));
            // A null convertView makes the adapter inflate a fresh row for each entry.
            View found = igt.adapter.getView(0, null, list);
            View missing = igt.adapter.getView(1, null, list);
            assertEquals("served here", ((TextView) found.findViewById(R.id.desc)).getText());
            ImageView icon = (ImageView) found.findViewById(R.id.imageViewIcon);
            // The icon arrives off the main thread. The loop sleeps and drains the main looper up
            // to 100 times, about five seconds, until a drawable appears.
            for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
                Thread.sleep(50);
                idle();
            }
            // 48 is the width the test expects from decoding the project's ic_stat_name.png served
            // above; the row whose URL fails keeps no drawable.
            assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
            assertNull(((ImageView) missing.findViewById(R.id.imageViewIcon)).getDrawable());
        } finally {
            // stop(0) closes the server without delay, even when an assertion has failed.
            server.stop(0);
        }
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainActivity main = launchMain().get();
        // Item 4 starts a VIEW intent directly, with no chooser, pointing at this package's store
        // page.
        menu(main, R.id.menuSetup, 4);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("market://details?id=org.bellavex.spamcallreject"), web.getData());
    }

    @Test
    public void contactUsMailsTheSupportAddress() {
        // Item 5 uses the same chooser as backup, with one recipient, a fixed subject and a
        // greeting followed by a blank line as the body.
        Intent send = chosen(launchMain().get(), 5);
        assertArrayEquals(new String[]{"support@developer.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Spam Call Reject feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello,\n\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
