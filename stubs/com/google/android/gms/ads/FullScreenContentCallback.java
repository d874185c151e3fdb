/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: only the
 * members that this app calls, behaving as an ad network that has no ad for this device.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
