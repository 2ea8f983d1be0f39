// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads SDK), which is not served here.
package com.google.ads.mediation.admob;

/**
 * The AdMob mediation adapter; the app uses only its class as the key of the "npa" extras bundle.
 */
public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
