/*
 * Runs an in-app store screen that sells coin and diamond packs in a three-column grid, with a
 * radio group switching between the two catalogs. onCreate creates two purchase helpers. Their
 * onSkuDetailsLoaded callbacks feed loadStoreItems, which merges per-pack rows from bundled JSON
 * assets with the loaded product details into coinItems or diamondItems. StoreAdapter then draws
 * whichever list isCoinsStore selects, and the purchase callbacks add the bought amounts to
 * balances kept in GamePreferences before showing a popup. A shared lastClickTime debounces the
 * header buttons and grid taps, and starting any purchase clears adEligible, so closing afterwards
 * sets HomeScreen.showAdOnResume to false.
 */
package com.dorlario.okey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import billing.DiamondPurchaseHelper;
import billing.ProductInfo;
import billing.PurchaseHelper;

import com.android.billingclient.api.l_2;

import solvanix.RewardAdManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import league.LeagueConfig;

import me.grantland.widget.AutofitTextView;

import notification.ToastNotifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import popup.AlertPopup;
import app.popup.DialogCallback;
import app.popup.FreeCoinPopup;
import app.popup.FreeDiamondDialog;

import tg777.casino.R;

import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

/**
 * Reads two optional booleans from the launching intent: IsCoinsStore, which defaults to true and
 * picks the first catalog, and showads, which defaults to false. Most sizes are set in code from
 * design units rather than taken from the layout file, so layoutViews must run after
 * setContentView.
 */
public class SuperMarket extends Activity {

    private final String TAG = "_" + SuperMarket.class.getSimpleName();

    /**
     * Passed to bindCountdown to pick which stored value drives the free-tile timer: 1 reads
     * GamePreferences.getLastPlayerName and 2 reads getPlayerName.
     */
    private final int COINS_MODE = 1;
    private final int DIAMONDS_MODE = 2;

    /**
     * True while the coin catalog is shown. getItem, getItemCount, getItemViewType and
     * onBindViewHolder all read it on every call, so it must change before refreshAdapter is
     * called.
     */
    private boolean isCoinsStore;
    private boolean isBusy = false;
    private boolean isPurchasing = false;
    /**
     * Copied from the showads intent extra and only combined with adEligible when the close button
     * is pressed.
     */
    private boolean showAds;
    /**
     * Set to true in onCreate and cleared as soon as any purchase flow starts. It is never set
     * back, so one purchase attempt during a visit suppresses the home screen ad for that visit.
     */
    private boolean adEligible;

    private RecyclerView recyclerView;
    /**
     * Both are created in setupPurchaseHelpers and released in the close handler, which sets each
     * one to null after destroyBillingClient.
     */
    private PurchaseHelper coinPurchaseHelper;
    private DiamondPurchaseHelper diamondPurchaseHelper;

    /**
     * In handleCoinPurchase and handleDiamondPurchase, position 5 is the free-reward tile.
     * onBindViewHolder uses the literals 4 and 5 for the same positions rather than these fields.
     */
    final private int watchAdIndex = 5;
    final private int removeAdsIndex = 4;
    final private int lockedItemIndex = 5;

    /**
     * Stay null until the matching onSkuDetailsLoaded fires. getItemCount reports zero until both
     * are non-null, so the grid stays empty until both catalogs have been built.
     */
    private ArrayList<ProductInfo> coinItems;
    private ArrayList<ProductInfo> diamondItems;
    AlertPopup messageDialog;
    /**
     * Shared debounce timestamp taken from SystemClock.elapsedRealtime. Header buttons wait 800 ms
     * and grid tiles 500 ms, and because they share this field, a tap on one control also blocks
     * the others for that window.
     */
    private long lastClickTime = 0;

    /**
     * Assigned only in loadStoreItems, and only when the last loaded coin product matches
     * specialOfferSku; otherwise it stays null.
     */
    private ProductInfo specialOffer = null;
    /**
     * Static, so it outlives this activity instance. The close handler fires it once and then
     * clears it, so a caller must register again before the next opening.
     */
    private static StoreCloseListener closeListener;
    public interface StoreCloseListener {
        void onStoreClosed();
    }

    /**
     * Turns a chips string from the asset JSON into a number by removing thousands commas, so
     * "1,000,000" becomes 1000000. The two label strings RemoveAds and Watch & Earn, compared
     * without case, map to 0, and any other non-numeric text throws NumberFormatException.
     */
    private long parseChipCount(String chips) {
        if (chips.equalsIgnoreCase("RemoveAds") || chips.equalsIgnoreCase("Watch & Earn")) {
            return 0;
        }
        return Long.parseLong(chips.replace(",", ""));
    }

    /**
     * Replaces any earlier listener. The stored listener fires once, on the next press of the
     * close button.
     */
    public static void setCloseListener(StoreCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Attaches the handlers for the close button, the special-offer button and the catalog switch.
     * The switch handler does nothing until bindHeaderValues has installed the adapter, which is
     * why onCreate calls bindHeaderValues last.
     */
    private void setupListeners() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come within 800 ms of the previous debounced tap on any
                // control.
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);

                // Notifies the listener, then clears the static field so it cannot fire again for
                // a later store instance.
                if (closeListener != null) {
                    closeListener.onStoreClosed();
                }
                closeListener = null;

                // The home screen shows an ad on return only if ads were requested and no purchase
                // was started during this visit.
                HomeScreen.showAdOnResume = adEligible && showAds;

