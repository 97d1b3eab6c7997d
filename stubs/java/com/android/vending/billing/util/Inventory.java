package com.android.vending.billing.util;

/** Stand-in for the old in-app billing helper's Inventory: nothing is ever owned. */
public class Inventory {

    /** The purchase of this product: none, ever. */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
