/*
 * Stand-in for the Facebook Audience Network ad SDK, which is an ad service and is not served
 * here. No ad ever loads: isAdLoaded() is false and nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * With no ad loaded there is nothing to show.
     */
    public boolean show() {
        return false;
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }
}
