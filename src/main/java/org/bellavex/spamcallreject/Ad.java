/*
 * Loads AdMob ads. One is an interstitial that shows itself as soon as it finishes loading, and
 * the other is a smart banner placed in a caller's LinearLayout. Both ads live in static fields,
 * so a later call reuses the existing instance where it can and only issues a new load request.
 * When Globalvar.ADMOB_DEBUG is set, requests name Globalvar.ADMOB_DEBUG_ID as a test device;
 * otherwise a plain request is sent.
 */
package org.bellavex.spamcallreject;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Ad {
	private static String TAG = "Ad";
	public static AdView adView;
	public static InterstitialAd mInterstitial;

	public static void createAdmobFullPage(final Context context) {
		if (Globalvar.DEBUG) Log.d(TAG, "createAdmobFullPage");
		// The interstitial is built once per process. Later calls reuse it, along with the
		// listener and context from the first call, and only start a new load.
		if(mInterstitial==null){
			mInterstitial = new InterstitialAd(context);
			mInterstitial.setAdUnitId(Globalvar.Full_page_ADMOB_ID);
			mInterstitial.setAdListener(new ToastAdListener(context) {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Showing from onAdLoaded means each load request ends with the ad on screen
					// once it arrives, with no separate show call.
					Ad.mInterstitial.show();
				}
		
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}
			});
		}
		if(Globalvar.ADMOB_DEBUG){
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(Globalvar.ADMOB_DEBUG_ID).build(); 
			mInterstitial.loadAd(adRequest);
		}else{
			mInterstitial.loadAd(new AdRequest.Builder().build());
		}
	}
		
	/**
	 * Base listener whose callbacks do nothing. onAdFailedToLoad matches the known error codes but
	 * takes no action on any of them, so a failed load is dropped.
	 */
	public static class ToastAdListener extends AdListener{
		private Context mContext;
		public ToastAdListener(Context context) {
			mContext = context;
		}
		
		public void onAdLoaded() {
		}
		
		public void onAdFailedToLoad(int errorCode) {
			switch(errorCode){
				/****************
				 * 預期發生的錯誤 *
				 ****************/
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					break;
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					break;		
			}
		}
		
		public void onAdOpened() {
		}
		
		public void onAdClosed() {
		}
		
		public void onAdLeftApplication() {
		}
	}

	/**
	 * The banner view is created and added to the layout when that layout does not hold it yet, as
	 * on a new main screen. Later calls with the same layout just reload it.
	 */
	public static void createAdmobBanner(Context context,LinearLayout layout) {
		if(adView==null || adView.getParent()!=layout){
			adView = new AdView(context);
			adView.setAdUnitId(Globalvar.ADMOB_ID);
			adView.setAdSize(AdSize.SMART_BANNER);
			layout.addView(adView);
			// Gravity is set only when a new view is added, so the banner sits centred in the
			// layout.
			layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		}
		// Every call issues a fresh load, so calling again with the same layout refreshes the
		// banner's ad.
		if(Globalvar.ADMOB_DEBUG){
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(Globalvar.ADMOB_DEBUG_ID).build();
			adView.loadAd(adRequest);
		}else{
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
  }
}
