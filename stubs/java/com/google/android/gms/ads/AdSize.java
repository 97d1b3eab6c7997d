package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' AdSize: a banner's width and height in dp. */
public final class AdSize {

    final int widthDp, heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** An anchored banner as wide as asked: 50 dp high, 90 dp from a tablet's 728 dp on. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }
}
