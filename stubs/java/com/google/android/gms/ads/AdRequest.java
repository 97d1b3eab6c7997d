package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest (the SDK is not to be had here): an empty request, nothing is targeted. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
