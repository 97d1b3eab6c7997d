package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's QueryProductDetailsResult: the details the store found for the products asked for. */
public final class QueryProductDetailsResult {

    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
