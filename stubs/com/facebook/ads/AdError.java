/*
 * Stand-in for the Facebook Audience Network ad SDK, which is an ad service and is not served
 * here. No ad ever loads: isAdLoaded() is false and nothing is shown.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
