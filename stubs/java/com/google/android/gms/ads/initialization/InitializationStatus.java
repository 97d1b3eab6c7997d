package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' InitializationStatus: handed to the listener when MobileAds.initialize completes. */
public final class InitializationStatus {
}
