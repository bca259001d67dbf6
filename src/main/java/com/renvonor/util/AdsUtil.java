/*
 * Loads Google Mobile Ads for the activity given at construction: a banner into the layout's
 * adView, and an interstitial that shows itself as soon as it has loaded.
 */
package com.renvonor.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renvonor.R;

public class AdsUtil {
    Activity activity;

    public AdsUtil(Activity activity) {
        this.activity = activity;
    }

    public void loadBannerAd( ) {
        AdView mAdView;
        mAdView = (AdView) activity.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        // The banner is optional: a layout without an adView only logs and skips loading.
        if (mAdView != null) {
            mAdView.loadAd(adRequest);
        } else {
            System.out.println("-- adview is null in activity");
        }
    }


    public void loadFullScrAd( ) {
        // Declared final so the anonymous listener below can call show on it; every call builds a
        // new interstitial, so each call requests and shows another ad.
        final InterstitialAd mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_fullscreen_ad_id));

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);

        // Only onAdLoaded acts; the other callbacks are empty, so load failures and close events
        // are ignored.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

    }
}
