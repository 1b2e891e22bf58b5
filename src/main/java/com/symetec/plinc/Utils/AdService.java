/*
 * Declares banner visibility and interstitial display as calls that a platform implementation
 * supplies.
 */
package com.symetec.plinc.Utils;

public interface AdService {
    void showBanner(boolean isShow);
    void showInterstitial();
    boolean isInterstitialAdLoaded();
}
