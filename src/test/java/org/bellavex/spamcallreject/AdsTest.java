/*
 * Tests how the launch counter, the purchase prompt, the banner, the interstitial and a remove-ads
 * purchase shape the main screen. NotingHelper records each purchase flow and activity result it
 * is handed and then passes it on to the real helper, so a test can check which paths reach
 * billing. fill seeds the database before a launch. The tests drive the screen through AppTest's
 * launchMain, dialog, menu and row helpers.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {
    /** The billing stand-in, noting the purchase flows and activity results it is handed. */
    static class NotingHelper extends IabHelper {
        final List<String> calls = new ArrayList<String>();

        NotingHelper(Activity activity) {
            // Built with Globalvar's public key, which is empty.
            super(activity, Globalvar.base64EncodedPublicKey);
        }

        @Override
        public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                       OnIabPurchaseFinishedListener listener, String extraData) {
            calls.add("purchase " + sku + " " + requestCode);
            super.launchPurchaseFlow(activity, sku, requestCode, listener, extraData);
        }

        @Override
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode);
            return super.handleActivityResult(requestCode, resultCode, data);
        }
    }

    static LinearLayout banner(Activity main) {
        return (LinearLayout) main.findViewById(R.id.container);
    }

    static int items(Activity main, int menuId) {
        shadowOf(main).clickMenuItem(menuId);
        // Counts the items of the dialog the menu opens, found as the latest alert dialog.
        return shadowOf(dialog()).getItems().length;
    }

    @Test
    public void freeLaunchesCountUpPromptOnceThenShowTheBanner() {
        for (int launch = 1; launch <= 6; launch++) {
            // Clearing the dialogs makes dialog() return null unless this launch showed one.
            ShadowAlertDialog.reset();
            ActivityController<MainActivity> main = launchMain();
            // The counter stops at 5, so launches 1 to 6 store 1, 2, 3, 4, 5, 5.
            assertEquals(Arrays.asList("" + Math.min(launch, 5)), rows("select exec_time from tbl_setting"));
            AlertDialog prompt = dialog();
            // The purchase prompt shows on the third launch only.
            assertEquals(launch == 3, prompt != null && prompt.isShowing());
            if (launch < 5) {
                assertEquals(View.GONE, banner(main.get()).getVisibility());
                assertNull(Ad.mInterstitial);
            } else {
                assertEquals(View.VISIBLE, banner(main.get()).getVisibility());
                assertTrue("launch " + launch, banner(main.get()).getChildAt(0) instanceof AdView);
                assertNotNull(Ad.mInterstitial);
            }
            // Each launch is torn down before the next one builds a new activity.
            main.pause().stop().destroy();
        }
    }

    /** Block list 0911; call log 0911 (blocked) over 0922; the launch counter at the given value. */
    void fill(int execTime) {
        DataAdapter db = writeDb();
        db.add_block("0911", "survey");
        db.addlog("0911", "", "2026/12/02 10:00:00", 1);
        db.addlog("0922", "", "2026/12/01 10:00:00", 0);
        ContentValues cv = new ContentValues();
        cv.put("exec_time", execTime);
        // "1=1" matches every row, which here is the single settings row.
        db.updaterow("tbl_setting", "1=1", cv);
        db.close();
    }

    @Test
    public void everyRemoveAdsItemReachesBillingAndTheAppStaysFree() {
        // Starting the counter at 2 makes this launch the third, so the purchase prompt shows; its
        // negative button below is one of the six purchase paths counted.
        fill(2);
        MainActivity main = launchMain().get();
        NotingHelper billing = new NotingHelper(main);
        // Swapping the shared static helper routes every purchase launch through the recorder.
        PaymentFunction.mHelper = billing;
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Each pick below is the remove-ads item of its dialog: add menu, setup menu, a block-list
        // row, the blocked history row 0 and the unblocked history row 1.
        menu(main, R.id.menuAdd, 2);
        menu(main, R.id.menuSetup, 7);
        row((ListView) main.findViewById(R.id.listblock), 0, 2);
        ListView history = (ListView) main.findViewById(R.id.listhistory);
        row(history, 0, 1);
        row(history, 1, 2);
        // Request code 10001 is routed to the billing helper; a result with null data leaves the
        // app unpurchased.
        main.onActivityResult(10001, Activity.RESULT_OK, null);

        List<String> expected = new ArrayList<String>(Collections.nCopies(6, "purchase remove_ad 10001"));
        expected.add("result 10001");
        assertEquals(expected, billing.calls);
        assertFalse(Globalvar.purchased_removal_ad);
        // While free, each menu has one extra item: add has 3 and setup has 8.
        assertEquals(3, items(main, R.id.menuAdd));
        assertEquals(8, items(main, R.id.menuSetup));
    }

    @Test
    public void aRemoveAdsPurchaseHidesTheBannerAndShortensTheMenus() {
        // A counter already at 5 makes this launch show the banner.
        fill(5);
        MainActivity main = launchMain().get();
        assertEquals(View.VISIBLE, banner(main).getVisibility());

        // An inventory that returns a purchase for any sku it is asked about.
        Inventory owned = new Inventory() {
            @Override
            public Purchase getPurchase(String sku) {
                return new Purchase(sku, sku);
            }
        };
        // Calls the inventory callback directly, as if the billing query had finished.
        main.mGotInventoryListener.onQueryInventoryFinished(
                new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "owned"), owned);
        assertTrue(Globalvar.purchased_removal_ad);
        assertEquals(View.GONE, banner(main).getVisibility());
        // Once purchased, the add menu drops from 3 items to 2 and setup from 8 to 6.
        assertEquals(2, items(main, R.id.menuAdd));
        assertEquals(6, items(main, R.id.menuSetup));
        ((ListView) main.findViewById(R.id.listblock)).performItemClick(null, 0, 0);
        assertEquals(2, shadowOf(dialog()).getItems().length);
        ListView history = (ListView) main.findViewById(R.id.listhistory);
        history.performItemClick(null, 0, 0);
        // The blocked history row now offers 1 item and the unblocked row 2.
        assertEquals(1, shadowOf(dialog()).getItems().length);
        history.performItemClick(null, 1, 0);
        assertEquals(2, shadowOf(dialog()).getItems().length);
    }
}
