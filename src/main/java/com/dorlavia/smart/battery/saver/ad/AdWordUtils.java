/*
 * Static helpers that load Google Mobile Ads banners and interstitials for an activity. A banner
 * is created, added into a LinearLayout found by id, and loaded straight away. For interstitials,
 * initInterstitial loads one into a shared static field and displayInterstitial later shows it, so
 * initInterstitial must run first. The two loadAndDisplayInterstitial variants each load their own
 * ad: one shows it after a fixed wait if it is ready by then, the other shows it as soon as
 * loading finishes.
 */
package com.dorlavia.smart.battery.saver.ad;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdWordUtils {
    /**
     * Shared by initInterstitial and displayInterstitial; each initInterstitial call replaces the
     * previous instance.
     */
    private static InterstitialAd mInterstitial;

    public static void initBarnner(Activity activity, String bannerID, int idLayout) {
        // init Banner
        AdView adView = new AdView(activity);
        adView.setAdUnitId(bannerID);
        adView.setAdSize(AdSize.BANNER);
        // The id must name a LinearLayout in the activity's current view, because the found view
        // is cast to that type.
        LinearLayout layout = (LinearLayout) activity.findViewById(idLayout);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public static void initInterstitial(Activity activity, String interstitialID) {
        // init Interstitial AD
        mInterstitial = new InterstitialAd(activity);
        mInterstitial.setAdUnitId(interstitialID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial.loadAd(adRequest);
    }

    public static void displayInterstitial() {
        // An ad that is still loading is skipped here, not queued for later.
        if (mInterstitial.isLoaded()) {
            Log.d("TAG_ADUtils", "display interstitial");
            mInterstitial.show();

        }
    }

    /**
     * Loads its own interstitial when constructed, sleeps mTime ms off the main thread, then tries
     * to show the ad in onPostExecute on the UI thread.
     */
    private static class DisplayInterstitialTask extends AsyncTask<Void, Void, Void> {
        private InterstitialAd mInterstitialAd;
        private long mTime;

        DisplayInterstitialTask(Activity activity, String adUnitID, long time) {
            mTime = time;
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(adUnitID);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupted sleep only ends the wait early; the display check still runs.
                Thread.sleep(mTime);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If loading has not finished when the wait ends, nothing is shown and the ad is never
            // shown later.
            if (mInterstitialAd.isLoaded()) {
                Log.d("TAG_ADUtils", "display interstitial");
                mInterstitialAd.show();
            }
        }
    }

    public static void loadAndDisplayInterstitial(Activity activity, String adUnitID, long time) {
        // Example: a time of 5000 tries to show the ad about five seconds after this call.
        DisplayInterstitialTask displayTask = new DisplayInterstitialTask(activity, adUnitID, time);
        displayTask.execute();
    }


    public static void loadAndDisplayInterstitial(Activity activity, String adUnitID) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitID);
        // Showing from onAdLoaded means there is no fixed wait; a failed load shows nothing,
        // because only onAdLoaded is overridden.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
