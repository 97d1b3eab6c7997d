package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's Purchase: a product the stand-in store holds as bought (only a test can make one, see StandInStore). */
public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String productId, purchaseToken;
    volatile boolean acknowledged;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; the real store also reports PENDING or unspecified states.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\",\"acknowledged\":" + acknowledged + "}";
    }
}
