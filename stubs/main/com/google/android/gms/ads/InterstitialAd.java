// Stand-in for Google Mobile Ads, which is not served here: a full-screen ad that loads without a
// network, is used up when shown and closes at once, and like the real one answers isLoaded only on
// the main thread. shown counts the ads shown in this process.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Looper;

public class InterstitialAd {
    public static int shown;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("isLoaded must be called on the main UI thread.");
        }
        return loaded;
    }

    public void show() {
        loaded = false;
        shown++;
        adListener.onAdClosed();
    }
}
