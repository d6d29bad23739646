/*
 * Stand-in for Google Mobile Ads (an ad service): the listener that an ad's loadAd answers.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
