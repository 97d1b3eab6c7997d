package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play Billing's BillingClient (the real library needs Play's billing service, which no machine here has):
 * it talks to StandInStore instead. Every answer comes on the main thread, as listeners expect. A purchase flow never
 * takes a payment: it ends as cancelled by the user (or as already owned, for a product a test marked bought).
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    // connection states, as getConnectionState() gives them
    private static final int DISCONNECTED = 0, CONNECTED = 2, CLOSED = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int connectionState = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * The real build throws when no PurchasesUpdatedListener was set or enablePendingPurchases
         * was not called; this one accepts both missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return connectionState == CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(BillingClientStateListener listener) {
        // The real client reports CONNECTING while it binds and cannot be started again once
        // closed; here the state jumps straight to CONNECTED, even after endConnection.
        connectionState = CONNECTED;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connectionState = CLOSED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // Answers OK even when not connected, where the real client answers that the service is
        // disconnected.
        QueryProductDetailsResult result = new QueryProductDetailsResult(StandInStore.details(params.productList));
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), result));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""),
                StandInStore.purchases(params.productType)));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = StandInStore.acknowledge(params.purchaseToken)
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** Opens the (stand-in) flow and answers OK; its end, never a payment, reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean owned = false;
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList)
            owned |= StandInStore.owns(p.productDetails.productId);
        BillingResult end = owned
                ? new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned")
                : new BillingResult(BillingResponseCode.USER_CANCELED, "The stand-in store takes no payment");
        mainHandler.post(() -> { if (purchasesUpdatedListener != null) purchasesUpdatedListener.onPurchasesUpdated(end, null); });
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
