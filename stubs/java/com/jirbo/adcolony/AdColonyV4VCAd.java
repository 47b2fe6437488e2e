/*
 * Stand-in for the AdColony SDK's AdColonyV4VCAd (the ad service is not served here): showing it
 * tells its listener the ad started, gives each V4VC listener a successful reward, then tells its
 * listener the attempt finished.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        listener.onAdColonyAdStarted(this);
        for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners) {
            v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true, AdColony.REWARD_AMOUNT));
        }
        listener.onAdColonyAdAttemptFinished(this);
    }
}
