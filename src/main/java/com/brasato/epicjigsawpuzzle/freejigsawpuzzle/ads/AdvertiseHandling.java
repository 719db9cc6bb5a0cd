/*
 * Manages one banner ad and one interstitial ad through static state that all activities share.
 * seting_banner_iklan builds the banner AdView once, starts its load and records that in
 * banner_ads_aktif. display_banner_iklan then moves that single AdView into whichever footer was
 * assigned most recently. RequestInterstitialAdmob runs only when the internet flag is true; it
 * loads an interstitial that shows itself once loaded and sets status_iklan to 1 when it opens or
 * fails. Callers poll status_iklan. The static ctx and footer must be set before either banner
 * method runs.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;

public class AdvertiseHandling {
        public Activity act;
        /**
         * Static, and overwritten by every new instance, so the static banner methods use the
         * context of the most recently constructed handler.
         */
        public static Context ctx;
        public InterstitialAd mInterstitialAd;
        public static AdView mAdView;
        public static AdRequest adRequest;
        public static LinearLayout footer;
        /**
         * 1 once a banner has been built and its load started, 0 otherwise; callers check it so
         * that a second AdView is not built.
         */
        public static int banner_ads_aktif = 0;
        /**
         * Set to 1 by the interstitial listener when the ad opens or fails to load; the polling
         * caller resets it to 0 after reacting.
         */
        public static int status_iklan=0;
        public static int count_click=1;
        public boolean internet=false;

    public AdvertiseHandling(Activity act,Context ctx){
        this.act=act;
        AdvertiseHandling.ctx=ctx;
    }

        public static void seting_banner_iklan(boolean aktif, String mode){
            // A banner is built only when none exists yet; a false aktif only clears the flag and
            // leaves the existing AdView in place.
            if(aktif && banner_ads_aktif == 0) {
                mAdView = new AdView(ctx);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(ctx.getResources().getString(R.string.ADMOB_BANNER_ADS_ID));
                // mode is compared exactly with "Tes" and "Live"; any other value leaves adRequest
                // as it was.
                if(mode.equals("Tes")){
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("abc")
                            .build();
                }else if(mode.equals("Live")){
                    adRequest = new AdRequest.Builder()
                            .build();
                }
                // Start loading the ad in the background.
                mAdView.loadAd(adRequest);
                banner_ads_aktif=1;
            }else if(!aktif){
                banner_ads_aktif=0;
            }
        }

        public static void display_banner_iklan(){
            if(banner_ads_aktif==1){
                footer.setVisibility(View.VISIBLE);
                // A view can have only one parent, so the AdView is detached from its previous
                // footer before it is added to the current one.
                if (mAdView.getParent() != null) {
                    ((ViewGroup) mAdView.getParent()).removeView(mAdView);
                }
                footer.addView(mAdView);
            }else{
                footer.setVisibility(View.INVISIBLE);
            }
        }

        public void RequestInterstitialAdmob(){
            if(internet){
                mInterstitialAd = new InterstitialAd(ctx);
                mInterstitialAd.setAdUnitId(ctx.getResources().getString(R.string.ADMOB_INTERS_ADS_ID));
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The ad is shown as soon as it finishes loading, so callers never call
                        // show themselves.
                        mInterstitialAd.show();
                    }

                    @Override
                    public void onAdOpened() {
                        Log.i("AdEvent: ", "onAdOpened");
                        status_iklan=1;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        status_iklan=1;
                    }
                });
                // The load reuses the static adRequest built by seting_banner_iklan.
                if (!mInterstitialAd.isLoaded()) {
                    // Load ads into Interstitial Ads
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        }
}
