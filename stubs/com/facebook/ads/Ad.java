/*
 * Stand-in for the Facebook Audience Network ad SDK, which is an ad service and is not served
 * here. No ad ever loads: isAdLoaded() is false and nothing is shown.
 */
package com.facebook.ads;

public interface Ad {
}
