// Stand-in for Play Billing's Purchase: a paid purchase of a product.
package com.android.billingclient.api;

public class Purchase {
    private final String productId;
    private final int quantity;
    private final String purchaseToken;

    /**
     * Takes its fields directly, whereas Play Billing builds a Purchase from purchase JSON and a
     * signature.
     */
    Purchase(String productId, int quantity, String purchaseToken) {
        this.productId = productId;
        this.quantity = quantity;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
