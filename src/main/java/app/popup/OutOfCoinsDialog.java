/*
 * Shows a modal dialog for when the player is out of coins, has just finished a game, or wants to
 * spend coins. It lets the player buy or sell collection items against the threshold score, and
 * offers three shortcut buttons plus an optional native ad. The constructor runs buildDialog, then
 * setupViews, then setupImmersiveMode. buildDialog sizes every view from the screen height and
 * shows the dialog, and setupViews then finds those views inside it. The items list is one shared
 * object: loadItems clears and refills it, CollectionAdapter reads it, and refreshList tells the
 * adapter to redraw after each buy or sell. Every click handler, including those in the popups
 * this class opens, shares lastClickTime as a 500 ms debounce.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlario.okey.HomeScreen;
import com.dorlario.okey.Minigames;
import com.dorlario.okey.Spinner;
import com.dorlario.okey.SuperMarket;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import custom_scrollbar.FastScroller;

import solvanix.NativeAdCallback;

import java.util.ArrayList;
import java.util.Objects;

import league.LeagueConfig;
import league.LeagueManager;
import league.LeaguePrefs;

import me.grantland.widget.AutofitTextView;

import notification.ToastNotifier;

import popup.AlertPopup;

import tg777.casino.R;

import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

public class OutOfCoinsDialog {
    private Activity activity;
    /**
     * Selects the mode. When true, the list shows the full catalogue with Buy labels and the
     * shortcuts lead to mini-games. When false, the list shows only owned items with Sell labels
     * and the shortcuts lead to the store, free coins and the spinner.
     */
    boolean buying;
    /**
     * Its sign picks the title and whether the win/loss row is shown, with 0 meaning no game. Its
     * absolute value is the amount shown in that row.
     */
    long gameResult;
    private Dialog dialog;
    /**
     * Shared by every tap handler here and in the popups this class opens. A tap less than 500 ms
     * after any earlier accepted tap is ignored, even when it lands on a different button.
     */
    long lastClickTime = 0;
    /**
     * Passed as the "showads" extra to the store and the spinner, and read again on dismiss to
     * unmute.
     */
    boolean showAds;
    RecyclerView recyclerView;
    /**
     * Key given to placeholder cards. The item click listener and the binder compare against it
     * case-insensitively, so placeholders can never be bought or sold.
     */
    String noCollectionKey = "NoCollection";
    /**
     * The adapter stores a reference to this same list, so it must be cleared and refilled in
     * place, never reassigned.
     */
    ArrayList<CollectionItem> items = new ArrayList<>();
    /**
     * Plain value for one catalogue entry. The description, not the price, is what the card's
     * price text view shows.
     */
    private class CollectionItem {
        private long price;
        private String description;
        private String key,label;
        private int imageRes;
        public CollectionItem(String key, String label, long price, String description, int imageRes) {
            this.key = key;
            this.label = label;
            this.price = price;
            this.description = description;
            this.imageRes = imageRes;
        }
        public long getPrice() { return price; }
        public String getDescription() { return description; }
        public int getImageRes() { return imageRes; }
        public String getKey() { return key; }
        public String getLabel() { return label; }
    }
    // ── Constructor ───────────────────────────────────────────────────────
    public OutOfCoinsDialog(Activity activity, boolean buying, boolean showAds) { this(activity, buying, 0, showAds); }
    // ───── Constructor ───────────────────────────────────────────────────────
    public OutOfCoinsDialog(Activity activity, boolean buying, long gameResult, boolean showAds) {
        // Fields are assigned before any build step, because buildDialog and setupViews read
        // buying, gameResult and showAds.
        this.activity = activity; this.buying = buying; this.gameResult = gameResult; this.showAds = showAds;
        // The order is required: setupViews looks up views inside the dialog that buildDialog
        // creates. The dialog is already showing before the list is filled.
        buildDialog(); setupViews();setupImmersiveMode();
    }

    // ── Dialog Building ───────────────────────────────────────────────────
    void buildDialog() {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_out_of_coins);
        // With cancelling turned off, the back key does nothing, so the dialog closes only through
        // the close button or one of the navigation paths.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.mainOuterFrame).getLayoutParams();
        // Height comes from scaleToScreen and width keeps a 582:355 ratio. For example, a scaled
        // height of 710 gives a width of 710*582/355 = 1164.
        lp.height = scaleToScreen(355); lp.width = lp.height * 582 / 355;
        lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_main).getLayoutParams();
        lp.setMargins(scaleToScreen(10), scaleToScreen(10), scaleToScreen(10), scaleToScreen(10));

        TextView title = dialog.findViewById(R.id.tv_title);
        ((FrameLayout.LayoutParams) title.getLayoutParams()).topMargin = scaleToScreen(10);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(25));
        title.setTypeface(GamePreferences.fontPrimary);
        // Three cases. A gameResult of 0 uses the buying flag to choose between the do-more and
        // out-of-coins titles and hides the win/loss row. A positive result shows congratulations,
        // and a negative one shows the oops title, both with the row visible.
        if (gameResult == 0) {
            title.setText(buying ? activity.getResources().getString(R.string.oc_doMoreWithCoins) : activity.getResources().getString(R.string.T_OutOfCoins));
            dialog.findViewById(R.id.lin_winloss_details).setVisibility(View.GONE);
        }
        else if (gameResult > 0) {
            title.setText(activity.getResources().getString(R.string._TextCongratulations));
            dialog.findViewById(R.id.lin_winloss_details).setVisibility(View.VISIBLE);
        }
        else {
            title.setText(activity.getResources().getString(R.string.oc_oops));
            dialog.findViewById(R.id.lin_winloss_details).setVisibility(View.VISIBLE);
        }
        lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_main).getLayoutParams();
        // Width, top margin and padding are all fractions of the panel height. For example, height
        // 482 gives width 482*473/241 = 946, top margin 20 and padding 10.
        lp.height = scaleToScreen(241); lp.width = lp.height * 473 / 241; lp.topMargin = lp.height * 10 / 241;
        int p5 = lp.height * 5 / 241; dialog.findViewById(R.id.lin_main).setPadding(p5, p5, p5, p5);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_coin).getLayoutParams();
        // The left margin is one third of the coin size, so a size of 30 gives 10.
        int coinSize = scaleToScreen(15); llp.height = coinSize; llp.width = coinSize; llp.leftMargin = (coinSize * 5 / 15);
        TextView pretxt = dialog.findViewById(R.id.tv_txt_premsg);
        pretxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(16));
        pretxt.setTypeface(GamePreferences.fontPrimary);
        TextView coinval = dialog.findViewById(R.id.tv_coin_value);
        coinval.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(16));
        coinval.setTypeface(GamePreferences.fontPrimary);
        coinval.setPadding(0,0,scaleToScreen(5),0);
        TextView msg = dialog.findViewById(R.id.tv_txt_msg);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(16));
        msg.setTypeface(GamePreferences.fontPrimary);

        // With no game result, only the message text is set. Otherwise the three text views form
        // one sentence, won or lost, then the amount, then "in last game". Math.abs makes a loss
        // of -1500 display the same formatCompact(1500) as a win.
        if (gameResult == 0) { msg.setText(activity.getString(buying ? R.string.DoMoreWithCoinstext : R.string.OutOfCoinsText)); }
        else {
            TextView premassage = dialog.findViewById(R.id.tv_txt_premsg); premassage.setText("" + ((gameResult > 0) ? activity.getResources().getString(R.string.oc_YouWon) : activity.getResources().getString(R.string.oc_YouLoss)) + " ");
            TextView aftermassage = dialog.findViewById(R.id.tv_coin_value); aftermassage.setText(" " + FormatUtils.formatCompact(Math.abs(gameResult)));
            TextView gamemassage = dialog.findViewById(R.id.tv_txt_msg); gamemassage.setText(activity.getResources().getString(R.string.oc_inlastGame));
        }

        LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_details).getLayoutParams();
        // The details panel keeps a 309:198 ratio, and its margin and padding are both 5/198 of
        // its height.
        int buttonHeight = scaleToScreen(198); llp1.height = buttonHeight; llp1.width = buttonHeight * 309 / 198; llp1.leftMargin = (buttonHeight * 5 / 198);
        int p6 = (buttonHeight * 5 / 198); dialog.findViewById(R.id.lin_details).setPadding(p6, p6, p6, p6);

        TextView coinPriceText = dialog.findViewById(R.id.tv_NoCollection);
        coinPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(12));
        coinPriceText.setTypeface(GamePreferences.fontPrimary);

        llp = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_left).getLayoutParams();
        llp.width = scaleToScreen(148);
        llp1 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_1).getLayoutParams();
        // Each of the three shortcut rows gets the same height, with margin and padding set to
        // 3/64 of it. Integer division applies, so a height of 128 gives 6.
        llp1.height = scaleToScreen(64);int p4 = (llp1.height*3) / 64; llp1.topMargin = p4; dialog.findViewById(R.id.lin_top).setPadding(p4, p4, p4, p4);
        LinearLayout.LayoutParams llph = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_buyCoin_title).getLayoutParams();
        // The negative left margin pulls the title image left by 20/31 of its height. For example,
        // a height of 62 gives -40 while the width is 124.
        llph.height = scaleToScreen(31); llph.width = llph.height * 62 / 31; llph.leftMargin = (llph.height * -20 / 31);

        llp1 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_2).getLayoutParams();
        llp1.height = scaleToScreen(64);int p5c = (llp1.height*3) / 64; llp1.topMargin = p5c; dialog.findViewById(R.id.lin_center).setPadding(p5c, p5c, p5c, p5c);
        LinearLayout.LayoutParams llph2 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_freeCoin_title).getLayoutParams();
        llph2.height = scaleToScreen(31); llph2.width = llph2.height * 62 / 31; llph2.leftMargin = (llph2.height * -20 / 31);

        llp1 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_3).getLayoutParams();
        llp1.height = scaleToScreen(64);int p6b = (llp1.height*3) / 64; llp1.topMargin = p6b; dialog.findViewById(R.id.lin_bottom).setPadding(p6b, p6b, p6b, p6b);
        LinearLayout.LayoutParams llph3 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_spinNow_title).getLayoutParams();
        llph3.height = scaleToScreen(31); llph3.width = llph3.height * 62 / 31; llph3.leftMargin = (llph3.height * -20 / 31);

        // The ad frame uses the same 290:140 ratio that populateNativeAd applies to the ad view,
        // so the ad fills the frame.
        int height = scaleToScreen(140); llp1 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_nativeAd).getLayoutParams();
        llp1.height = height; llp1.width = height * 290 / 140;

        llp1 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.fastscroll).getLayoutParams();
        // The top margin is ten fourteenths of the scroller height, so a height of 28 gives 20.
        llp1.height = scaleToScreen(14); llp1.topMargin = (llp1.height*10) / 14;

        lp = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_close).getLayoutParams();
        lp.height = scaleToScreen(48); lp.width = scaleToScreen(48);


        // The dialog is shown only when the activity is not finishing and the dialog is not
        // already showing. Window flag 8 is set before show and cleared only after the activity's
        // system UI visibility has been copied onto the dialog's decor view.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(8, 8);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(8);
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }
    /**
     * On API 19 and above, sets the fixed visibility mask 5894 on the dialog's decor view. A
     * listener reapplies the mask whenever a reported visibility has bit 4 clear. On API 28 and
     * above, cutout mode 2 is set here and again inside that listener.
     */
    private void setupImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            View me = Objects.requireNonNull(dialog.getWindow()).getDecorView();
            me.setSystemUiVisibility(5894);
            final View decorView = dialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reapplies the mask only when bit 4 is clear, so a change that keeps the bit
                    // does not trigger another call.
                    if ((visibility & 4) == 0) {
                        decorView.setSystemUiVisibility(5894);
                        if (Build.VERSION.SDK_INT >= 28) {
                            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
                        }
                    }
                }
            });
        }
        if (Build.VERSION.SDK_INT >= 28) {
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
        }
    }
    // ── Native Ad ─────────────────────────────────────────────────────────
    public void loadNativeAd() {
        if (FormatUtils.getInstance().adManager.isNativeAdReady() && !GamePreferences.isSoundDisabled()) {
            final FrameLayout frmNativead = dialog.findViewById(R.id.frm_nativeAd);
            // Inflated with no parent before the request starts, so the callback can add the view
            // to the frame straight away.
            final NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.nativead_win_loss_popup, null);
            FormatUtils.getInstance().adManager.loadNativeAd(new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    // A loaded ad replaces whatever the frame held. A null ad hides the inner
                    // frame of the new view but still adds it, without clearing the frame first.
                    if (nativeAd != null) {
                        populateNativeAd(nativeAd, nativeAdView);
                        frmNativead.removeAllViews();
                        frmNativead.addView(nativeAdView);
                    } else {
                        nativeAdView.findViewById(R.id.frm_main).setVisibility(View.GONE);
                        frmNativead.addView(nativeAdView);
                    }
                }
            });
        } else {
            dialog.findViewById(R.id.fastscroll).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.mRecyclerView).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.frm_nativeAd).setVisibility(View.GONE);
        }
    }
    /**
     * Sizes the ad view to 290:140, like its container, and scales the margins and text sizes. It
     * then binds each asset and hides any asset the ad does not supply. Finally it swaps the
     * progress bar for the ad frame.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        if (nativeAd != null) {
            int height = scaleToScreen(140);
            adView.findViewById(R.id.native_ad_view).getLayoutParams().height = height;
            adView.findViewById(R.id.native_ad_view).getLayoutParams().width = height * 290 / 140;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.icon).getLayoutParams();
            int marginH = scaleToScreen(2);
            params.setMargins(marginH, marginH, marginH, marginH);
            params = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.content).getLayoutParams();
            marginH = scaleToScreen(2);
            params.setMargins(marginH, marginH, marginH, marginH);
            ((TextView) adView.findViewById(R.id.primary)).setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(15));
            params = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.row_two).getLayoutParams();
            marginH = scaleToScreen(3);
            params.setMargins(marginH, marginH, marginH, marginH);
            params = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.ad_notification_view).getLayoutParams();
            params.height = scaleToScreen(20);
            params.width = params.height * 25 / 20;
            ((TextView) adView.findViewById(R.id.ad_notification_view)).setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(10));
            ((TextView) adView.findViewById(R.id.cta)).setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(18));

            // Asset views are registered before setNativeAd runs near the end of this method,
            // which the Mobile Ads SDK needs in order to link them to the ad.
            adView.setIconView(adView.findViewById(R.id.icon));
            adView.setHeadlineView(adView.findViewById(R.id.primary));
            adView.setStarRatingView(adView.findViewById(R.id.rating_bar));
            adView.setCallToActionView(adView.findViewById(R.id.cta));

            if (adView.getHeadlineView() != null) {
                if (nativeAd.getHeadline() != null) ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (adView.getIconView() != null) {
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    adView.getIconView().setVisibility(View.VISIBLE);
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                }
            }
            if (adView.getStarRatingView() != null) {
                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                }
            }
            if (adView.getCallToActionView() != null) {
                if (nativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.GONE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
            }
            // Only after the ad is attached does the spinner hide and the content frame appear.
            adView.setNativeAd(nativeAd);
            adView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            adView.findViewById(R.id.ad_frame).setVisibility(View.VISIBLE);
            return;
        }
        adView.findViewById(R.id.frm_main).setVisibility(View.INVISIBLE);
    }
    /**
     * Called right after every dismiss of this dialog that happens in this class: close, store,
     * spinner, mini-games and free coins.
     */
    private void releaseAds() { FormatUtils.getInstance().adManager.release(); }
    // ── Scaling ──────────────────────────────────────────────────────────

    int scaleToScreen(int base) {
        return ScreenSize.screenHeight * base / ScreenUtils.getBaseHeight();
    }
    // ── Items ─────────────────────────────────────────────────────────────
    private boolean loadItems(boolean isBuying) {
        items.clear();
        String[] itemNames = activity.getResources().getStringArray(R.array.itemsGiftname);

        for (int i = 0; i < ScreenSize.itemKeys.length; i++) {
            if (isBuying || GamePreferences.getIntByKey(ScreenSize.itemKeys[i]) > 0) {
                items.add(new CollectionItem(ScreenSize.itemKeys[i], itemNames[i], ScreenSize.itemPrices[i], ScreenSize.itemDescriptions[i], ScreenSize.itemImages[i]));
            }
            else if (isBuying)break;
        }

        // Captured before padding, because padding always raises the size to at least three.
        boolean hasNoCollections = items.size() == 0;
        if (items.size() < 3) {// for Showing native ad
            // The ad replaces the list only when the device is online, nothing was added and the
            // dialog came from a game. Even then, isSoundDisabled must be false.
            if (GamePreferences.isNetworkConnected(activity) && hasNoCollections && gameResult != 0) {
                if (!GamePreferences.isSoundDisabled()) {
                    TextView tv_NoCollection = dialog.findViewById(R.id.tv_NoCollection);
                    tv_NoCollection.setVisibility(View.VISIBLE);
                    tv_NoCollection.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(18));
                    tv_NoCollection.setTypeface(GamePreferences.fontPrimary);
                    tv_NoCollection.setText(activity.getResources().getString(R.string._TextNoCollection));

                    dialog.findViewById(R.id.fastscroll).setVisibility(View.GONE);
                    dialog.findViewById(R.id.mRecyclerView).setVisibility(View.GONE);
                    dialog.findViewById(R.id.frm_nativeAd).setVisibility(View.VISIBLE);

                    loadNativeAd();
                } else {
                    dialog.findViewById(R.id.fastscroll).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.mRecyclerView).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.frm_nativeAd).setVisibility(View.GONE);
                }
            } else if (gameResult == 0 && hasNoCollections) {
                TextView tv_NoCollection = dialog.findViewById(R.id.tv_NoCollection);
                tv_NoCollection.setVisibility(View.VISIBLE);
                tv_NoCollection.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(18));
                tv_NoCollection.setTypeface(GamePreferences.fontPrimary);
                tv_NoCollection.setText(activity.getResources().getString(R.string._TextNoCollection));

                dialog.findViewById(R.id.fastscroll).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.mRecyclerView).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.frm_nativeAd).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.fastscroll).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.mRecyclerView).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.frm_nativeAd).setVisibility(View.GONE);
            }

            // Placeholders carry noCollectionKey, price 0, empty label and description, and the
            // placeholder image.
            for (int i = items.size(); i < 3; i++) {
                items.add(new CollectionItem(noCollectionKey, "", 0, "", R.drawable.no_collection_img));
            }
        }
        return hasNoCollections;
    }
    // ── RecyclerView ──────────────────────────────────────────────────────
    private void setupViews() {
        // The adapter wraps the shared items list before refreshList fills it, so the first
        // notifyDataSetChanged already reaches a bound adapter.
        recyclerView = dialog.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_intoright));
        recyclerView.setAdapter(new CollectionAdapter(buying, items, new ItemClickListener() {
            @Override
            public void onItemClick(View v, CollectionItem item, int position) {
                // Placeholders are rejected before the sound plays, so tapping an empty card is
                // silent.
                if (item.getKey().equalsIgnoreCase(noCollectionKey)) return;
                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_4);
                confirmTransaction(item);
            }
        }));

        FastScroller fastScroller = (FastScroller) dialog.findViewById(R.id.fastscroll);
        fastScroller.setRecyclerView(recyclerView);
        // Fills the list for the first time; it must come after setAdapter.
        refreshList();

        // Buy mode loads mini-game animations and hides the three title images. Sell mode loads
        // the store, free coins and spinner animations and shows the title images.
        if (buying) {
            loadGif(dialog.findViewById(R.id.gifView_1), "hilo_anim");
            loadGif(dialog.findViewById(R.id.gifView_2), "scratchcard_anim");
            loadGif(dialog.findViewById(R.id.gifView_3), "7updown_anim");
            dialog.findViewById(R.id.lin_1).setBackgroundResource(R.drawable.hilo_scretchcard_bg);
            dialog.findViewById(R.id.lin_2).setBackgroundResource(R.drawable.hilo_scretchcard_bg);
            dialog.findViewById(R.id.lin_3).setBackgroundResource(R.drawable.up_down_bg);
            dialog.findViewById(R.id.iv_buyCoin_title).setVisibility(View.GONE);
            dialog.findViewById(R.id.iv_freeCoin_title).setVisibility(View.GONE);
            dialog.findViewById(R.id.iv_spinNow_title).setVisibility(View.GONE);
        } else {
            loadGif(dialog.findViewById(R.id.gifView_1), "buy_coins_anim");
            loadGif(dialog.findViewById(R.id.gifView_2), "freecoins_anim");
            loadGif(dialog.findViewById(R.id.gifView_3), "spinner_anim");
            dialog.findViewById(R.id.lin_1).setBackgroundResource(R.drawable.buycoins_bg);
            dialog.findViewById(R.id.lin_2).setBackgroundResource(R.drawable.freecoins_bg);
            dialog.findViewById(R.id.lin_3).setBackgroundResource(R.drawable.spinner_bg);
            dialog.findViewById(R.id.iv_buyCoin_title).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_freeCoin_title).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_spinNow_title).setVisibility(View.VISIBLE);
        }

        // In sell mode, this opens the coin store.
        dialog.findViewById(R.id.btn_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_4);
                if (buying) {
                    // Opens mini-game 1 when the player has at least one diamond or a HiLo round
                    // is in progress. Otherwise it opens the store with the coin-store flag false.
                    if (GamePreferences.getDiamonds() < 1 && !GamePreferences.isHiLoInProgress())
                        openStoreOrBuyCoins(false);
                    else {
                        activity.startActivity(new Intent(activity, Minigames.class).putExtra("fI", 1));
                        activity.overridePendingTransition(R.anim.outfromleft, R.anim.out_updownanim);
                        dialog.dismiss(); releaseAds();
                    }
                } else openSuperMarket(true);
            }
        });
        // In sell mode, a non-empty last player name only shows a toast. Otherwise, when online it
        // dismisses the dialog and sends message 2 to HomeScreen's handler if that handler exists;
        // when offline it shows a toast.
        dialog.findViewById(R.id.btn_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_4);
                if (buying) {
                    // Same rule for mini-game 2, with isScratchCardInProgress in place of isHiLoInProgress.
                    if (GamePreferences.getDiamonds()<1 && !GamePreferences.isScratchCardInProgress()) openStoreOrBuyCoins(false);
                    else {
                        activity.startActivity(new Intent(activity, Minigames.class).putExtra("fI", 2));
                        activity.overridePendingTransition(R.anim.outfromleft, R.anim.out_updownanim);
                        dialog.dismiss(); releaseAds();
                    }
                } else if (!GamePreferences.getLastPlayerName().isEmpty())
                    Toast.makeText(activity, activity.getResources().getString(R.string.txt_Coinsunlockedshortly), Toast.LENGTH_SHORT).show();
                else if (GamePreferences.isNetworkConnected(activity)) {
                    dialog.dismiss(); releaseAds();
                    // Posting is skipped while HomeScreen.messageHandler is null, so the dialog
                    // closes and nothing else happens.
                    if (HomeScreen.messageHandler != null) {
                        Message m = new Message(); m.what = 2; HomeScreen.messageHandler.sendMessage(m);
                    }
                } else Toast.makeText(activity, activity.getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
            }
        });
        // In buy mode, mini-game 3 opens only when the threshold score is at least the first
        // league score level. Equal counts as enough. Below that level, the coin-store path runs
        // instead. In sell mode, this opens the spinner with the showads flag.
        dialog.findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_4);
                if (buying) {
                    if (GamePreferences.getThresholdScore() >= LeagueConfig.getInstance().getScoreLevels()[0]) {
                        activity.startActivity(new Intent(activity, Minigames.class).putExtra("fI", 3));
                        activity.overridePendingTransition(R.anim.outfromleft, R.anim.out_updownanim);
                        dialog.dismiss(); releaseAds();
                    } else openStoreOrBuyCoins(true);
                } else openActivity(Spinner.class, "showads", showAds);
            }
        });
        // Closes without navigating. onDismiss still runs afterwards.
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_ID_4);
                dialog.dismiss();
                releaseAds();
            }
        });
        // Runs for every dismissal, including each navigation path. It unmutes when showAds is set
        // and, if HomeScreen's handler exists, sends it message 29. The parameter shadows the
        // dialog field.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) { if (showAds) GamePreferences.setMuted(false); if (HomeScreen.messageHandler != null) { Message m = new Message(); m.what = 29; HomeScreen.messageHandler.sendMessage(m); } }
        });
    }
    void loadGif(View view, String name) {
        // Returns early when the activity is finishing, so no load is started for a screen that is
        // going away.
        if (activity.isFinishing()) return;
        // Reads gif/<name>.gif from the app assets with disk and memory caching both off, so each
        // open decodes the file again.
        Glide.with(activity).load("file:///android_asset/gif/" + name + ".gif").diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into((ImageView) view);
    }
    /**
     * When true, asks how many diamonds the first league score level needs. If that is above 0, it
     * opens the converter and goes to the coin store when the converter closes; otherwise it goes
     * straight there. When false, it opens the store with the coin-store flag off.
     */
    void openStoreOrBuyCoins(boolean coinsStore) {
        if (coinsStore) {
            int cvpoint = ScreenSize.diamondsNeeded(LeagueConfig.getInstance().getScoreLevels()[0]);
            if (cvpoint > 0) {
                new CoinsConverterDialog(activity).setDiamonds(cvpoint).setCloseListener(new DialogCallback() {
                    @Override public void onComplete() { openSuperMarket(true); }});
            } else openSuperMarket(true);
        } else openSuperMarket(false);
    }
    /**
     * Passes both the store mode and showAds, then dismisses and releases the ads, which also
     * triggers onDismiss.
     */
    void openSuperMarket(boolean isCoinsStore) {
        activity.startActivity(new Intent(activity, SuperMarket.class).putExtra("IsCoinsStore", isCoinsStore).putExtra("showads", showAds));
        activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        dialog.dismiss(); releaseAds();
    }
    /**
     * Generic launcher with one boolean extra, used here for the spinner. It ends with the same
     * dismiss-and-release sequence as openSuperMarket.
     */
    void openActivity(Class<?> cls, String key, boolean extra) {
        activity.startActivity(new Intent(activity, cls).putExtra(key, extra));
        activity.overridePendingTransition(R.anim.outfromleft, R.anim.out_updownanim);
        dialog.dismiss();
        releaseAds();
    }
    /**
     * Chooses one league task by the current league name, compared case-insensitively. cl_league
     * adds 1 to task 9, mr_league adds 1 to task 10, and cs_league sets task 8 to the current
     * collection count. The current task list must hold the index used. A notification "l-" plus
     * the title is queued only when setProgress returns true.
     */
    void reportLeagueProgress() {
        ArrayList<String> notifications = new ArrayList<>();
        if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cl_league")) {
            if (LeagueManager.getInstance().getCurrentTasks().get(9).setProgress(1)) notifications.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(9).getTitle());
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league")) {
            if (LeagueManager.getInstance().getCurrentTasks().get(10).setProgress(1)) notifications.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(10).getTitle());
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cs_league")) {
            if (LeagueManager.getInstance().getCurrentTasks().get(8).setProgress(ScreenSize.countCollections())) notifications.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(8).getTitle());
        }
        // A ToastNotifier is built every time, even when the list is empty, for example in a
        // league not named above.
        new ToastNotifier(activity, null, notifications);
    }
    /**
     * A purchase goes through when the price is at most the threshold score. For example, a price
     * of 500 with a score of 500 succeeds and leaves 0. On success, the count goes up by one, the
     * price is subtracted, league progress is reported, and the list is refreshed before the
     * congratulations popup opens.
     */
    void buyItem(CollectionItem item) {
        if (item.getPrice() <= GamePreferences.getThresholdScore()) {
            GamePreferences.setIntByKey(item.getKey(), GamePreferences.getIntByKey(item.getKey())+1);
            GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore()-item.getPrice());
            reportLeagueProgress();
            refreshList();
            new AlertPopup(activity, activity.getResources().getString(R.string.txt_Congrats), activity.getResources().getString(R.string.ls_parchase_congrats)+item.getLabel()).setRightButton(activity.getResources().getString(R.string._TextOK), new AlertPopup.ButtonAction() {
                @Override
                public void perform(View view, Dialog dialog) {
                    if (SystemClock.elapsedRealtime()-lastClickTime<500) return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    dialog.dismiss();
                }
            });
        } else {
            // When funds are short, a positive diamond requirement opens the converter first. The
            // coin store then opens without a showads extra, and this dialog stays open
            // underneath.
            int cvpoint = ScreenSize.diamondsNeeded(item.getPrice());
            if (cvpoint > 0) {
                new CoinsConverterDialog(activity).setDiamonds(cvpoint).setCloseListener(new DialogCallback() {
                    @Override public void onComplete() {
                        activity.startActivity(new Intent(activity, SuperMarket.class).putExtra("IsCoinsStore", true));
                        activity.overridePendingTransition(R.anim.outfromleft, 0);
                    }});
            } else {
                activity.startActivity(new Intent(activity, SuperMarket.class).putExtra("IsCoinsStore", true));
                activity.overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }
    /**
     * Does nothing unless at least one is owned. It pays 90% of the price, truncated, credits the
     * score before lowering the count, then reports progress and refreshes.
     */
    void sellItem(CollectionItem item) {
        if (GamePreferences.getIntByKey(item.getKey()) <= 0) return;
        // The multiplication is done in float and then cast. For example, a price of 1000 pays
        // 900, and a price of 15 gives 13.5, which becomes 13.
        long newScore = (long) (item.getPrice() * 0.9f);
        GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore()+newScore);
        GamePreferences.setIntByKey(item.getKey(), GamePreferences.getIntByKey(item.getKey())-1);
        reportLeagueProgress();
        refreshList();
        new AlertPopup(activity, activity.getResources().getString(R.string.txt_Congrats),
                activity.getResources().getString(R.string._TextCongratulations)+ " " +  FormatUtils.formatNumber(false, newScore)+activity.getResources().getString(R.string._TextCoinsAddedto))
                .setRightButton(activity.getResources().getString(R.string._TextOK), new AlertPopup.ButtonAction() {
                    @Override
                    public void perform(View view, Dialog dialog) {
                        if (SystemClock.elapsedRealtime()-lastClickTime<500) return;
                        lastClickTime = SystemClock.elapsedRealtime();
                        dialog.dismiss();
                    }
                });
    }
    // ── Confirm / Refresh ─────────────────────────────────────────────────
    private void confirmTransaction(CollectionItem item) {
        String title   = buying?activity.getString(R.string.oc_buycollection) : activity.getString(R.string.oc_sellcollection);
        String message = buying?(activity.getString(R.string.oc_SureToPurchase) + item.getLabel() + " ? ") : (activity.getString(R.string.oc_SureToSell) + item.getLabel() + " ? ");
        new AlertPopup(activity, title, message).addSellDescription(buying).setLeftButton(buying ? activity.getString(R.string._TextCANCEL) : activity.getString(R.string.oc_textKEEP), new AlertPopup.ButtonAction() {
            @Override
            public void perform(View view, Dialog dialog) {
                if (SystemClock.elapsedRealtime()-lastClickTime < 500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
            }
        }).setRightButton(buying ? activity.getString(R.string.txt_Buy) : activity.getString(R.string.txt_Sell), new AlertPopup.ButtonAction() {
            @Override
            public void perform(View view, Dialog dialog) {
                // This debounce uses the same timestamp as the tap that opened the popup, so
                // confirming within 500 ms of that tap is ignored.
                if (SystemClock.elapsedRealtime()-lastClickTime<500) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (buying) buyItem(item); else sellItem(item);
                dialog.dismiss();
            }
        });
    }
    void refreshList() {
        // loadItems may already have shown the no-collection text, but this line sets its final
        // visibility from the returned flag.
        if (loadItems(buying)) dialog.findViewById(R.id.tv_NoCollection).setVisibility(View.VISIBLE);
        else dialog.findViewById(R.id.tv_NoCollection).setVisibility(View.GONE);
        // Padding leaves at least three entries, so the scroller hides exactly when there are
        // three. For example, one owned item plus two placeholders hides it. This line only hides;
        // it never shows the scroller again.
        if (items.size()<=3) dialog.findViewById(R.id.fastscroll).setVisibility(View.GONE);
        if (recyclerView.getAdapter()!=null) recyclerView.getAdapter().notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View view, CollectionItem item, int pos);
    }

    /**
     * Copies the buying flag and the Buy/Sell label once at construction but keeps a live
     * reference to the outer items list, so refreshList changes show up after
     * notifyDataSetChanged.
     */
    class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ItemViewHolder> {
        boolean buying;
        ArrayList<CollectionItem> items;
        ItemClickListener clickListener;
        String buyLabel; LinearLayout.LayoutParams params;

        public CollectionAdapter(boolean buying, ArrayList<CollectionItem> items, ItemClickListener listener) {
            this.buying = buying; this.items = items; this.clickListener = listener; buyLabel = buying ? activity.getString(R.string.txt_Buy) : activity.getString(R.string.txt_Sell);
        }
        @Override
        public int getItemCount() { return items.size(); }
        @Override
        public void onBindViewHolder(CollectionAdapter.ItemViewHolder holder, int position) {
            // The params field is reused as scratch space, and every size is recomputed on each
            // bind. A card keeps a 95:117 ratio with a margin of 2/117 of its height.
            params = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams(); params.height = scaleToScreen(117); params.width = (params.height*95/117);
            params.setMargins(params.height*2/117, params.height*2/117, params.height*2/117, params.height*2/117);
            params = (LinearLayout.LayoutParams) holder.topLayout.getLayoutParams(); params.topMargin = scaleToScreen(8);
            params = (LinearLayout.LayoutParams) holder.coinView.getLayoutParams(); params.height = scaleToScreen(13); params.width = scaleToScreen(13); params.rightMargin = (params.height*3/13);
            holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(12));
            holder.priceView.setTypeface(GamePreferences.fontPrimary);
            holder.iconView.setPadding(scaleToScreen(3), scaleToScreen(3), scaleToScreen(3), scaleToScreen(3));
            ((AutofitTextView)holder.descriptionView).getAutofitHelper().setMaxTextSize(0,scaleToScreen(12));
            holder.descriptionView.setTypeface(GamePreferences.fontPrimary);
            // The action button keeps a 78:30 ratio with a top margin of 5/30 of its height. For
            // example, a height of 60 gives width 156 and margin 10.
            params = (LinearLayout.LayoutParams) holder.actionView.getLayoutParams(); params.height = scaleToScreen(30); params.width = (params.height*78/30); params.topMargin = (params.height*5/30);
            holder.actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(14));
            holder.actionView.setTypeface(GamePreferences.fontPrimary);

            // Placeholders get an empty string here, because their description is "".
            holder.priceView.setText(items.get(position).getDescription());
            holder.iconView.setImageResource(items.get(position).getImageRes());
            // Placeholders show the no-item text. A real item shows the "you have" text, then the
            // stored count for its key, then its label.
            if (items.get(position).getKey().equalsIgnoreCase(noCollectionKey)) holder.descriptionView.setText(activity.getResources().getString(R.string.oc_noItem));
            else holder.descriptionView.setText(activity.getResources().getString(R.string.pl_youhave)+" "+GamePreferences.getIntByKey(items.get(position).getKey()) + (items.get(position).getKey().equalsIgnoreCase(noCollectionKey) ? " "+activity.getResources().getString(R.string.ls_collection) : items.get(position).getLabel()));
            // Placeholders get the empty background, a hidden price row and a disabled action with
            // no text. The setupViews listener also rejects them by key.
            if (items.get(position).getKey().equalsIgnoreCase(noCollectionKey)) {
                holder.itemLayout.setBackgroundResource(R.drawable.no_item_bg_new);
                holder.topLayout.setVisibility(View.GONE);
                holder.actionView.setEnabled(false);
                holder.actionView.setText("");
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.item_bg_new);
                holder.topLayout.setVisibility(View.VISIBLE);
                holder.actionView.setEnabled(true);
                holder.actionView.setText(""+buyLabel);
            }
        }
        @Override
        public CollectionAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so RecyclerView adds the view itself.
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_luxury_shop, parent, false));
        }
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView,coinView;
            LinearLayout itemLayout,topLayout;
            TextView priceView,descriptionView,actionView;
            public ItemViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.lin_main);
                topLayout = itemView.findViewById(R.id.lin_top);
                iconView = itemView.findViewById(R.id.iv_icon);
                priceView = itemView.findViewById(R.id.tv_price);
                coinView = itemView.findViewById(R.id.iv_coin);
                descriptionView = itemView.findViewById(R.id.tv_desc);
                actionView = itemView.findViewById(R.id.tv_sellOrBuy);
                // The position is read at tap time, so the item passed on is the one currently
                // bound to this holder, even after refreshList has rebuilt the list.
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime()-lastClickTime<500) return;
                        lastClickTime = SystemClock.elapsedRealtime();
                        outerAdapter().clickListener.onItemClick(view, outerAdapter().items.get(getAdapterPosition()), getAdapterPosition());
                    }
                });
            }
            /**
             * Gives the holder's click listener a direct way to reach the enclosing adapter's
             * listener and items.
             */
            CollectionAdapter outerAdapter() { return CollectionAdapter.this; }
        }
    }
}
