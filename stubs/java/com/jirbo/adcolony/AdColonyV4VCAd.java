/*
 * Stand-in for the AdColony SDK's AdColonyV4VCAd (the ad service is not served here): showing it
 * plays the ad later on the main thread, which tells its listener the ad started, gives each V4VC
 * listener a successful reward, then tells its listener the attempt finished.
 */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyV4VCAd extends AdColonyAd {
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdColonyAdStarted(AdColonyV4VCAd.this);
                for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners) {
                    // Always a successful, fixed reward; AdColony can report failure.
                    v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, AdColony.REWARD_AMOUNT));
                }
                listener.onAdColonyAdAttemptFinished(AdColonyV4VCAd.this);
            }
        });
    }
}
