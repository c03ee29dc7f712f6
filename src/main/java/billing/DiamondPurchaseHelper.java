package billing;

import android.app.Activity;

/**
 * Play Billing for the diamond store: the same client over the diamond packs, which are all
 * consumable, so every paid purchase goes to grantPurchase.
 */
public abstract class DiamondPurchaseHelper extends PurchaseHelper {

    public final String[] diamondSkus = {"diamonds_pack_1", "diamonds_pack_2", "diamonds_pack_3",
            "diamonds_pack_4", "diamonds_pack_5"};

    @Override
    public void initWithDefaultSkus(Activity activity, boolean coinsStore) {
        initWithSkus(activity, coinsStore ? allSkus : diamondSkus);
    }

    @Override
    public void onPurchaseSuccess() {
    }
}
