// Stand-in for Play Billing's product details (l_2 is the shortened name the code uses; b() gives the
// product id, a() the one-time offer whose a() gives the price text). The stand-in billing client
// makes one for each product id a details query asks for.
package com.android.billingclient.api;

public class l_2 {
    private final String productId;
    private final Offer offer;

    public l_2(String productId, String formattedPrice) {
        this.productId = productId;
        this.offer = new Offer(formattedPrice);
    }

    public String b() {
        return productId;
    }

    public Offer a() {
        return offer;
    }

    /** The one-time purchase offer of a product. */
    public static class Offer {
        private final String formattedPrice;

        Offer(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
