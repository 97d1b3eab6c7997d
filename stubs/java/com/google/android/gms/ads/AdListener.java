package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: what an AdView reports about its ad; each does nothing unless overridden. */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
