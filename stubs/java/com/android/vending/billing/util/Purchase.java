package com.android.vending.billing.util;

/** Stand-in for the old in-app billing helper's Purchase: a product id and the payload sent with it. The stand-in helper makes none. */
public class Purchase {

    private final String sku, developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
