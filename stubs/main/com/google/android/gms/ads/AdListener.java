// Stand-in for Google Mobile Ads, which is not served here: the listener that the ad views report to.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
