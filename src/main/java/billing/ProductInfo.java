package billing;

import com.android.billingclient.api.l_2;

/**
 * One store pack: its product id, the amount it grants (coins or diamonds, kept under the name
 * priceMicros), the price text shown on its tile, the drawable of its tile, and the store's
 * product details (null when the store gave none and the pack comes from the asset list).
 */
public class ProductInfo {

    private final String productId;
    private final long priceMicros;
    private final String title;
    private final int quantity;
    private final l_2 details;

    public ProductInfo(String productId, long priceMicros, String title, int quantity, l_2 details) {
        this.productId = productId;
        this.priceMicros = priceMicros;
        this.title = title;
        this.quantity = quantity;
        this.details = details;
    }

    public String getProductId() {
        return productId;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The drawable resource of the pack's tile.
     */
    public int getQuantity() {
        return quantity;
    }

    public l_2 getDetails() {
        return details;
    }
}
