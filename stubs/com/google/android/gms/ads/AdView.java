/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: only the
 * members that this app calls, behaving as an ad network that has no ad for this device.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner that never gets an ad, so it shows nothing. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No request is sent here, while the library's AdView fetches a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
