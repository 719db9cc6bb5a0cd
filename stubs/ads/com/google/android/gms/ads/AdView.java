/*
 * Stand-in for Google Mobile Ads' banner view, which no registry here serves. It serves no ad:
 * the banner stays an empty view in its footer.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No ad is served, so nothing loads into the banner.
     */
    public void loadAd(AdRequest request) {
    }
}