                // Releases both billing connections before finishing. Any exception is only
                // printed, so the activity still closes.
                try {
                    if (coinPurchaseHelper != null) {
                        coinPurchaseHelper.destroyBillingClient();
                        coinPurchaseHelper = null;
                    }
                    if (diamondPurchaseHelper != null) {
                        diamondPurchaseHelper.destroyBillingClient();
                        diamondPurchaseHelper = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
                // Swaps the default exit animation for R.anim.intoright, with no enter animation
                // for the screen underneath.
                overridePendingTransition(0, R.anim.intoright);
            }
        });

        findViewById(R.id.tv_SpciealValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same 800 ms window on the shared timestamp as the close button.
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);

                // Refuses to buy while offline and shows a long toast instead.
                if(!GamePreferences.isNetworkConnected(getApplicationContext())){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string._TextCrosscheckConnectivity),Toast.LENGTH_LONG).show();
                    return;
                }

                try{
                    // Cleared before the flow starts, so even a cancelled special-offer purchase
                    // suppresses the home ad when the store is closed.
                    adEligible = false;
                    // Hands the offer built by loadStoreItems to the coin helper. Any exception is
                    // printed and the tap has no other effect.
                    coinPurchaseHelper.startPurchase(specialOffer);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Plays the click sound on every change, including changes made in code after this
                // listener is attached.
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);

                if (checkedId == R.id.rbutton1) {
                    // Flips the flag before refreshAdapter, so getItem and getItemCount already
                    // read the new catalog when the grid rebinds. The header balance and icon
                    // switch with it.
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        isCoinsStore = true;
                        refreshAdapter();
                        refreshUserBalance(true);
                    }
                } else if (checkedId == R.id.rbutton2) {
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        isCoinsStore = false;
                        refreshAdapter();
                        refreshUserBalance(false);
                    }
                }
            }
        });
    }

    /**
     * Shows the balance for the starting catalog, builds the grid with a spinner that
     * loadStoreItems later hides, and fills the special-offer panel with amounts and a percentage
     * from LeagueConfig.
     */
    private void bindHeaderValues() {
        refreshUserBalance(isCoinsStore);

        // Hidden only by loadStoreItems after a catalog is built, so it stays visible if parsing
        // the JSON throws.
        findViewById(R.id.mProgressBar).setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        // Three tiles per row with vertical scrolling; the application context is enough because
        // the layout manager only measures.
        recyclerView.setLayoutManager(new GridLayoutManager(
                getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));

        // Adds 4 design units of space above and below each tile, scaled to the screen height, and
        // no horizontal gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = scaleHeight(4);
                outRect.bottom = scaleHeight(4);
            }
        });

        // The adapter starts with zero items because both lists are still null. After this line,
        // refreshAdapter and the tab listener begin to act.
        recyclerView.setAdapter(new StoreAdapter());

        ((TextView)findViewById(R.id.tv_sp_coinValue)).setText(FormatUtils.formatCompact(LeagueConfig.getInstance().getPrize()) +
                " " + getResources().getString(R.string.Txt_coins));

        ((TextView)findViewById(R.id.tv_sp_dimaond)).setText(FormatUtils.formatCompactRounded(LeagueConfig.getInstance().getCap()) +
                " " + getResources().getString(R.string.Txt_diamonds));

        ((TextView)findViewById(R.id.tv_so_discount)).setText(String.valueOf(LeagueConfig.getInstance().getMaxSeats()) +
                "%\n" + getResources().getString(R.string.txt_More));
    }

    /**
     * Sizes the header and special-offer views from design units. scaleHeight maps a size against
     * the design height and scaleWidth against 640, and most widths and margins are derived from
     * the height to keep aspect ratios.
     */
    private void layoutViews() {
        // Checks the diamond tab before setupListeners attaches the change listener, so this check
        // plays no sound and triggers no refresh.
        if (!isCoinsStore) {
            ((RadioGroup) findViewById(R.id.radioGroup)).check(R.id.rbutton2);
        }

        FrameLayout.LayoutParams storeparams = (FrameLayout.LayoutParams) findViewById(R.id.lin_storeValue).getLayoutParams();
        storeparams.height = scaleHeight(24);
        // Width keeps a 116:24 ratio to the height and the left margin 15:24. For example, a
        // height of 48 gives a width of 232 and a margin of 30.
        storeparams.width = storeparams.height * 116 / 24;
        storeparams.leftMargin = storeparams.height * 15 / 24;

        FrameLayout.LayoutParams coinparams = (FrameLayout.LayoutParams) findViewById(R.id.iv_coin).getLayoutParams();
        coinparams.width = coinparams.height = scaleHeight(30);

        FrameLayout.LayoutParams storetextparams = (FrameLayout.LayoutParams) findViewById(R.id.tv_usercoin).getLayoutParams();
        storetextparams.leftMargin = scaleWidth(10);

        ((TextView)findViewById(R.id.tv_usercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(15));
        ((TextView)findViewById(R.id.tv_usercoin)).setTypeface(GamePreferences.fontPrimary);
        findViewById(R.id.tv_usercoin).setPadding(scaleWidth(15),0,scaleWidth(5),scaleHeight(3));

        ((TextView)findViewById(R.id.tv_shop)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(35));
        ((TextView)findViewById(R.id.tv_shop)).setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams topparams = (LinearLayout.LayoutParams) findViewById(R.id.frm_top).getLayoutParams();
        topparams.height = scaleHeight(86);

        FrameLayout.LayoutParams closebtnparams = (FrameLayout.LayoutParams) findViewById(R.id.iv_close).getLayoutParams();
        closebtnparams.height = closebtnparams.width = scaleHeight(40);
        // The right margin is a quarter of the button size, computed from the scaled size, so 40
        // pixels give 10.
        closebtnparams.rightMargin = scaleHeight(40) * 10 / 40;

        LinearLayout.LayoutParams centerparams = (LinearLayout.LayoutParams) findViewById(R.id.lin_center).getLayoutParams();
        centerparams.height = scaleHeight(267);
        // The centre panel keeps a 440:267 aspect ratio, so a height of 267 pixels gives a width
        // of 440.
        centerparams.width = centerparams.height * 440 / 267;

        FrameLayout.LayoutParams radioGroupparams = (FrameLayout.LayoutParams) findViewById(R.id.radioGroup).getLayoutParams();
        radioGroupparams.height = scaleHeight(38);

        ((TextView)findViewById(R.id.rbutton1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        ((TextView)findViewById(R.id.rbutton1)).setTypeface(GamePreferences.fontPrimary);

        ((TextView)findViewById(R.id.rbutton2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        ((TextView)findViewById(R.id.rbutton2)).setTypeface(GamePreferences.fontPrimary);

        FrameLayout.LayoutParams detailsparams = (FrameLayout.LayoutParams) findViewById(R.id.lin_details).getLayoutParams();
        detailsparams.topMargin = scaleHeight(34);
        findViewById(R.id.lin_details).setPadding(0,scaleHeight(10),0,0);

        LinearLayout.LayoutParams spparams = (LinearLayout.LayoutParams) findViewById(R.id.frm_specialoffer).getLayoutParams();
        spparams.height = scaleHeight(266);
        // The special-offer panel keeps a 182:266 ratio, and its left margin is 10/266 of its
        // height.
        spparams.width = spparams.height * 182 /266;
        spparams.leftMargin = spparams.height * 10 /266;

        FrameLayout.LayoutParams bottomparams = (FrameLayout.LayoutParams) findViewById(R.id.lin_bottom).getLayoutParams();
        bottomparams.bottomMargin = scaleHeight(5);

        LinearLayout.LayoutParams spbuttonparams = (LinearLayout.LayoutParams) findViewById(R.id.tv_SpciealValue).getLayoutParams();
        spbuttonparams.height = scaleHeight(41);
        // Margins are fractions of the button height: 8/41 on the left, 10/41 on top and 5/41 on
        // the right. A height of 82 gives 16, 20 and 10.
        spbuttonparams.setMargins(spbuttonparams.height*8/41,spbuttonparams.height*10/41, spbuttonparams.height*5/41, 0);

        ((TextView)findViewById(R.id.tv_SpciealValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        ((TextView)findViewById(R.id.tv_SpciealValue)).setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams spcoinparams = (LinearLayout.LayoutParams) findViewById(R.id.iv_sp_coin).getLayoutParams();
        spcoinparams.width = spcoinparams.height = scaleHeight(27);
        spcoinparams.rightMargin = scaleHeight(27) *3/ 27;

        ((TextView)findViewById(R.id.tv_sp_coinValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        ((TextView)findViewById(R.id.tv_sp_coinValue)).setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams spplusparams = (LinearLayout.LayoutParams) findViewById(R.id.tv_sp_plus).getLayoutParams();
        // Negative margins pull the plus sign about 8 design units closer to the coin and diamond
        // lines above and below it.
        spplusparams.topMargin = spplusparams.bottomMargin = scaleHeight(-8);

        ((TextView)findViewById(R.id.tv_sp_plus)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        ((TextView)findViewById(R.id.tv_sp_plus)).setTypeface(GamePreferences.fontPrimary);

        LinearLayout.LayoutParams spdiamondparams = (LinearLayout.LayoutParams) findViewById(R.id.iv_sp_dimaond).getLayoutParams();
        spdiamondparams.height = scaleHeight(23);
        spdiamondparams.width = spdiamondparams.height * 25/23;
        spdiamondparams.rightMargin = scaleHeight(23) *3/ 23;

        ((TextView)findViewById(R.id.tv_sp_dimaond)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        ((TextView)findViewById(R.id.tv_sp_dimaond)).setTypeface(GamePreferences.fontPrimary);

        FrameLayout.LayoutParams spdiscountparams = (FrameLayout.LayoutParams) findViewById(R.id.tv_so_discount).getLayoutParams();
        spdiscountparams.height = spdiscountparams.width = scaleHeight(40);
        // Badge offsets are multiples of its scaled size: 65/40 from the bottom and 35/40 from the
        // left, so a 40-pixel badge sits 65 up and 35 across.
        spdiscountparams.bottomMargin = scaleHeight(40) *65/ 40;
        spdiscountparams.leftMargin = scaleHeight(40) *35/ 40;

        ((TextView)findViewById(R.id.tv_so_discount)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(11));
        ((TextView)findViewById(R.id.tv_so_discount)).setTypeface(GamePreferences.fontPrimary);
    }

    /**
     * Runs one second later on the main thread and returns early if the activity is finishing. For
     * each SKU held by the helper, it pairs row i of the asset JSON with entry i of
     * skuDetailsList. The JSON array and the loaded list must therefore follow the helper's SKU
     * order and be at least as long as the SKU array, or getJSONObject or get throws.
     */
    private void loadStoreItems(List<l_2> skuDetailsList, Boolean coinsMode) {
        new Handler(getMainLooper()).postDelayed(() -> {
            if (isFinishing()) return;

                // coinsMode chooses the asset name, the helper's SKU array and the target list.
                // Everything after this point mirrors between the two branches.
                if (coinsMode) {
                    try {
                        String jsonStr = readAssetJson("coinmarket");
                        JSONArray array = new JSONArray(jsonStr);

                        // With null or empty details, prices come from the JSON price field and
                        // each ProductInfo gets a null detail object.
                        boolean fallback = (skuDetailsList == null || skuDetailsList.isEmpty());
                        coinItems = new ArrayList<>();

                        for (int i = 0; i < coinPurchaseHelper.allSkus.length; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Each entry gets the SKU id, the parsed chips count, the price text,
                            // a drawable id looked up from the coinstackimage name (0 if no
                            // drawable has that name) and the matching detail entry.
                            coinItems.add(new ProductInfo(
                                    coinPurchaseHelper.allSkus[i],
                                    parseChipCount(obj.getString("chips")),
                                    fallback ? obj.getString("price") : skuDetailsList.get(i).a().a(),
                                    getResources().getIdentifier(obj.getString("coinstackimage"), "drawable", getPackageName()),
                                    fallback ? null : skuDetailsList.get(i)
                            ));
                        }

                        // The special offer is built only from loaded details. When the final
                        // entry's b() equals specialOfferSku, it takes the second-to-last SKU id,
                        // a fixed amount of 2500000, that entry's a().a() text and no image, and
                        // its title replaces the special-offer button label.
                        if (!fallback) {
                            l_2 lastItem = skuDetailsList.get(skuDetailsList.size() - 1);
                            if (lastItem.b().equals(coinPurchaseHelper.specialOfferSku)) {
                                specialOffer = new ProductInfo(
                                        coinPurchaseHelper.allSkus[coinPurchaseHelper.allSkus.length - 2],
                                        2500000L,
                                        skuDetailsList.get(skuDetailsList.size() - 1).a().a(),
                                        0,
                                        skuDetailsList.get(skuDetailsList.size() - 1)
                                );
                                ((TextView) findViewById(R.id.tv_SpciealValue)).setText(specialOffer.getTitle());
                            }
                        }

                        // Refreshes before hiding the spinner. Tiles still do not appear until the
                        // other catalog's list is also non-null.
                        refreshAdapter();
                        findViewById(R.id.mProgressBar).setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        String jsonStr = readAssetJson("dimondmarket");
                        JSONArray array = new JSONArray(jsonStr);

                        boolean fallback = (skuDetailsList == null || skuDetailsList.isEmpty());
                        diamondItems = new ArrayList<>();

                        for (int i = 0; i < diamondPurchaseHelper.diamondSkus.length; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            diamondItems.add(new ProductInfo(
                                    diamondPurchaseHelper.diamondSkus[i],
                                    parseChipCount(obj.getString("chips")),
                                    fallback ? obj.getString("price") : skuDetailsList.get(i).a().a(),
                                    getResources().getIdentifier(obj.getString("coinstackimage"), "drawable", getPackageName()),
                                    fallback ? null : skuDetailsList.get(i)
                            ));
                        }

                        // Appends one extra entry after the paid diamond packs, with an empty id,
                        // a zero amount, the text "claim" and the fixed freediam_stackimg
                        // drawable. This is why the diamond list is one longer than diamondSkus.
                        diamondItems.add(new ProductInfo("", 0L, "claim", R.drawable.freediam_stackimg, null));
                        refreshAdapter();
                        findViewById(R.id.mProgressBar).setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

        }, 1000);
    }


    /**
     * When true, shows the coin icon with getThresholdScore; when false, the diamond icon with
     * getLimit. It is called on tab switches, on resume and after the free-reward dialogs, so the
     * header follows the active catalog.
     */
    private void refreshUserBalance(boolean b) {
        if (b) {
            ((ImageView) findViewById(R.id.iv_coin)).setImageResource(R.drawable.coin);
            ((TextView) findViewById(R.id.tv_usercoin)).setText(FormatUtils.formatCompact(GamePreferences.getThresholdScore()));
        } else {
            ((ImageView) findViewById(R.id.iv_coin)).setImageResource(R.drawable.diamond_small);
            ((TextView) findViewById(R.id.tv_usercoin)).setText(FormatUtils.formatCompact(GamePreferences.getLimit()));
        }
    }

    // Initialize components
    private void setupPurchaseHelpers() {
        // Callbacks from the coin helper. onSkuDetailsLoaded builds the coin list, grantPurchase
        // credits the balances, and the remaining two show result popups.
        coinPurchaseHelper = new PurchaseHelper() {
            @Override
            public void onPurchaseSuccess() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(SuperMarket): " );
                // Sets the sound flag and shows a confirmation popup. A ToastNotifier is attached
                // to that popup's window only when checkHandRank accepts getTableTier plus one.
                GamePreferences.setSoundFlagS(true);

                messageDialog = new  AlertPopup(
                        SuperMarket.this,
                        getResources().getString(R.string.text_Enjoy),
                        getString(R.string._TextAddRemovedsuccessfully),
                        getString(R.string._TextOK), "", 1);

                if (GamePreferences.checkHandRank(GamePreferences.getTableTier() + 1)) {
                    new ToastNotifier(SuperMarket.this, messageDialog.getDialog().getWindow(), new ArrayList<String>() {{
                        add("a-" + getResources().getString(R.string.ac_txt_13));
                    }});
                }
            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): " );

                new AlertPopup(
                        SuperMarket.this,
                        getResources().getString(R.string.txt_Alert),
                        getString(R.string._TextUnableToPurchase),
                        getString(R.string._TextOK), "", 1);
            }

            @Override
            public void grantPurchase(ProductInfo productInfo, int purchaseQtyUnit) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): " );

                // Recognises the special offer by product id; this local name hides the field of
                // the same name. The offer grants LeagueConfig's prize in coins and its cap in
                // diamonds, each times the quantity. Any other product adds its getPriceMicros
                // value times the quantity, so a pack of 50000 bought twice adds 100000.
                boolean specialOffer = productInfo.getProductId().equals(coinPurchaseHelper.specialOfferSku);
                if (specialOffer) {
                    GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + (LeagueConfig.getInstance().getPrize() * purchaseQtyUnit));
                    GamePreferences.setSoundFlagS(true);
                    GamePreferences.setLimit(GamePreferences.getLimit() + (LeagueConfig.getInstance().getCap() * purchaseQtyUnit));
                }else{
                    GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + (productInfo.getPriceMicros() * purchaseQtyUnit));
                }

                if(specialOffer) {
                    if (GamePreferences.checkHandRank(GamePreferences.getTableTier() + 1)) {
                        // Passes a null window because the notifier is created before the
                        // congratulation popup below exists.
                        new ToastNotifier(SuperMarket.this, null, new ArrayList<String>() {{
                            add("a-" + getResources().getString(R.string.ac_txt_13));
                        }});
                    }

                    // The message states both granted amounts, each already multiplied by
                    // purchaseQtyUnit.
                    new AlertPopup(
                            SuperMarket.this,
                            getResources().getString(R.string.txt_Congrats),
                            getResources().getString(R.string._TextCongratulationsSmall) + FormatUtils.formatNumber(false, LeagueConfig.getInstance().getPrize() * purchaseQtyUnit) + getResources().getString(R.string._TextCoinsAddedto1) + FormatUtils.formatNumber(false, LeagueConfig.getInstance().getCap() * purchaseQtyUnit) + getResources().getString(R.string._TextCoinsAddedto2),
                            getResources().getString(R.string._TextOK), "", 1);
                }else{
                    new AlertPopup(
                            SuperMarket.this,
                            getResources().getString(R.string.txt_Congrats),
                            getResources().getString(R.string._TextCongratulationsSmall) + FormatUtils.formatNumber(false, productInfo.getPriceMicros() * purchaseQtyUnit) + getResources().getString(R.string._TextCoinsAddedto),
                            getResources().getString(R.string._TextOK), "", 1);
                }
            }

            @Override
            public void onSkuDetailsLoaded(List<l_2> skuDetailsList) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): " +skuDetailsList );
                // Passes the details on in coin mode. A null or empty list makes loadStoreItems
                // fall back to the JSON prices.
                loadStoreItems(skuDetailsList, true);
            }

        };
        // Starts the coin helper. Its details arrive later through onSkuDetailsLoaded above, which
        // schedules the coin list build.
        coinPurchaseHelper.initWithDefaultSkus(this,true);

        // Callbacks from the diamond helper. It has no onPurchaseSuccess override, and grants only
        // add to the diamond balance.
        diamondPurchaseHelper = new DiamondPurchaseHelper() {
            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): " );

                new AlertPopup(
                        SuperMarket.this,
                        getResources().getString(R.string.txt_Alert),
                        getString(R.string._TextUnableToPurchase),
                        getString(R.string._TextOK), "", 1);
            }

            @Override
            public void grantPurchase(ProductInfo productInfo, int purchaseQtyUnit) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): " );


                // Adds the pack amount times the quantity to the diamond balance, and the cast
                // narrows the sum to int. Buying a 100-diamond pack twice adds 200.
                GamePreferences.setLimit((int) (GamePreferences.getLimit() + (productInfo.getPriceMicros()*purchaseQtyUnit)));
                // The title and the end of the message are fixed English text rather than string
                // resources, unlike the coin popups.
                new AlertPopup(
                        SuperMarket.this,
                        "PURCHASE",
                        getString(R.string._TextCongratulationsSmall) + FormatUtils.formatNumber(false, productInfo.getPriceMicros() * purchaseQtyUnit) + " Diamonds Added in your account.",
                        getString(R.string._TextOK), "", 1);
            }

            @Override
            public void onSkuDetailsLoaded(List<l_2> skuDetailsList) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): " );
                // Builds the diamond list, including the appended free-reward entry.
                loadStoreItems(skuDetailsList, false);
            }

        };
        // The two helpers load independently, so either list may arrive first. The grid fills only
        // once both exist.
        diamondPurchaseHelper.initWithDefaultSkus(this,false);
    }

    /**
     * Does nothing before bindHeaderValues installs the adapter, so early calls from
     * loadStoreItems or the listeners have no effect instead of throwing.
     */
    private void refreshAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Maps a design-unit height to pixels with integer math, multiplying before dividing. With a
     * 1080-pixel screen, a design height of 360 and i of 4, the result is 12. Fractions are
     * dropped, and negative inputs give negative pixels.
     */
    int scaleHeight(int i) {
        return (ScreenSize.screenHeight * i) / ScreenUtils.getDesignHeight();
    }

    /**
     * Same mapping for widths against a design width of 640. A 1280-pixel-wide screen and i of 10
     * give 20.
     */
    int scaleWidth(int i) {
        return (ScreenSize.screenWidth * i) / 640;
    }

    /**
     * Reads json/<filename>.json from the assets into a buffer sized by available() and decodes it
     * as UTF-8. On IOException it prints the stack trace and returns null.
     */
    public String readAssetJson(String filename) {
        try {
            InputStream inputStream = getAssets().open("json/"+filename+".json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies a fixed system UI visibility value to the decor view and applies it again whenever a
     * visibility change reports bit 4 clear, so the bars are hidden again after they reappear. On
     * API 28 and above it also sets the window's layoutInDisplayCutoutMode.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int n) {
                    if ((n & 4) == 0) {
                        decorView.setSystemUiVisibility(5894);
                        if (Build.VERSION.SDK_INT >= 28) {
                            getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
                        }
                    }
                }
            });
        }
        // Set here as well as in the listener, so the first layout already uses the cutout mode
        // before any visibility change arrives.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 only, applies an extra style to the theme before super.onCreate and before the
        // content view is inflated.
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_supermarket);
        // Order matters here. The intent flags are read before layoutViews and bindHeaderValues
        // use isCoinsStore, the helpers exist before any button can use them, and bindHeaderValues
        // runs last so the adapter is in place only after the listeners are attached.
        isCoinsStore = getIntent().getBooleanExtra("IsCoinsStore", true);
        showAds = getIntent().getBooleanExtra("showads", false);
        adEligible = true;
        hideSystemUi();
        setupPurchaseHelpers();
        layoutViews();
        setupListeners();
        bindHeaderValues();
        // Preloads a rewarded interstitial only when one is not already loaded.
        if(!RewardAdManager.getInstance().isRewardedInterstitialLoaded())RewardAdManager.getInstance().loadRewardedInterstitialAd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns, registers this activity in ScreenSize and applies the
        // stored language again.
        ScreenSize.currentActivity = this;
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
        // Refreshes the header from whichever tab is checked, so balance changes made while the
        // activity was paused are shown.
        refreshUserBalance(((RadioButton) findViewById(R.id.rbutton1)).isChecked());
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Applies the same visibility value and cutout mode each time the window regains focus,
        // for example after a popup closes.
        if (Build.VERSION.SDK_INT >= 19 && z) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (Build.VERSION.SDK_INT >= 28) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
            }
        }
    }

    @Override
    public void onBackPressed() {}

    /**
     * Reads the list chosen by isCoinsStore on every call, so switching catalogs needs only the
     * flag change plus notifyDataSetChanged. Positions have fixed roles: 5 is the free-reward tile
     * with a timer, coin position 4 is the remove-ads tile, and positions 2 to 4 may carry a
     * badge.
     */
    private class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreItemHolder> {

        /**
         * Scratch layout params that are overwritten on each bind; they carry nothing from one
         * call to the next.
         */
        LinearLayout.LayoutParams linearParams;
        FrameLayout.LayoutParams frameParams;


        public StoreAdapter() {
        }

        @SuppressLint("DefaultLocale")
        private void bindCountdown(StoreAdapter.StoreItemHolder holder, int i) {
            TextView timeTextView = holder.timerText;
            timeTextView.setText("");
            long timeDifference = FormatUtils.timeDifference(i == 1 ? GamePreferences.getLastPlayerName() : GamePreferences.getPlayerName());
            if (holder.countDownTimer != null) holder.countDownTimer.cancel();

            holder.countDownTimer = new CountDownTimer(timeDifference, 1000) {
                @Override
                public void onTick(long millis) {
                    // Minutes are taken modulo 60, so the hour is dropped: 3725000 ms is 62
                    // minutes and 5 seconds and reads "02 : 05".
                    int minutes = (int) ((millis / (1000 * 60)) % 60);
                    int seconds = (int) ((millis / 1000) % 60);
                    timeTextView.setText(String.format("%02d : %02d", minutes, seconds));
                }

                @Override
                public void onFinish() {
                    // When the time runs out, shows the watch-ad label and clears the stored value
                    // for the mode. The purchase handlers treat an empty value as the signal to
                    // open the free-reward dialog.
                    timeTextView.setText(getResources().getString(R.string.txt_WatchAD));
                    if (i == 1) GamePreferences.setLastPlayer("");
                    else GamePreferences.setPlayerName("");
                }
            }.start();
        }

        @Override
        public void onBindViewHolder(StoreItemHolder storeItemHolder, final int i) {
            frameParams = (FrameLayout.LayoutParams) storeItemHolder.mainFrame.getLayoutParams();
            frameParams.height = scaleHeight(100);
            frameParams.width = (frameParams.height*136)/100;

            linearParams = (LinearLayout.LayoutParams) storeItemHolder.offText.getLayoutParams();
            linearParams.topMargin = scaleHeight(-3);

            // No badge on positions 0 and 1, diamond position 2, position 5 or coin position 4.
            // Position 5 uses its item's getQuantity as the background, and the others use a plain
            // frame. Coin position 3, for example, falls to the else branch and gets the badged
            // background.
            if ((i < 2) || (!isCoinsStore && i == 2) || (i == 5) || (isCoinsStore && i == 4)){
                storeItemHolder.offValueLayout.setVisibility(View.GONE);
                if(i==5){
                    storeItemHolder.mainFrame.setBackgroundResource(getItem(i).getQuantity());
                }else{
                    storeItemHolder.mainFrame.setBackgroundResource(R.drawable.sp_item_withoutoff_bg);
                }
            }else{
                storeItemHolder.offValueLayout.setVisibility(View.VISIBLE);
                storeItemHolder.mainFrame.setBackgroundResource(R.drawable.sp_item_withoff_bg);
            }

            storeItemHolder.offValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(9));
            storeItemHolder.offText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(9));

            storeItemHolder.offValueText.setTypeface(GamePreferences.fontPrimary);
            storeItemHolder.offText.setTypeface(GamePreferences.fontPrimary);

            storeItemHolder.valueText.setPadding(scaleWidth(30),0,scaleWidth(30),0);
            storeItemHolder.valueText.getAutofitHelper().setMaxTextSize(0, scaleHeight(12));
            storeItemHolder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
            storeItemHolder.timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));

            storeItemHolder.valueText.setTypeface(GamePreferences.fontPrimary);
            storeItemHolder.priceText.setTypeface(GamePreferences.fontPrimary);
            storeItemHolder.timerText.setTypeface(GamePreferences.fontPrimary);

            //REMOVE ADS
            if(isCoinsStore && i==4) {
                // The remove-ads tile replaces the numeric value with a scrolling label;
                // setSelected lets a marquee-style text view animate.
                storeItemHolder.valueText.setVisibility(View.GONE);
                storeItemHolder.removeAdsText.setVisibility(View.VISIBLE);
                storeItemHolder.removeAdsText.setPadding(scaleWidth(30), 0, scaleWidth(30), 0);
                storeItemHolder.removeAdsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(10));
                storeItemHolder.removeAdsText.setTypeface(GamePreferences.fontPrimary);
                storeItemHolder.removeAdsText.setSelected(true);
                storeItemHolder.removeAdsText.setText("Remove Ads");
            }else{
                storeItemHolder.removeAdsText.setVisibility(View.GONE);
                storeItemHolder.valueText.setVisibility(View.VISIBLE);
                // Shows the item's getPriceMicros amount formatted by formatNumber.
                storeItemHolder.valueText.setText(FormatUtils.formatNumber(false, getItem(i).getPriceMicros()));
            }

            //BEST VALUES
            if ((isCoinsStore && i == 2) || (!isCoinsStore && i == 3)) {
                // Coin position 2 and diamond position 3 get a one-line Popular badge, moved down
                // 10 design units.
                frameParams = (FrameLayout.LayoutParams) storeItemHolder.offValueLayout.getLayoutParams();
                frameParams.topMargin = scaleHeight(10);
                frameParams.leftMargin = scaleWidth(2);
                storeItemHolder.offText.setVisibility(View.GONE);
                storeItemHolder.offValueText.setVisibility(View.VISIBLE);
                storeItemHolder.offValueText.setText(getResources().getString(R.string._TextPopular));
            } else if ((isCoinsStore && i == 3) || (!isCoinsStore && i == 4)) {
                // Coin position 3 and diamond position 4 get a two-line Most Popular badge with a
                // smaller top offset.
                frameParams = (FrameLayout.LayoutParams) storeItemHolder.offValueLayout.getLayoutParams();
                frameParams.topMargin = scaleHeight(3);
                frameParams.leftMargin = 0;
                storeItemHolder.offText.setVisibility(View.VISIBLE);
                storeItemHolder.offValueText.setVisibility(View.VISIBLE);
                storeItemHolder.offValueText.setText(getResources().getString(R.string._TextMost));
                storeItemHolder.offText.setText(getResources().getString(R.string._TextPopular));
            } else {
                storeItemHolder.offValueText.setVisibility(View.GONE);
                storeItemHolder.offText.setVisibility(View.GONE);
            }

            if(i==5){
                // Clears the image on position 5, whose artwork is already used as the tile
                // background.
                storeItemHolder.stackImage.setImageResource(0);
            }else{
                storeItemHolder.stackImage.setImageResource(getItem(i).getQuantity());
            }

                // The timer tile hides the value, price and image and starts the countdown for the
                // active catalog. Other tiles show the price and image, reset the value and
                // remove-ads visibility, and drop the holder's timer reference.
                if (i == 5) {
                    storeItemHolder.itemView.findViewById(R.id.extra_view).setVisibility(View.GONE);
                    storeItemHolder.valueText.setVisibility(View.GONE);
                    storeItemHolder.removeAdsText.setVisibility(View.GONE);
                    bindCountdown(storeItemHolder, isCoinsStore ? COINS_MODE : DIAMONDS_MODE);
                    storeItemHolder.timerText.setVisibility(View.VISIBLE);
                    storeItemHolder.priceText.setVisibility(View.GONE);
                    storeItemHolder.stackImage.setVisibility(View.INVISIBLE);
                }else{
                    storeItemHolder.timerText.setVisibility(View.GONE);
                    storeItemHolder.priceText.setVisibility(View.VISIBLE);
                    storeItemHolder.stackImage.setVisibility(View.VISIBLE);
                    storeItemHolder.itemView.findViewById(R.id.extra_view).setVisibility(View.VISIBLE);
                    //REMOVE ADS
                    if(isCoinsStore && i==4){
                        storeItemHolder.valueText.setVisibility(View.GONE);
                        storeItemHolder.removeAdsText.setVisibility(View.VISIBLE);
                    }else{
                        storeItemHolder.valueText.setVisibility(View.VISIBLE);
                        storeItemHolder.removeAdsText.setVisibility(View.GONE);
                    }
                    storeItemHolder.countDownTimer = null;
                    storeItemHolder.priceText.setText(getItem(i).getTitle());
                }

            // Click listener
            storeItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tiles use a 500 ms window on the shared timestamp, so a recent header tap
                    // also delays tile taps.
                    if (SystemClock.elapsedRealtime() - lastClickTime <= 500) return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);

                    // Reads the catalog when the tile is tapped rather than when it was bound, and
                    // routes the position to the matching handler.
                    if (isCoinsStore) handleCoinPurchase(i);
                    else handleDiamondPurchase(i);
                }
            });
        }

        /**
         * Offline taps show a toast and stop. On the locked position, FreeCoinPopup opens only
         * when getLastPlayerName is empty, and the grid and coin balance refresh when it is
         * dismissed; otherwise a wait toast appears. Any other position clears adEligible and
         * starts a paid purchase for that item.
         */
        void handleCoinPurchase(int position) {

            if(!GamePreferences.isNetworkConnected(getApplicationContext())){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string._TextCrosscheckConnectivity),Toast.LENGTH_LONG).show();
                return;
            }

            if(position==lockedItemIndex) {
                if (GamePreferences.getLastPlayerName().isEmpty()) {
                    new FreeCoinPopup(SuperMarket.this).setOnDismissListener(new DialogCallback() {
                        @Override
                        public void onComplete() {
                            refreshAdapter();
                            refreshUserBalance(true);
                        }
                    });
                } else {
                    Toast.makeText(SuperMarket.this, getResources().getString(R.string.txt_Coinsunlockedshortly), Toast.LENGTH_SHORT).show();
                }
            }else{
                adEligible = false;
                coinPurchaseHelper.startPurchase(getItem(position));
            }
        }

        /**
         * Follows the coin path but uses getPlayerName and FreeDiamondDialog. The balance
         * refreshes both when the dialog completes and when it is dismissed, while the grid
         * refreshes only on dismiss.
         */
        void handleDiamondPurchase(int position) {

            if(!GamePreferences.isNetworkConnected(getApplicationContext())){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string._TextCrosscheckConnectivity),Toast.LENGTH_LONG).show();
                return;
            }

            if(position==lockedItemIndex) {
                if (GamePreferences.getPlayerName().isEmpty()) {
                    new FreeDiamondDialog(SuperMarket.this)
                        .setListener(new DialogCallback() {
                            @Override
                            public void onComplete() {
                                refreshUserBalance(false);
                            }
                        })
                        .setOnDismissListener(new DialogCallback() {
                            @Override
                            public void onComplete() {
                                refreshAdapter();
                                refreshUserBalance(false);
                            }
                        });
                } else {
                    Toast.makeText(SuperMarket.this, getResources().getString(R.string.txt_Diamunlockedshortly), Toast.LENGTH_SHORT).show();
                }
            }else{
                adEligible = false;
                diamondPurchaseHelper.startPurchase(getItem(position));
            }
        }

        @Override
        public StoreItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder inflates the same tile layout, and viewType is not read here.
            return new StoreItemHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_supermarket, parent, false));
        }

        /**
         * Returns the entry at position from the active catalog's list, and throws if that list is
         * still null or the position is past its end.
         */
        public ProductInfo getItem(int position) {
           if(isCoinsStore) {
               return coinItems.get(position);
           }else{
               return diamondItems.get(position);
           }
        }

        @Override
        public int getItemCount() {
            // Reports zero while finishing or until both catalogs exist, even if the active one is
            // already built.
            if (isFinishing() || coinItems == null || diamondItems == null) return 0;
            if (isCoinsStore) return coinItems.size();
            else if (!isCoinsStore) return diamondItems.size();
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The value differs by catalog, so RecyclerView keeps a separate pool of holders for
            // each catalog.
            return isCoinsStore ? 1 : 2;
        }

        /**
         * Looks up each tile's views once, when the holder is created. countDownTimer holds the
         * running timer so that bindCountdown can cancel it when the holder is bound again.
         */
        public class StoreItemHolder extends RecyclerView.ViewHolder {
            FrameLayout mainFrame;
            LinearLayout offValueLayout;
            TextView offValueText,offText;

            AutofitTextView valueText;
            TextView removeAdsText;

            TextView priceText,timerText;
            ImageView stackImage;
            CountDownTimer countDownTimer;

            public StoreItemHolder(View itemView) {
                super(itemView);
                mainFrame = (FrameLayout) itemView.findViewById(R.id.frm_main);
                offValueLayout = (LinearLayout) itemView.findViewById(R.id.lin_offvalue);
                offValueText = (TextView) itemView.findViewById(R.id.tv_OffValue);
                offText = (TextView) itemView.findViewById(R.id.tv_Off_Text);
                valueText = (AutofitTextView) itemView.findViewById(R.id.tv_getValue);
                removeAdsText = (TextView) itemView.findViewById(R.id.tv_removeads);
                priceText = (TextView) itemView.findViewById(R.id.tv_price);
                timerText = (TextView) itemView.findViewById(R.id.tv_timer);
                stackImage = (ImageView) itemView.findViewById(R.id.iv_stack_img);
            }
        }

    }
}
