package com.android.billingclient.api;

/** Stand-in for Play Billing's ProductDetails: one product of the stand-in store's catalogue (see StandInStore). */
public final class ProductDetails {

    final String productId, productType, title, description, price;

    ProductDetails(String productId, String productType, String title, String description, String price) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    /**
     * The only getter here; the real class also gives title, description and offers.
     */
    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "', title='" + title
                + "', description='" + description + "', price='" + price + "'}";
    }
}
