/*
 * Runs the main screen of a call-blocking app: it shows the blocked numbers and the latest call
 * log entries in two lists, each item opening a dialog of actions, and an options menu offers
 * adding numbers, settings, backup by email, restore and purchase. onCreate opens the database
 * helper, starts in-app billing setup and reads settings. When the asynchronous inventory query
 * returns, mGotInventoryListener decides whether the user owns the ad-removal item, counts
 * launches and shows or hides ads. onResume rebuilds both lists from their tables each time the
 * screen comes back, so changes made in other screens appear. Each database access here is wrapped
 * in its own open and close pair, and many paths share the static billing helper and the Globalvar
 * flags.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the list data, adapters and the key of the last clicked row as instance state;
 * current_pkey links an item click to the action chosen later in its dialog.
 */
public class MainActivity extends Activity {

    private String TAG = "MainActivity";
    /**
     * Holds this activity so anonymous listeners can reach it as a Context and, cast to Activity,
     * as the host of the purchase flow.
     */
    private Context mContext = this;

    private ArrayList<String> pkeylist = new ArrayList<String>();
    /**
     * Request code for the call-log picker; onActivityResult checks it before handing any other
     * code to the billing helper.
     */
    private static final int GET_LOG_PHONE = 0;
    private static final int DIALOG_BLOCK_LIST_EDIT = 1;
    private static final int DIALOG_HISTORY_LIST_EDIT = 2;
    private static final int DIALOG_ADD = 3;
    private static final int DIALOG_SETTING = 4;

