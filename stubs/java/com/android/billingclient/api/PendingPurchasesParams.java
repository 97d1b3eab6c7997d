package com.android.billingclient.api;

/** Stand-in for Play Billing's PendingPurchasesParams. The stand-in store makes no pending purchases, so it holds nothing. */
public final class PendingPurchasesParams {

    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
