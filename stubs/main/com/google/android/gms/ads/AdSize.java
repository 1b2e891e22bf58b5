// Stand-in for Google Mobile Ads, which is not served here: the banner's size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