    private Integer totalrecord = 0;
    /**
     * Key of the row last clicked in either list; set on click and read later by the dialog's edit
     * and delete actions, so it must be set before the dialog is shown.
     */
    private Integer current_pkey = 0;
    DataAdapter mDbHelper = null;
    ListView blocklist = null;
    /**
     * Backing list for blocklist; replaced, not cleared, on each reload, and read by position in
     * the click handler, so it must stay the same list the adapter holds.
     */
    ArrayList<BlockItem> blocklistitemar = new ArrayList<BlockItem>();
    ListView historylist = null;
    /**
     * Backing list for historylist, replaced together with its adapter on each reload so positions
     * from clicks match the drawn rows.
     */
    ArrayList<HistoryItem> historylistitemar = new ArrayList<HistoryItem>();
    private ShareActionProvider actionProvider;
    BlockAdapter adapterBlock;
    HistoryAdapter adapterHistory;
    /**
     * Ad banner container; stays null until the inventory query finishes, which is why onResume
     * checks it before use.
     */
    LinearLayout layout;

    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Globalvar.DEBUG) Log.d(TAG, "TAG onCreate");

        if (Globalvar.DEBUG) Log.d(TAG, "TAG iiii onCreate");

        setContentView(R.layout.activity_main);

        //  permission request
        PermissionRequest.CALL_PHONE(this);

        mDbHelper = new DataAdapter(this);
        // createDatabase runs before any open call below, since every later read and write goes
        // through this helper.
        mDbHelper.createDatabase();

        blocklist = (ListView)this.findViewById(R.id.listblock);
        historylist = (ListView)this.findViewById(R.id.listhistory);

        if (Globalvar.DEBUG) Log.d(TAG, "Creating IAB helper.");
        // The billing helper is stored in a static field of PaymentFunction, so purchase launches
        // from every dialog here and onActivityResult all use this one instance.
        PaymentFunction.mHelper = new IabHelper(this, Globalvar.base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        PaymentFunction.mHelper.enableDebugLogging(false);


        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        if (Globalvar.DEBUG) Log.d(TAG, "Starting setup.");
        // Setup finishes asynchronously; the inventory query is started only from inside this
        // callback, after setup succeeds.
        PaymentFunction.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (Globalvar.DEBUG) Log.d(TAG, "Setup finished.");

                // On failure the inventory is never queried, so purchased_removal_ad keeps its
                // earlier value, layout stays null and no ad logic runs for this launch.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    if (Globalvar.DEBUG) Log.d(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                if (Globalvar.DEBUG) Log.d(TAG, "Setup successful. Querying inventory.");

                PaymentFunction.mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

        // Reads settings, then on a first run stores notification setting 1, then reads the
        // notification setting back; each step uses its own open and close.
        mDbHelper.open("read");
        mDbHelper.getsetting();
        mDbHelper.close();

        // The flag is cleared before the write, so this block runs only while first_time is still
        // true.
        if (Globalvar.first_time)
        {
            //user press it first time, create the notification integer for notification record.
            Globalvar.first_time = false;
            mDbHelper.open("write");
            mDbHelper.save_notification_setting(1);
            mDbHelper.close();
        }

        mDbHelper.open("read");
        mDbHelper.getnotificationsetting();
        mDbHelper.close();

    }

    /**
     * Runs when the inventory query ends; it sets the purchase flag, counts launches for unpaid
     * users, may offer the purchase, and finally shows or hides the ads.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (Globalvar.DEBUG) Log.d(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                if (Globalvar.DEBUG) Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            if (Globalvar.DEBUG) Log.d(TAG, "Query inventory was successful.");
            Purchase premiumPurchase = inventory.getPurchase(Globalvar.in_app_remove_ad);
            // Ownership needs both a purchase record for the ad-removal item and a payload
            // accepted by verifyDeveloperPayload; if either is missing the user is treated as
            // unpaid.
            Globalvar.purchased_removal_ad = (premiumPurchase != null && PaymentFunction.verifyDeveloperPayload(premiumPurchase));
            if (Globalvar.DEBUG) Log.d(TAG, "User is " + (Globalvar.purchased_removal_ad ? "PREMIUM" : "NOT PREMIUM"));

            if (Globalvar.DEBUG)
                Log.d(TAG, TAG + "rmv ad " + Globalvar.purchased_removal_ad);
            // Settings are read again here, before Globalvar.ad_time is tested and raised below.
            mDbHelper.open("read");
            mDbHelper.getsetting();
            mDbHelper.close();

            if( !Globalvar.purchased_removal_ad ) {
                //not paid version
                //count the launches until full screen ads are shown
                if (Globalvar.ad_time < Globalvar.SHOW_FULLSCREEN_ADS_THREASHOLD) {
                    // Counting stops at the full-screen threshold: once ad_time reaches it, no
                    // further increment is written. For example, with ad_time one below the
                    // threshold, this launch raises it to the threshold, and the checks further
                    // down then show the banner and full-page ad on this same launch.
                    Globalvar.ad_time = Globalvar.ad_time + 1;
                    mDbHelper.open("write");
                    ContentValues cv = new ContentValues();
                    cv.put("exec_time", Globalvar.ad_time);
                    // The where clause 1=1 matches every row, so exec_time is written to each row
                    // of tbl_setting.
                    mDbHelper.updaterow("tbl_setting", "1=1", cv);
                    mDbHelper.close();

                    if (Globalvar.DEBUG) Log.d(TAG,"Globalvar.ad_time=" + Globalvar.ad_time);

                    // Equality, not at-least, so the prompt appears only on the launch where the
                    // new count equals the threshold; because counting stops at the full-screen
                    // threshold, a prompt threshold above it is never reached.
                    if (Globalvar.ad_time == Globalvar.PROMPT_TO_PURCHASE_THRESHOLD) {

                        // The positive button only closes the dialog; the negative button starts
                        // the purchase.
                        AlertDialog purchaseDial = new AlertDialog.Builder(mContext)
                                .setMessage(R.string.purchase_content)
                                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        if (Globalvar.DEBUG) Log.e(TAG, "aTask B");
                                    }
                                }).setNegativeButton(R.string.purchase, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // Request code RC_REQUEST comes back through onActivityResult
                                        // to the billing helper, so it must differ from
                                        // GET_LOG_PHONE. The product id is also passed as the
                                        // developer payload.
                                        PaymentFunction.mHelper.launchPurchaseFlow((Activity) mContext,
                                                Globalvar.in_app_remove_ad, PaymentFunction.RC_REQUEST,
                                                PaymentFunction.mPurchaseFinishedListener, Globalvar.in_app_remove_ad);

                                    }
                                })
                                .create();

                        purchaseDial.show();

                    }

                }
            }



            // The banner needs both conditions, unpaid and a launch count at or past the
            // full-screen threshold; otherwise the container is set to GONE so it takes no space.
            layout = (LinearLayout)findViewById(R.id.container);

            if (!Globalvar.purchased_removal_ad && Globalvar.ad_time >= Globalvar.SHOW_FULLSCREEN_ADS_THREASHOLD) {
                layout.setVisibility(View.VISIBLE);
                Ad.createAdmobBanner(mContext, layout);
            } else {
                layout.setVisibility(View.GONE);
            }

            if (!Globalvar.purchased_removal_ad && Globalvar.ad_time >= Globalvar.SHOW_FULLSCREEN_ADS_THREASHOLD) {
                if (Globalvar.DEBUG)Log.e(TAG, TAG+"Show full screen ads");
                // Shown on each launch that passes the same test as the banner, so an unpaid user
                // past the threshold sees it on every start.
                Ad.createAdmobFullPage(mContext);
            }
        }

    };



    /**
     * One row of tbl_block as shown in the blocked list; pkey is the key that the edit and delete
     * actions use.
     */
    public class BlockItem {
        public Integer pkey;
        public String phone_number;
        public String remark;

        public BlockItem(Integer pkey,String phone_number,String remark) {
            this.pkey = pkey;
            this.phone_number = phone_number;
            this.remark = remark;
        }
    }


    /**
     * One row of tbl_log; blocked equal to 1 marks the call as rejected and adds the ban label to
     * its row. blocked is unboxed in that comparison, so it must not be null when the row is
     * drawn.
     */
    public class HistoryItem {
        public Integer pkey;
        public String phone_number;
        public String date;
        public Integer blocked;
        public String callername;

        public HistoryItem(Integer pkey,String phone_number, String callername, String date, Integer blocked) {
            this.pkey = pkey;
            this.phone_number = phone_number;
            this.date = date;
            this.blocked = blocked;
            this.callername = callername;
        }
    }

    /**
     * Draws each blocked entry into the two-line listitem2 row, number on top and remark below,
     * reusing convertView when the list passes one back.
     */
    public class BlockAdapter extends ArrayAdapter<BlockItem> {
        private ArrayList<BlockItem> blocklistar;
        public BlockAdapter(Context context, int textViewResourceId, ArrayList<BlockItem> objectsar) {
            super(context, textViewResourceId, objectsar);
            // Keeps the same list object given to ArrayAdapter, so get(position) here and the
            // adapter's count refer to the same items.
            this.blocklistar = objectsar;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.listitem2, null);
            }
            BlockItem objblocklistar = blocklistar.get(position);
            if (objblocklistar != null) {
                TextView text1 = (TextView) v.findViewById(R.id.text1); // textview in the row
                TextView text2 = (TextView) v.findViewById(R.id.text2); // textview in the row

                text1.setText(objblocklistar.phone_number);
                text2.setText(objblocklistar.remark);

            }
            return v;
        }
    }

    /**
     * Draws a call log entry: the top line is the caller name, or the number when the name is
     * empty, prefixed by the ban label for blocked calls; the bottom line is the number and the
     * date on two lines.
     */
    public class HistoryAdapter extends ArrayAdapter<HistoryItem> {
        private ArrayList<HistoryItem> historylistar;
        public HistoryAdapter(Context context, int textViewResourceId, ArrayList<HistoryItem> objectsar) {
            super(context, textViewResourceId, objectsar);
            this.historylistar = objectsar;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.listitem2, null);
            }
            HistoryItem objhistorylistar = historylistar.get(position);
            if (objhistorylistar != null) {
                TextView text1 = (TextView) v.findViewById(R.id.text1); // textview in the row
                TextView text2 = (TextView) v.findViewById(R.id.text2); // textview in the row

                // Appending an empty string turns a null name into the text null, so only a stored
                // empty name falls back to the number.
                String bigtext = objhistorylistar.callername + "";
                if (bigtext.equals("")) {
                    bigtext = objhistorylistar.phone_number + "";
                }

                // Example: empty name, number 5550100, blocked 1 gives the ban label, a space,
                // then 5550100 on the top line.
                if (objhistorylistar.blocked == 1) {
                    bigtext = MainActivity.this.getResources().getString(R.string.ban) + " " + bigtext;
                }

                text1.setText(bigtext);
                String smalltext = objhistorylistar.phone_number + "" + "\n" + objhistorylistar.date;
                text2.setText(smalltext);
            }
            return v;
        }
    }

    /**
     * Rebuilds the blocked list from tbl_block sorted by phone number, installs a new adapter, and
     * sets the click handler that offers edit, delete and purchase.
     */
    public void loadblocklist (){
        //this function load the black list
        String sql;
        // A new list is made on each call, so the adapter and the click handler set below both use
        // this fresh list.
        blocklistitemar = new ArrayList<BlockItem>();
        //block list load
        mDbHelper.open("read");
        mDbHelper.getsetting();
        sql = "select * from tbl_block order by phone_number";
        Cursor row = mDbHelper.getrecord(sql);

        while (row.moveToNext()) {
            // Column indexes are looked up by name for each row, so the query must return pkey,
            // phone_number and remark.
            BlockItem tmpitem = new BlockItem(row.getInt(row.getColumnIndex("pkey")), row.getString(row.getColumnIndex("phone_number")),row.getString(row.getColumnIndex("remark")) );
            blocklistitemar.add(tmpitem);
        }
        row.close();
        mDbHelper.close();

        //to pass the array list to the adapter
        adapterBlock = new BlockAdapter(this, 0, blocklistitemar);
        // Setting a new adapter redraws the whole list from the new data.
        blocklist.setAdapter(adapterBlock);

        //Set up the callback to be invoked when the list item click
        blocklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BlockItem clickeditem = blocklistitemar.get(position);
                current_pkey = clickeditem.pkey;

                // The paid array is used when ad removal is owned; the switch below maps index 0
                // to edit, 1 to delete and 2 to purchase, so both arrays must list their items in
                // that order.
                CharSequence blockListArs[] = MainActivity.this.getResources().getStringArray(R.array.blocklistar);

                if (Globalvar.purchased_removal_ad) {
                    blockListArs = MainActivity.this.getResources().getStringArray(R.array.blocklistar_paid);
                }

                AlertDialog bDial = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.tit_block)
                        .setItems(blockListArs,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The 'which' argument contains the index position
                                        // of the selected item
                                        switch (which) {
                                            case 0:
                                                //edit

                                                Intent intent = new Intent();
                                                // Passes the row key so BlockActivity can open this
                                                // entry; REORDER_TO_FRONT brings a running instance
                                                // forward instead of stacking another.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                intent.setClass(getBaseContext(), BlockActivity.class);
                                                intent.putExtra("pkey", current_pkey);
                                                startActivity(intent);
                                                break;
                                            case 1:
                                                //delete
                                                mDbHelper.open("write");
                                                // The key is an Integer, so the built where clause
                                                // holds only digits, for example pkey=42.
                                                mDbHelper.deleterecord("tbl_block", "pkey=" + String.valueOf(current_pkey));
                                                mDbHelper.close();

                                                // Reloading redraws the list without the deleted
                                                // row.
                                                loadblocklist();
                                                break;

                                            case 2:
                                                // Launch errors are caught and printed so a failed
                                                // purchase start does not end the click handler with
                                                // an exception.
                                                try {
                                                    PaymentFunction.mHelper.launchPurchaseFlow((Activity) mContext,
                                                            Globalvar.in_app_remove_ad, PaymentFunction.RC_REQUEST,
                                                            PaymentFunction.mPurchaseFinishedListener, Globalvar.in_app_remove_ad);
                                                }catch(Exception e)
                                                {
                                                    e.printStackTrace();
                                                }

                                                break;

                                        }

                                    }
                                })
                        .create();
                bDial.show();


            }
        });


    }

    /**
     * Rebuilds the call log list from the 50 newest rows of tbl_log and sets the click handler
     * whose options depend on whether the number is already blocked.
     */
    public void loadhistorylist (){
        //this function load the history (call log) list
        String sql;
        historylistitemar = new ArrayList<HistoryItem>();

        //pkey,phone_number,date
        mDbHelper.open("read");
        // limit 0,50 skips no rows and takes at most 50; with date desc these are the newest, so a
        // log of 80 calls shows the latest 50.
        sql = "select * from tbl_log order by date desc limit 0,50";
        Cursor row = mDbHelper.getrecord(sql);

        while (row.moveToNext()) {
            HistoryItem tmpitem = new HistoryItem(    row.getInt(  row.getColumnIndex("pkey"))
                                                    , row.getString(row.getColumnIndex("phone_number"))
                                                    , row.getString(row.getColumnIndex("callername"))
                                                    , row.getString(row.getColumnIndex("date"))
                                                    , row.getInt(row.getColumnIndex("blocked")));
            historylistitemar.add(tmpitem);
        }
        row.close();

        mDbHelper.close();

        //to pass the array list to the adapter
        adapterHistory = new HistoryAdapter(this, 0, historylistitemar);
        historylist.setAdapter(adapterHistory);

        //Set up the callback to be invoked when the list item click
        historylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Declared final so the dialog callback can still use the clicked item after this
                // handler returns.
                final HistoryItem clickeditem = historylistitemar.get(position);
                current_pkey = clickeditem.pkey;

                mDbHelper.open("read");
                // Checked while the database is open; the result picks both the menu array and
                // what each index does.
                final boolean checkBlockRecord = mDbHelper.checkBlockRecord(clickeditem.phone_number);

                CharSequence historylistArs[] = MainActivity.this.getResources().getStringArray(R.array.historylistar);

                // Four cases, paid or not by blocked or not; the unpaid, not blocked case keeps
                // the default historylistar.
                if (Globalvar.purchased_removal_ad) {
                    if (checkBlockRecord) {
                        historylistArs = MainActivity.this.getResources().getStringArray(R.array.historyListArPaidWithRecord);
                    }else{
                        historylistArs = MainActivity.this.getResources().getStringArray(R.array.historylistar_paid);
                    }
                }else{
                    if (checkBlockRecord) {
                        historylistArs = MainActivity.this.getResources().getStringArray(R.array.historyListArWithRecord);
                    }
                }

                mDbHelper.close();

                AlertDialog addDial = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.tit_history)
                        .setItems(historylistArs,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The 'which' argument contains the index position
                                        // of the selected item
                                        switch(which)
                                        {
                                            // Index meaning shifts with checkBlockRecord: not
                                            // blocked gives 0 add to block list, 1 delete from
                                            // history, 2 purchase; already blocked gives 0 delete
                                            // from history, 1 purchase, 2 purchase. The string
                                            // arrays must follow the same order.
                                            case 0:

                                                //already blocked ==> delete from history, otherwise add to black list
                                                if (checkBlockRecord){
                                                    deleteRecordFromHistoryList(clickeditem);
                                                }else{
                                                    addRecordToHistoryList(clickeditem);
                                                }

                                                break;
                                            case 1:
                                                //if ban ==> go to premium
                                                if (checkBlockRecord){
                                                    btnUpgrade();
                                                }else{
                                                    deleteRecordFromHistoryList(clickeditem);
                                                }
                                                break;
                                            case 2:

                                                btnUpgrade();
                                                break;


                                        }
                                    }
                                })
                        .create();
                addDial.show();

            }
        });


    }

    /**
     * Opens BlockActivity prefilled with the number and caller name; prepending an empty string
     * makes both extras strings, a null field becoming the text null.
     */
    void addRecordToHistoryList(HistoryItem clickeditem){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(getBaseContext(), BlockActivity.class);
        intent.putExtra("push_number", "" + clickeditem.phone_number);
        intent.putExtra("callername", "" + clickeditem.callername);
        startActivity(intent);
    }

    /**
     * Deletes the row by the clicked item's own key, not current_pkey, then reloads so the row
     * disappears.
     */
    void deleteRecordFromHistoryList(HistoryItem clickeditem){
        mDbHelper.open("write");
        mDbHelper.deleterecord("tbl_log", "pkey=" + clickeditem.pkey);
        mDbHelper.close();

        loadhistorylist();
    }

    /**
     * Starts the ad-removal purchase with the shared helper; the product id doubles as the
     * developer payload, and exceptions are only printed.
     */
    void btnUpgrade(){
        try {
            PaymentFunction.mHelper.launchPurchaseFlow((Activity) mContext,
                    Globalvar.in_app_remove_ad, PaymentFunction.RC_REQUEST,
                    PaymentFunction.mPurchaseFinishedListener, Globalvar.in_app_remove_ad);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the action bar from the menu resource; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        return true;
    }


    /**
     * Both handled items build and show a list dialog, then fall through to the superclass call,
     * whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected==" + item.getItemId());
        switch (item.getItemId()) {
            case R.id.menuAdd:
                // Index 0 picks a number from the call log, 1 opens the block form, 2 starts the
                // purchase; the paid array must keep that order for its items.
                CharSequence addArs[] = MainActivity.this.getResources().getStringArray(R.array.addar);

                if (Globalvar.purchased_removal_ad) {
                    addArs = MainActivity.this.getResources().getStringArray(R.array.addar_paid);
                }

                AlertDialog addDial = new AlertDialog.Builder(this)
                        .setTitle(R.string.tit_add)
                        .setItems(addArs,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The 'which' argument contains the index position
                                        // of the selected item
                                        switch(which)
                                        {
                                            case 0:
                                                // launch the activity
                                                Intent intent = new Intent(MainActivity.this,logActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                // Started for a result so the picked number comes
                                                // back to onActivityResult under GET_LOG_PHONE.
                                                startActivityForResult(intent, GET_LOG_PHONE);
                                                break;

                                            case 1:
                                                Intent intent1 = new Intent();
                                                intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                intent1.setClass(getBaseContext(), BlockActivity.class);
                                                // Opened without extras, unlike the edit and history
                                                // paths that pass pkey or push_number.
                                                startActivity(intent1);

                                                break;

                                            case 2:

                                                try {
                                                    PaymentFunction.mHelper.launchPurchaseFlow((Activity) mContext,
                                                            Globalvar.in_app_remove_ad, PaymentFunction.RC_REQUEST,
                                                            PaymentFunction.mPurchaseFinishedListener, Globalvar.in_app_remove_ad);
                                                }catch(Exception e)
                                                {
                                                    e.printStackTrace();
                                                }

                                                break;
                                        }
                                    }
                                })
                        .create();
                addDial.show();


                break;
            case R.id.menuSetup:

                // Indexes 0 to 7 map to block settings, email backup, restore, IGTActivity, store
                // page, contact email, full-page ad and purchase; both arrays must keep this
                // order.
                CharSequence settingArs[] = getResources().getStringArray(R.array.settingar);

                if (Globalvar.purchased_removal_ad) {
                    settingArs = MainActivity.this.getResources().getStringArray(R.array.settingar_paid);
                }

                AlertDialog setDial = new AlertDialog.Builder(this)
                        .setTitle(R.string.menu_settings)
                        .setItems(settingArs, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                switch (which) {
                                    case 0:
                                        // launch the Block Setting Activity
                                        Intent block = new Intent();
                                        block.setClass(mContext, BlockSettingActivity.class);
                                        startActivity(block);
                                        break;
                                    case 1:
                                        //backup mail
                                        JSONArray jsonArray = new JSONArray();

                                        mDbHelper.open("read");
                                        Cursor cursor = mDbHelper.getrecord("select * from tbl_block");
                                        while (cursor.moveToNext()) {
                                            JSONObject jsonObj = new JSONObject();
                                            try {
                                                // Prepending an empty string turns a null column
                                                // value into the text null in the backup.
                                                jsonObj.put("phone", "" + Utility.GetColumnValue(cursor, "phone_number"));
                                                jsonObj.put("cat", "" + Utility.GetColumnValue(cursor, "remark"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            jsonArray.put(jsonObj);
                                        }
                                        cursor.close();
                                        mDbHelper.close();

                                        JSONObject backupObj = new JSONObject();
                                        try {
                                            backupObj.put("list", "spamcall");
                                            backupObj.put("data", jsonArray);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // message/rfc822 asks the chooser for mail apps, and the
                                        // JSON text travels as the message body.
                                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                        sendIntent.setType("message/rfc822");
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.restore_subject));
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, backupObj.toString());
                                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.email_select)));

                                        break;
                                    case 2:
                                        // launch the Restore activity
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        intent.setClass(getBaseContext(), RestoreActivity.class);
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        Intent app = new Intent();
                                        app.setClass(mContext, IGTActivity.class);
                                        startActivity(app);

                                        break;
                                    case 4:

                                        Log.d(TAG, "like us");

                                        // The market scheme opens this app's page in a store app,
                                        // built from the running package name.
                                        String webb = ("market://details?id=" + getPackageName());

                                        Intent web = new Intent(Intent.ACTION_VIEW);
                                        web.setData(Uri.parse(webb));
                                        startActivity(web);
                                        break;
                                    case 5:
                                        Log.d(TAG, "contact us");

                                        // ask the user if they want to send an email

                                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        emailIntent.setType("message/rfc822");
                                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@developer.example"});
                                        //subject
                                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_contact_us_subject));
                                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.email_contact_us_body));//body

                                        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.email_select)));

                                        break;

                                    case 6:
                                        // Shows a full-page ad on demand, outside the launch-count
                                        // rule used at startup.
                                        Ad.createAdmobFullPage(mContext);
                                        break;

                                        case 7:
                                            try {
                                                PaymentFunction.mHelper.launchPurchaseFlow((Activity) mContext,
                                                        Globalvar.in_app_remove_ad, PaymentFunction.RC_REQUEST,
                                                        PaymentFunction.mPurchaseFinishedListener, Globalvar.in_app_remove_ad);
                                            }catch(Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                            break;

                                }
                            }
                        })
                        .create();
                setDial.show();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (Globalvar.DEBUG) Log.d(TAG, "TAG onStart");
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Handles an intent sent to this running activity: a non-empty push_number extra opens
     * BlockActivity with that number; a missing or empty one leaves the main screen as it is.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String push_number = extras.getString("push_number");
            if (push_number != null) {
                if (push_number.equals("")) {
                    //stay on default
                } else {
                    //show the page pf record detail
                    if (Globalvar.DEBUG) Log.d(TAG, "TAG coming_push_number:" + push_number);
                    Intent intent2 = new Intent();
                    intent2.putExtra("push_number", push_number);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent2.setClass(getBaseContext(), BlockActivity.class);
                    startActivity(intent2);

                }
            }
        }
    }

    /**
     * Both lists reload from the database each time the screen returns, which is how edits,
     * deletes and new log rows made elsewhere appear here.
     */
    @Override
    protected void onResume() {
        if (Globalvar.DEBUG) Log.d(TAG, "TAG onResume");

        super.onResume();

        loadblocklist();
        loadhistorylist();

        // Hides the banner when the purchase flag is set; layout is null until the first inventory
        // result, so the check avoids touching it before then.
        if( Globalvar.purchased_removal_ad ) {
            if (layout != null)
                layout.setVisibility(View.GONE);
        }

    }

    @Override
    // Call Back method  to get the Message form other Activity
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Handled here and then returned, so request code GET_LOG_PHONE never reaches the billing
        // helper.
        if (requestCode == GET_LOG_PHONE) {
            // check if a valid result was obtained
            if (resultCode == RESULT_OK && data != null) {
                // launch the Block Number screen with the phone
                // number to block preset in the field.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setClass(getBaseContext(), BlockActivity.class);
                // The picked number arrives as the action string of the result intent.
                intent.putExtra("push_number", data.getAction());
                startActivity(intent);
            }
            return;

        } else if (!PaymentFunction.mHelper.handleActivityResult(requestCode, resultCode, data)) {

            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }




}
