/*
 * Stand-in for the AdColony SDK (the ad service is not served here): it keeps the configured zones
 * and listeners, tells an availability listener that each configured zone is available, and hands
 * V4VC rewards to the V4VC listeners when an ad is shown.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class AdColony {
    /** The coins of one view, which the real service takes from the zone's settings. */
    static final int REWARD_AMOUNT = 10;

    private static final Set<String> zoneIds = new LinkedHashSet<>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();

    private AdColony() {
    }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        AdColony.zoneIds.addAll(Arrays.asList(zoneIds));
    }

    /**
     * Reports every zone available at once; AdColony reports changes later.
     */
    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        for (String zoneId : zoneIds) {
            listener.onAdColonyAdAvailabilityChange(true, zoneId);
        }
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
