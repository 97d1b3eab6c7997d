package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's billing service, which no machine here has: the store the stand-in BillingClient talks to.
 * It sells the one-time ("inapp") products of CATALOGUE, takes no payment (every purchase flow ends as cancelled by
 * the user) and holds no purchase, unless a test marks one bought with {@link #setBought}; the app never calls it.
 */
public final class StandInStore {

    static final String PRODUCT_TYPE = "inapp";

    /** id, title, description, price of each product. */
    static final String[][] CATALOGUE = {
            {"publi_ilimitada", "Licencia ilimitada", "Licencia que elimina la publicidad sin límite de temporada", "4,99 €"},
            {"publi_2425", "Licencia 2024/25", "Licencia que elimina la publicidad durante la temporada 24/25", "1,99 €"},
            {"publi_2526", "Licencia 2025/26", "Licencia que elimina la publicidad durante la temporada 25/26", "1,99 €"},
    };

    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();

    private StandInStore() {
    }

    /** For tests only: marks a product bought (a new, unacknowledged purchase) or, with false, not bought. */
    public static synchronized void setBought(String productId, boolean bought) {
        if (bought) purchases.put(productId, new Purchase(productId, UUID.randomUUID().toString()));
        else purchases.remove(productId);
    }

    /** The catalogue's details of the products asked for; products it does not sell are left out. */
    static List<ProductDetails> details(List<QueryProductDetailsParams.Product> asked) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : asked) {
            for (String[] row : CATALOGUE) {
                if (row[0].equals(product.productId) && PRODUCT_TYPE.equals(product.productType))
                    found.add(new ProductDetails(row[0], PRODUCT_TYPE, row[1], row[2], row[3]));
            }
        }
        return found;
    }

    static synchronized List<Purchase> purchases(String productType) {
        return PRODUCT_TYPE.equals(productType) ? new ArrayList<>(purchases.values()) : new ArrayList<>();
    }

    static synchronized boolean owns(String productId) {
        return purchases.containsKey(productId);
    }

    /** Acknowledges the purchase with this token; false when the store holds none. */
    static synchronized boolean acknowledge(String purchaseToken) {
        for (Purchase purchase : purchases.values()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchase.acknowledged = true;
                return true;
            }
        }
        return false;
    }
}
