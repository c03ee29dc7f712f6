// Stand-in for Play Billing's BillingClient. There is no store here: the connection opens, a
// details query gets one entry for each product id asked for, with the price text PRICE_TEXT, no
// product is owned, and a purchase flow ends unpaid (USER_CANCELED). Only a test may mark a product
// paid, with markPaidForTest: the next purchase of it then ends paid, and it stays owned until
// consumed. Results come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    public interface ConnectionListener {
        void onSetupFinished(int responseCode);
    }

    public interface ProductDetailsListener {
        void onProductDetails(int responseCode, List<l_2> productDetails);
    }

    public interface PurchasesListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface ConsumeListener {
        void onConsumed(int responseCode, String purchaseToken);
    }

    /** The price text of every product; the stand-in has no price list. */
    private static final String PRICE_TEXT = "Test";

    private static final Set<String> paidForTest = new HashSet<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int tokenCount = 0;

    private final PurchasesListener purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public BillingClient(Context context, PurchasesListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** For tests only: the next purchase flow of productId ends paid. */
    public static void markPaidForTest(String productId) {
        paidForTest.add(productId);
    }

    public void startConnection(final ConnectionListener listener) {
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(OK);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetails(List<String> productIds, final ProductDetailsListener listener) {
        final List<l_2> details = new ArrayList<>();
        for (String productId : productIds) details.add(new l_2(productId, PRICE_TEXT));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetails(OK, details);
            }
        });
    }

    public int launchPurchaseFlow(Activity activity, final String productId) {
        final boolean paid = paidForTest.remove(productId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    purchasesListener.onPurchasesUpdated(USER_CANCELED, null);
                    return;
                }
                Purchase purchase = new Purchase(productId, 1, "test-token-" + (++tokenCount));
                owned.put(purchase.getPurchaseToken(), purchase);
                purchasesListener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
            }
        });
        return OK;
    }

    public void consume(final String purchaseToken, final ConsumeListener listener) {
        final boolean wasOwned = owned.remove(purchaseToken) != null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumed(wasOwned ? OK : ITEM_NOT_OWNED, purchaseToken);
            }
        });
    }
}
