/*
 * Shows a full-screen special-offer popup that sizes its views from ScreenSize, sells one in-app
 * product through PurchaseHelper, and credits a purchase to GamePreferences. onCreate applies
 * fullscreen, lays out the views, then creates the purchase helper, whose SKU callback fills in
 * purchaseItem and the purchase button's label. Tapping that button starts the purchase with
 * purchaseItem; a granted purchase adds the LeagueConfig prize and cap, each multiplied by the
 * granted quantity, to stored values. The close icon tears down billing and sets HomeScreen's
 * ad-on-resume flag from offerActive and the showads intent extra.
 */
package com.dorlario.okey;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import popup.AlertPopup;

import billing.ProductInfo;
import billing.PurchaseHelper;

import java.util.ArrayList;
import java.util.List;

import league.LeagueConfig;

import notification.ToastNotifier;

import solvanix.RewardAdManager;

import tg777.casino.R;

import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

public class SpecialOffer extends Activity {

    /**
     * Created by setupPurchase and set to null by the close handler once its billing client is
     * destroyed; the purchase click handler and the SKU callback both read it.
     */
    private PurchaseHelper purchaseHelper;
    /**
     * Null until onSkuDetailsLoaded runs; the purchase button passes whatever it holds to
     * startPurchase.
     */
    private ProductInfo purchaseItem;
    /**
     * Set true in onCreate and cleared when the purchase button is tapped, so the close handler
     * only flags a HomeScreen ad when the user closes the offer without starting a purchase.
     */
    boolean offerActive = false;

    /**
     * Builds an anonymous PurchaseHelper whose callbacks act on this activity, then asks it to
     * load details for the one SKU in specialOfferSku.
     */
    private void setupPurchase() {
        Log.d("TAG", "setPurchaseData: ------->   ");
        this.purchaseHelper = null;
        PurchaseHelper purchaseHelper2 = new PurchaseHelper() {
            @Override
            public void onPurchaseSuccess() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");
            }

            @Override
            public void onPurchaseError() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
                // Reports the failed purchase in an AlertPopup using the unable-to-purchase text
                // and an OK button.
                new AlertPopup(SpecialOffer.this, SpecialOffer.this.getResources().getString(R.string.txt_Alert), SpecialOffer.this.getString(R.string._TextUnableToPurchase), SpecialOffer.this.getString(R.string._TextOK), "", 1);
            }

