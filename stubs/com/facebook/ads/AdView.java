/*
 * Stand-in for the Facebook Audience Network ad SDK, which is an ad service and is not served
 * here. No ad ever loads: isAdLoaded() is false and nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty view: it takes no room in the layout it is added to.
 */
public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
