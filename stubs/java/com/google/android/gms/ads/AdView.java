package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' AdView (the SDK is not to be had here): a plain grey box saying "Anuncio" where
 * the banner would be. It fetches nothing; each loadAd is reported to the AdListener on the main thread, so a
 * listener set just after loadAd still hears of it.
 */
public class AdView extends TextView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null || adSize == null) {
            final LoadAdError error = new LoadAdError(1, "The ad size and ad unit id must be set before loadAd");
            mainHandler.post(() -> { if (adListener != null) adListener.onAdFailedToLoad(error); });
            return;
        }
        setMinHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setText("Anuncio");
        mainHandler.post(() -> { if (adListener != null) adListener.onAdLoaded(); });
    }
}
