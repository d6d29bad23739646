/*
 * Handles the end of an in-app purchase flow. The shared listener logs the result and stops on
 * failure or when the payload check fails. It sets Globalvar.purchased_removal_ad when the bought
 * SKU equals Globalvar.in_app_remove_ad.
 */
package org.bellavex.spamcallreject;

import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

public class PaymentFunction {
    /**
     * Shared static helper for callers that start the purchase flow; nothing in this class assigns
     * it.
     */
    static IabHelper mHelper;
    static final int RC_REQUEST = 10001; // request code for the purchase flow
    static String TAG = "PaymentFunction";

    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                if (Globalvar.DEBUG) Log.d(TAG, "Error purchasing: " + result);
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                if (Globalvar.DEBUG) Log.d(TAG, "Error purchasing. Authenticity verification failed.");
                return;
            } else Log.d(TAG, "Purchase successful.");
            // Other SKUs pass the checks but set no flag.
            if (purchase.getSku().equals(Globalvar.in_app_remove_ad)) {
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                Globalvar.purchased_removal_ad = true;
            }
        }
    };

    static boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;

    }

}
