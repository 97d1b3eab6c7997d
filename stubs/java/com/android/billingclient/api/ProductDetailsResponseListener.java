package com.android.billingclient.api;

/** Stand-in for Play Billing's ProductDetailsResponseListener: gets the details of the products asked for. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