            @Override
            public void grantPurchase(ProductInfo productInfo, int i) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");
                GamePreferences.setSoundFlagS(true);
                // The new value is built from getThresholdScore rather than from the score being
                // updated, and the long cast keeps prize * i in long arithmetic.
                GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + (LeagueConfig.getInstance().getPrize() * ((long) i)));
                GamePreferences.setLimit(GamePreferences.getLimit() + (LeagueConfig.getInstance().getCap() * i));
                // The message repeats the same prize * i and cap * i products, so the amounts
                // shown match what was just stored.
                new AlertPopup(SpecialOffer.this, SpecialOffer.this.getResources().getString(R.string.txt_Congrats), SpecialOffer.this.getResources().getString(R.string._TextCongratulationsSmall) + FormatUtils.formatNumber(false, LeagueConfig.getInstance().getPrize() * ((long) i)) + SpecialOffer.this.getResources().getString(R.string._TextCoinsAddedto1) + "" + FormatUtils.formatNumber(false, LeagueConfig.getInstance().getCap() * i) + SpecialOffer.this.getResources().getString(R.string._TextCoinsAddedto2), SpecialOffer.this.getResources().getString(R.string._TextOK), "", 1);
                // Checks the tier one above the current table tier; when checkHandRank returns
                // true, a ToastNotifier is created with a one-entry list holding "a-" followed by
                // a string resource.
                if (GamePreferences.checkHandRank(GamePreferences.getTableTier() + 1)) {
                    // Double-brace initialisation: the anonymous ArrayList subclass adds its
                    // single entry in an instance initialiser.
                    new ToastNotifier(SpecialOffer.this, null, new ArrayList<String>() {
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.append("a-");
                            sb.append(SpecialOffer.this.getResources().getString(R.string.ac_txt_13));
                            add(sb.toString());
                        }
                    });
                }
            }

            @Override
            public void onSkuDetailsLoaded(List<com.android.billingclient.api.l_2> list) {
                // Skips the update once the activity is finishing, for example after the close
                // icon has called finish() and nulled purchaseHelper, which the lines below
                // dereference.
                if (SpecialOffer.this.isFinishing()) {
                    return;
                }
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");
                // Takes the last entry of the returned list as the offer's details.
                com.android.billingclient.api.l_2 details = list.get(list.size() - 1);
                SpecialOffer specialOffer = SpecialOffer.this;
                String sku = specialOffer.purchaseHelper.specialOfferSku;
                // Wraps the SKU, the fixed 2500000L value, a string read from the details, 0 and
                // the details object into the item the purchase button will buy.
                specialOffer.purchaseItem = new ProductInfo(sku, 2500000L, details.a().a(), 0, details);
                ((TextView) SpecialOffer.this.findViewById(R.id.tv_purchase)).setText(String.valueOf(SpecialOffer.this.purchaseItem.getTitle()));
            }
        };
        // Must be stored before initWithSkus, since both the SKU array and onSkuDetailsLoaded read
        // specialOfferSku through this field.
        this.purchaseHelper = purchaseHelper2;
        this.purchaseHelper.initWithSkus(this, new String[]{this.purchaseHelper.specialOfferSku});
    }


    /**
     * Sizes the offer's views from design units through scaleSize and fills their text from
     * LeagueConfig. Each block scales one reference dimension and derives the rest by integer
     * ratio to keep the design proportions; if scaleSize(300) returns 600, the background is 600 *
     * 502 / 300 = 1004 wide with a 600 * 8 / 300 = 16 bottom margin.
     */
    void setupViews() {
        int scaleSize = this.scaleSize(300);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.findViewById(R.id.frm_bkg).getLayoutParams();
        layoutParams.width = (scaleSize * 502) / 300;
        layoutParams.bottomMargin = (scaleSize * 8) / 300;
        layoutParams.height = scaleSize;
        int scaleSize2 = this.scaleSize(45);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.findViewById(R.id.iv_so_close).getLayoutParams();
        layoutParams2.height = scaleSize2;
        layoutParams2.width = scaleSize2;
        layoutParams2.rightMargin = (scaleSize2 * 15) / 45;
        // The top margin reuses the right margin, so the close icon sits the same distance from
        // both edges.
        layoutParams2.topMargin = layoutParams2.rightMargin;
        int scaleSize3 = this.scaleSize(50);
        TextView textView = (TextView) this.findViewById(R.id.tv_so_discount);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams3.height = scaleSize3;
        layoutParams3.width = scaleSize3;
        layoutParams3.leftMargin = (scaleSize3 * 70) / 50;
        layoutParams3.bottomMargin = (scaleSize3 * 90) / 50;
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so text sizes are raw pixels from scaleSize rather
        // than scaled sp.
        textView.setTextSize(0, (float) this.scaleSize(16));
        textView.setTypeface(GamePreferences.primaryTypeface);
        StringBuilder sb = new StringBuilder();
        // The badge percentage comes from LeagueConfig.getMaxSeats(), followed by a line break and
        // the "More" text.
        sb.append(LeagueConfig.getInstance().getMaxSeats());
        sb.append("%");
        sb.append("\n");
        sb.append(getResources().getString(R.string.txt_More));
        textView.setText(sb.toString());
        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) this.findViewById(R.id.lin_details).getLayoutParams();
        int scaleSize4 = this.scaleSize(75);
        layoutParams4.height = scaleSize4;
        layoutParams4.width = (scaleSize4 * 430) / 75;
        layoutParams4.leftMargin = (scaleSize4 * 15) / 75;
        layoutParams4.bottomMargin = (scaleSize4 * 60) / 75;
        TextView textView2 = (TextView) this.findViewById(R.id.tv_details);
        textView2.setTextSize(0, (float) this.scaleSize(20));
        textView2.setTypeface(GamePreferences.secondaryTypeface);
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) this.findViewById(R.id.iv_coin).getLayoutParams();
        int scaleSize5 = this.scaleSize(27);
        layoutParams5.height = scaleSize5;
        layoutParams5.width = scaleSize5;
        layoutParams5.rightMargin = (scaleSize5 * 3) / 27;
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) this.findViewById(R.id.iv_dimaond).getLayoutParams();
        int scaleSize6 = this.scaleSize(23);
        layoutParams6.height = scaleSize6;
        layoutParams6.width = (scaleSize6 * 27) / 23;
        layoutParams6.rightMargin = (scaleSize6 * 3) / 23;
        TextView textView3 = (TextView) this.findViewById(R.id.tv_coin_value);
        textView3.setTextSize(0, (float) this.scaleSize(30));
        textView3.setTypeface(GamePreferences.primaryTypeface);
        StringBuilder sb2 = new StringBuilder();
        // Coins use formatNumber with true while diamonds below use formatCompact; both lines end
        // with the unit text and a trailing space.
        sb2.append(FormatUtils.formatNumber(true, LeagueConfig.getInstance().getPrize()));
        sb2.append(" ");
        sb2.append(getResources().getString(R.string.Txt_coins));
        sb2.append(" ");
        textView3.setText(sb2.toString());
        TextView textView4 = (TextView) this.findViewById(R.id.tv_plus);
        textView4.setTextSize(0, (float) this.scaleSize(30));
        textView4.setTypeface(GamePreferences.primaryTypeface);
        TextView textView5 = (TextView) this.findViewById(R.id.tv_diam_value);
        textView5.setTextSize(0, (float) this.scaleSize(30));
        textView5.setTypeface(GamePreferences.primaryTypeface);
        StringBuilder sb3 = new StringBuilder();
        sb3.append(FormatUtils.formatCompact(LeagueConfig.getInstance().getCap()));
        sb3.append(" ");
        sb3.append(getResources().getString(R.string.Txt_diamonds));
        sb3.append(" ");
        textView5.setText(sb3.toString());
        int scaleSize7 = this.scaleSize(50);
        TextView textView6 = (TextView) this.findViewById(R.id.tv_purchase);
        FrameLayout.LayoutParams layoutParams7 = (FrameLayout.LayoutParams) textView6.getLayoutParams();
        layoutParams7.width = (scaleSize7 * 130) / 50;
        layoutParams7.height = scaleSize7;
        layoutParams7.topMargin = (scaleSize7 * 142) / 50;
        textView6.setTextSize(0, (float) this.scaleSize(18));
        textView6.setTypeface(GamePreferences.secondaryTypeface);
        textView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(SpecialOffer.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                try {
                    // Cleared before the purchase starts, so a later close does not flag a
                    // HomeScreen ad whether or not the purchase completes.
                    SpecialOffer.this.offerActive = false;
                    // Any exception from starting the purchase is caught and printed, and the
                    // popup stays open.
                    SpecialOffer.this.purchaseHelper.startPurchase(SpecialOffer.this.purchaseItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.findViewById(R.id.iv_so_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(SpecialOffer.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                try {
                    // The helper is nulled after teardown, so this guard keeps a repeated tap from
                    // destroying the billing client twice.
                    if (SpecialOffer.this.purchaseHelper != null) {
                        SpecialOffer.this.purchaseHelper.destroyBillingClient();
                        SpecialOffer.this.purchaseHelper = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // HomeScreen.showAdOnResume becomes true only when the intent asked for ads and no
                // purchase was started from this popup.
                HomeScreen.showAdOnResume = SpecialOffer.this.offerActive && showAds;
                SpecialOffer.this.finish();
                // Replaces the default closing transition with the slide-out animation after
                // finish().
                SpecialOffer.this.overridePendingTransition(0, R.anim.out_updownanim);
            }
        });
    }

    // Scales a design-space size to the current screen height.
    int scaleSize(int i) {
        // Multiplies before dividing so integer truncation happens once; with
        // ScreenSize.screenHeight 1080 and a base height of 720, scaleSize(50) is 75. Splash sets
        // screenHeight to the shorter display side.
        return (ScreenSize.screenHeight * i) / ScreenUtils.getBaseHeight();
    }

    /**
     * On API 19+ hides the system bars and reapplies the flags whenever the fullscreen bit (4) is
     * cleared, as when the user swipes the bars in; on API 28+ cutout mode 2,
     * LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, keeps content out of the display cutout.
     */
    public void setFullscreen() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Immersive sticky fullscreen with hidden navigation bar.
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    if ((i & 4) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                    if (Build.VERSION.SDK_INT >= 28) {
                        SpecialOffer.this.getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
                    }
                }
            });
        }
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme overlays are applied before super.onCreate and setContentView so the window
        // uses them, and only on API 26 and on API 19 and 20.
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_special_offer);
        // Defaults to false when the extra is absent; only the close handler reads it.
        showAds = getIntent().getBooleanExtra("showads", false);
        offerActive = true;
        setFullscreen();
        setupViews();
        // Billing starts last; until its SKU callback fires, purchaseItem stays null and the
        // purchase button keeps its layout text.
        setupPurchase();
        // Preloads a rewarded interstitial only when none is loaded, so reopening the offer does
        // not start a second load.
        if (!RewardAdManager.getInstance().isRewardedInterstitialLoaded()) {
            RewardAdManager.getInstance().loadRewardedInterstitialAd(this);
        }
    }

    /**
     * Back presses are ignored, so the close icon is the way out of this popup.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Copy of the "showads" intent extra, set in onCreate.
     */
    boolean showAds;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Language and fullscreen are reapplied on every resume, and ScreenSize.currentActivity
        // points at this popup while it is in front.
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
        setFullscreen();
        ScreenSize.currentActivity = this;
    }
}
