/* Stand-in for the AdColony SDK's AdColonyAd (the ad service is not served here). */
package com.jirbo.adcolony;

public class AdColonyAd {
}
