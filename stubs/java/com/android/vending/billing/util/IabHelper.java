package com.android.vending.billing.util;

import android.content.Intent;

/**
 * Stand-in for the old in-app billing (v3) helper, which is sample code and no published library: it starts no purchase
 * and nothing is ever owned, so none of its listeners is ever called.
 */
public class IabHelper {

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Holds no connection, so there is nothing to release. */
    public void dispose() {
    }

    /** No purchase flow of this helper is ever open, so no activity result is its own: always false. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
