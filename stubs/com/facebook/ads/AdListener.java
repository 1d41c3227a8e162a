/*
 * Stand-in for the Facebook Audience Network ad SDK, which is an ad service and is not served
 * here. No ad ever loads: isAdLoaded() is false and nothing is shown.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
