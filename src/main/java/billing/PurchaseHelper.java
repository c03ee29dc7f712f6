package billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.l_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Play Billing for the coin store, the special offer and remove ads. A screen subclasses it with
 * its callbacks, calls initWithSkus (or initWithDefaultSkus), then startPurchase with a tile's
 * product. Consumable packs are consumed and then granted through grantPurchase; the remove-ads
 * product is kept and reported through onPurchaseSuccess; a flow that ends unpaid, is cancelled or
 * fails reports onPurchaseError.
 */
public abstract class PurchaseHelper {

    private static final String TAG = "__PurchaseHelper__";

    public final String removeAdsSku = "remove_ads";
    public final String specialOfferSku = "special_offer";
    /**
     * The coin store's tiles in grid order: four coin packs, remove ads (tile 4) and the special
     * offer, which the store asks details for last (tile 5 shows the free reward instead).
     */
    public final String[] allSkus = {"coins_pack_1", "coins_pack_2", "coins_pack_3", "coins_pack_4",
            removeAdsSku, specialOfferSku};

    protected Activity hostActivity;
    private BillingClient billingClient;
    private ProductInfo pendingProduct;

    public abstract void onPurchaseSuccess();

    public abstract void onPurchaseError();

    public abstract void grantPurchase(ProductInfo productInfo, int quantity);

    /**
     * Gets the details the store found, in the order the SKUs were asked for; an empty list when
     * it found none, so the caller's own fallback runs.
     */
    public abstract void onSkuDetailsLoaded(List<l_2> skuDetailsList);

    public void initWithDefaultSkus(Activity activity, boolean coinsStore) {
        initWithSkus(activity, allSkus);
    }

    public void initWithSkus(Activity activity, final String[] skus) {
        hostActivity = activity;
        billingClient = new BillingClient(activity, new BillingClient.PurchasesListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                handlePurchases(responseCode, purchases);
            }
        });
        billingClient.startConnection(new BillingClient.ConnectionListener() {
            @Override
            public void onSetupFinished(int responseCode) {
                // Nothing is reported once the screen has released the client.
                if (billingClient == null) return;
                if (responseCode != BillingClient.OK) {
                    deliverDetails(new ArrayList<l_2>());
                    return;
                }
                billingClient.queryProductDetails(Arrays.asList(skus), new BillingClient.ProductDetailsListener() {
                    @Override
                    public void onProductDetails(int code, List<l_2> productDetails) {
                        if (billingClient == null) return;
                        // The store answers in any order; callers read the list by SKU position.
                        List<l_2> ordered = new ArrayList<>();
                        if (code == BillingClient.OK && productDetails != null) {
                            for (String sku : skus) {
                                for (l_2 details : productDetails) {
                                    if (details.b().equals(sku)) ordered.add(details);
                                }
                            }
                        }
                        deliverDetails(ordered);
                    }
                });
            }
        });
    }

    /**
     * A callback that cannot use the list (one that reads an entry the store did not return) is
     * logged; its screen keeps no product, and a purchase of it then ends in onPurchaseError.
     */
    private void deliverDetails(List<l_2> details) {
        try {
            onSkuDetailsLoaded(details);
        } catch (RuntimeException e) {
            Log.e(TAG, "onSkuDetailsLoaded: " + e);
        }
    }

    public void startPurchase(ProductInfo productInfo) {
        if (productInfo == null || billingClient == null || !billingClient.isReady()) {
            onPurchaseError();
            return;
        }
        pendingProduct = productInfo;
        // The store sells the product its details name; packs read from the asset list use their SKU.
        String productId = productInfo.getDetails() != null ? productInfo.getDetails().b() : productInfo.getProductId();
        if (billingClient.launchPurchaseFlow(hostActivity, productId) != BillingClient.OK) {
            pendingProduct = null;
            onPurchaseError();
        }
    }

    private void handlePurchases(int responseCode, List<Purchase> purchases) {
        if (billingClient == null) return;
        final ProductInfo product = pendingProduct;
        pendingProduct = null;
        if (responseCode != BillingClient.OK || purchases == null || purchases.isEmpty()) {
            Log.d(TAG, "purchase not paid: " + responseCode);
            onPurchaseError();
            return;
        }
        for (final Purchase purchase : purchases) {
            if (purchase.getProductId().equals(removeAdsSku)) {
                onPurchaseSuccess();
                continue;
            }
            if (product == null) continue;
            // The pack's amount comes from the tile bought; its id from the store's purchase.
            final ProductInfo bought = new ProductInfo(purchase.getProductId(), product.getPriceMicros(),
                    product.getTitle(), product.getQuantity(), product.getDetails());
            billingClient.consume(purchase.getPurchaseToken(), new BillingClient.ConsumeListener() {
                @Override
                public void onConsumed(int code, String purchaseToken) {
                    if (code == BillingClient.OK) grantPurchase(bought, purchase.getQuantity());
                    else onPurchaseError();
                }
            });
        }
    }

    public void destroyBillingClient() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
