/*
 * Stand-in for Google Mobile Ads' AdListener (the ads SDK is not served here): the callbacks that
 * AdMob.java overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
