/*
 * Builds and shows a full-screen daily bonus popup that lays out one reward card per entry of the
 * league config's amount array and offers a plain collect button or a watch-ad button that doubles
 * the payout. The constructor does all the work: it records the date and bumps the attempt counter
 * in GamePreferences, picks today's amount, then builds and shows the dialog, reports league task
 * progress, fills the day cards and keeps the dialog immersive. Every size is scaled from design
 * pixels against the current screen. Both buttons write the payout into the static pendingReward,
 * and both paths post message 22 to HomeScreen's handler.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.okey.HomeScreen;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import app.ads.IronSourceAds;
import solvanix.ActionCallback;
import solvanix.RewardAdManager;
import league.LeagueConfig;
import league.LeagueManager;
import league.LeaguePrefs;
import notification.ToastNotifier;
import tg777.casino.R;
import utility.AdPlacements;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;
import utility.TextViewOutline;

public class DailyBonusDialog {
    private Dialog dialog;
    private Activity activity;
    /**
     * Zero-based index of today's card; values at or past the array length are clamped to the last
     * card.
     */
    private int currentDay;
    /**
     * Per-day amounts; their count sets how many cards are built, and the same index picks today's
     * payout.
     */
    private int[] rewardAmounts;
    /**
     * Static, so it outlives the dialog; collect stores reward plus
     * GamePreferences.getTotalTime(), and the 2x button stores twice that before any ad is shown.
     */
    public static long pendingReward;
    /**
     * One coin-stack drawable per card, picked by the card's index.
     */
    private Integer[] coinImages = new Integer[]{
            R.drawable.db_coin1, R.drawable.db_coin2, R.drawable.db_coin3,
            R.drawable.db_coin4, R.drawable.db_coin5, R.drawable.db_coin6,
            R.drawable.db_coin7};
    /**
     * True when height/width is below 0.535, which switches the layout to tighter spacing and
     * larger cards.
     */
    boolean narrowScreen;

    /**
     * The order matters: narrowScreen and rewardAmounts must be set before createDialog sizes
     * views, and the dialog must exist before showLeagueBadge, populateDayItems and
     * setImmersiveMode run.
     */
    public DailyBonusDialog(Activity activity, int currentDay) {
        this.activity = activity;
        this.currentDay = currentDay;
        // Example: a 720 by 1600 screen gives 0.45 and counts as narrow, while 720 by 1280 gives
        // 0.5625 and does not.
        float aspect = (float) ScreenSize.screenHeight / (float) ScreenSize.screenWidth;
        if (aspect < 0.535) {
            narrowScreen = true;
        } else {
            narrowScreen = false;
        }
        rewardAmounts = LeagueConfig.getInstance().getXpThresholds();
        Calendar calendar = Calendar.getInstance();
        // Saves today's day of month, month and year through these setters on each construction.
        GamePreferences.setBonusPoints(calendar.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setCoinsCount(calendar.get(Calendar.MONTH));
        GamePreferences.setDelay(calendar.get(Calendar.YEAR));
        // The counter is raised before it is read back and handed to showLeagueBadge, so the
        // league task sees the new count.
        int attempts = GamePreferences.getAttempts();
        GamePreferences.setAttempts(attempts + 1);
        // Clamps to the last amount past the end; with 7 amounts and currentDay 9, index 6 is
        // used.
        int reward = currentDay >= rewardAmounts.length
                ? rewardAmounts[rewardAmounts.length - 1]
                : rewardAmounts[currentDay];

        createDialog(reward);
        showLeagueBadge(GamePreferences.getAttempts());
        populateDayItems();
        setImmersiveMode();
    }

    /**
     * Inflates one card per amount, sizes it, fills its amount and coin image and marks its state:
     * today gets the orange ribbon with the filter hidden, earlier days get a check image, later
     * days keep the default look with a "day N" label.
     */
    private void populateDayItems() {
        LinearLayout itemsContainer = dialog.findViewById(R.id.lin_items);
        // Clearing first keeps a repeated call from stacking a second set of cards.
        itemsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < rewardAmounts.length; i++) {
            // Inflated without a parent, so only the inner views' layout params are changed here;
            // the card root gets its params from addView.
            View itemView = inflater.inflate(R.layout.item_dailybonus, null, false);
            LinearLayout itemRoot = (LinearLayout) itemView;

            // Narrow screens use a 95:115 card ratio. Example: a scaled width of 230 gives a 190
            // by 230 frame and, after the first card, a 24 px left gap.
            if (narrowScreen) {
                int width = scaleWidth(115);
                View frmDay = itemRoot.findViewById(R.id.frm_day);
                LinearLayout.LayoutParams frmParams = (LinearLayout.LayoutParams) frmDay.getLayoutParams();
                frmParams.width = width * 95 / 115;
                frmParams.height = width;

                if (i != 0) {
                    frmParams.leftMargin = width * 12 / 115;
                }
            } else {
                // Wider screens use 90:109. The gap, width*8/115, is integer-divided, so small
                // widths lose the fraction.
                int width = scaleWidth(109);
                View frmDay = itemRoot.findViewById(R.id.frm_day);
                LinearLayout.LayoutParams frmParams = (LinearLayout.LayoutParams) frmDay.getLayoutParams();
                frmParams.width = width * 90 / 109;
                frmParams.height = width;

                if (i != 0) {
                    frmParams.leftMargin = width * 8 / 115;
                }
            }
            View linCoin = itemRoot.findViewById(R.id.lin_coin);
            FrameLayout.LayoutParams coinParams = (FrameLayout.LayoutParams) linCoin.getLayoutParams();
            // The coin row sits lower on narrow screens, 8 scaled px against 5.
            coinParams.topMargin = narrowScreen ? scaleWidth(8) : scaleWidth(5);
            int coinSize = scaleWidth(13);
            View ivCoin = itemRoot.findViewById(R.id.iv_coin);
            LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) ivCoin.getLayoutParams();
            ivParams.width = coinSize;
            ivParams.height = coinSize;
            ivParams.rightMargin = coinSize * 3 / 13;

            TextView tvCoin = itemRoot.findViewById(R.id.tv_coin);
            tvCoin.setTypeface(GamePreferences.fontPrimary);
            // Text sizes go through scaleHeight, which scales by screen width, not by height like
            // the frame sizes.
            tvCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(14));
            tvCoin.setText(String.valueOf(rewardAmounts[i]));

            int stackSize = scaleWidth(45);
            ImageView ivStack = itemRoot.findViewById(R.id.iv_coin_stack);
            FrameLayout.LayoutParams stackParams = (FrameLayout.LayoutParams) ivStack.getLayoutParams();
            stackParams.width = stackSize * 65 / 45;
            stackParams.height = stackSize;
            stackParams.bottomMargin = stackSize * 5 / 45;
            ((ImageView) itemRoot.findViewById(R.id.iv_coin_stack)).setImageResource(coinImages[i]);

            int ribbonHeight = scaleWidth(22);
            TextViewOutline tvColorRibbon = itemRoot.findViewById(R.id.tv_color_ribbon);
            FrameLayout.LayoutParams ribbonFrameParams = (FrameLayout.LayoutParams) tvColorRibbon.getLayoutParams();
            ribbonFrameParams.height = ribbonHeight;
            ribbonFrameParams.bottomMargin = ribbonHeight * 10 / 22;
            tvColorRibbon.setTypeface(GamePreferences.fontSecondary);
            tvColorRibbon.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));

            // Only the card matching currentDay is restyled as today; every other card gets a
            // one-based label, so index 0 reads as day 1.
            if (currentDay == i) {
                tvColorRibbon.setBackgroundResource(R.drawable.db_orange_ribbon);
                tvColorRibbon.setOutlineColor(activity.getResources().getColor(R.color.text_strok_orange));
                tvColorRibbon.setTextColor(activity.getResources().getColor(R.color.text_color_orange));
                itemRoot.findViewById(R.id.iv_filter).setVisibility(View.GONE);
                tvColorRibbon.setText(activity.getResources().getString(R.string.db_Today));
            } else {
                String dayLabel = activity.getResources().getString(R.string.db_day) + " " + (i + 1);
                tvColorRibbon.setText(dayLabel);
            }
            // When currentDay is past the end, every card gets the check, then the last card's
            // filter is hidden again below. Example: with 7 cards and currentDay 8, cards 0 to 5
            // stay checked.
            if (i < currentDay) {
                ((ImageView) itemRoot.findViewById(R.id.iv_filter)).setImageResource(R.drawable.db_checkd);
            }

            // Past the last day, the last item is highlighted as today
            if (currentDay >= rewardAmounts.length && i == rewardAmounts.length - 1) {
                tvColorRibbon.setBackgroundResource(R.drawable.db_orange_ribbon);
                tvColorRibbon.setOutlineColor(activity.getResources().getColor(R.color.text_strok_orange));
                tvColorRibbon.setTextColor(activity.getResources().getColor(R.color.text_color_orange));
                itemRoot.findViewById(R.id.iv_filter).setVisibility(View.GONE);
                tvColorRibbon.setText(activity.getResources().getString(R.string.db_Today));
            }
            itemsContainer.addView(itemView);
        }
    }

    /**
     * Must run after createDialog, since it reads the dialog's window; requireNonNull throws if
     * the dialog has no window.
     */
    private void setImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode, re-applied whenever the system bars come back
            Objects.requireNonNull(dialog.getWindow()).getDecorView().setSystemUiVisibility(5894);
            final View decorView = dialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When bit 4 is clear in the reported visibility, the same flag set is applied
                    // again, along with the cutout mode on API 28 and up.
                    if ((visibility & 4) == 0) {
                        decorView.setSystemUiVisibility(5894);
                        if (Build.VERSION.SDK_INT >= 28) {
                            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
                        }
                    }
                }
            });
        }
        // The cutout mode is also set once here, outside the KitKat check, so it applies even when
        // no listener is installed.
        if (Build.VERSION.SDK_INT >= 28) {
            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
        }
    }

    /**
     * Feeds the attempt count to one league task: index 5 for "sr_league", index 11 for
     * "cl_league", no task otherwise. A title, prefixed with "l-", is queued only when setProgress
     * returns true. The notifier is created even with an empty list.
     */
    void showLeagueBadge(int attemptNumber) {
        final ArrayList<String> badges = new ArrayList<>();
        if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("sr_league")) {
            if (LeagueManager.getInstance().getCurrentTasks().get(5).setProgress(attemptNumber)) {
                badges.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(5).getTitle());
            }
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cl_league")) {
            if (LeagueManager.getInstance().getCurrentTasks().get(11).setProgress(attemptNumber)) {
                badges.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(11).getTitle());
            }
        }
        // The dialog is already set when called from the constructor, so the notifier is normally
        // attached to its window.
        if (dialog != null) {
            new ToastNotifier(activity, dialog.getWindow(), badges);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Maps a design size onto the screen height against ScreenUtils.getBaseHeight(); integer math
     * truncates, so small inputs can round down to zero on small screens.
     */
    int scaleWidth(int originalWidth) {
        return ScreenSize.screenHeight * originalWidth / ScreenUtils.getBaseHeight();
    }

    /**
     * Maps a design size onto a 640-px-wide base. Example: on a 1280-px-wide screen, 14 becomes 28
     * px.
     */
    int scaleHeight(int originalWidth) {
        return ScreenSize.screenWidth * originalWidth / 640;
    }

    /**
     * Builds the dialog, sizes the header, the had/got/total row and the two buttons, wires the
     * click handlers, and shows it. reward is captured by both handlers, so the payout is fixed at
     * construction time.
     */
    void createDialog(final long reward) {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout_dailybonus);
        // Not cancelable, so back and outside taps do nothing; only the handlers close it through
        // cancel().
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        Dialog dialogRef = dialog;

        View frmTop = dialogRef.findViewById(R.id.frm_top);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) frmTop.getLayoutParams();
        topParams.height = scaleWidth(55);

        TextView tvReward = dialogRef.findViewById(R.id.tv_daily_reward);
        tvReward.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
        tvReward.setTypeface(GamePreferences.fontPrimary);

        TextView tvTxt = dialogRef.findViewById(R.id.tv_txt);
        LinearLayout.LayoutParams txtParams = (LinearLayout.LayoutParams) tvTxt.getLayoutParams();
        txtParams.topMargin = narrowScreen ? scaleWidth(5) : scaleWidth(12);
        tvTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        tvTxt.setTypeface(GamePreferences.fontPrimary);

        View linItems = dialogRef.findViewById(R.id.lin_items);
        LinearLayout.LayoutParams itemsParams = (LinearLayout.LayoutParams) linItems.getLayoutParams();
        itemsParams.topMargin = narrowScreen ? scaleWidth(10) : scaleWidth(15);

        int containerHeight = scaleWidth(84);
        View container = dialogRef.findViewById(R.id.lin_contains);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        // The totals box keeps a 630:84 ratio; a scaled height of 168 gives 1260 px wide.
        containerParams.width = containerHeight * 630 / 84;
        containerParams.height = containerHeight;
        containerParams.topMargin = narrowScreen ? containerHeight * 10 / 84 : containerHeight * 15 / 84;

        int sectionHeight = scaleWidth(46);
        View lin_youHad = dialogRef.findViewById(R.id.lin_youHad);
        LinearLayout.LayoutParams youHadParams = (LinearLayout.LayoutParams) lin_youHad.getLayoutParams();
        youHadParams.width = sectionHeight * 120 / 46;
        youHadParams.height = sectionHeight;
        youHadParams.rightMargin = sectionHeight * 10 / 46;

        int youGotHeight = scaleWidth(46);
        View lin_youGot = dialogRef.findViewById(R.id.lin_youGot);
        LinearLayout.LayoutParams youGotParams = (LinearLayout.LayoutParams) lin_youGot.getLayoutParams();
        youGotParams.width = youGotHeight * 120 / 46;
        youGotParams.height = youGotHeight;
        youGotParams.rightMargin = youGotHeight * 10 / 46;
        youGotParams.leftMargin = youGotHeight * 10 / 46;

        int totalHeight = scaleWidth(46);
        View lin_Total = dialogRef.findViewById(R.id.lin_Total);
        LinearLayout.LayoutParams totalParams = (LinearLayout.LayoutParams) lin_Total.getLayoutParams();
        totalParams.width = totalHeight * 120 / 46;
        totalParams.height = totalHeight;
        totalParams.leftMargin = totalHeight * 10 / 46;

        TextView[] plusEqualViews = new TextView[]{dialogRef.findViewById(R.id.tv_plus1), dialogRef.findViewById(R.id.tv_equal)};
        for (int i = 0; i < plusEqualViews.length; i++) {
            TextView tv = plusEqualViews[i];
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
            tv.setTypeface(GamePreferences.fontPrimary);
        }

        TextView[] textXs = new TextView[]{dialogRef.findViewById(R.id.tv_txt_youhad), dialogRef.findViewById(R.id.tv_txt_youGot), dialogRef.findViewById(R.id.tv_txt_total)};
        for (int i = 0; i < textXs.length; i++) {
            TextView tv = textXs[i];
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(12));
            tv.setTypeface(GamePreferences.fontPrimary);
        }

        int coinIconWidth = scaleWidth(13);
        View iv_coin_youhad = dialogRef.findViewById(R.id.iv_coin_youhad);
        LinearLayout.LayoutParams coinParams = (LinearLayout.LayoutParams) iv_coin_youhad.getLayoutParams();
        coinParams.width = coinIconWidth;
        coinParams.height = coinIconWidth;
        coinParams.rightMargin = coinIconWidth * 3 / 13;
        // The same params object is passed on, so the got and total coin icons take the had icon's
        // size and margins.
        dialogRef.findViewById(R.id.iv_coin_youGot).setLayoutParams(coinParams);
        dialogRef.findViewById(R.id.iv_total_coin).setLayoutParams(coinParams);

        TextView[] xTextViews = new TextView[]{dialogRef.findViewById(R.id.tv_youhad), dialogRef.findViewById(R.id.tv_youGot), dialogRef.findViewById(R.id.tv_total)};
        // The three shown values are the stored score, today's reward, and their sum plus
        // getTotalTime(). Example: 1000, 500 and a total time of 100 show 1000, 500 and 1600.
        long[] coinValues = new long[]{GamePreferences.getThresholdScore(), reward, GamePreferences.getThresholdScore() + reward + GamePreferences.getTotalTime()};
        for (int i = 0; i < xTextViews.length; i++) {
            xTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(12));
            xTextViews[i].setTypeface(GamePreferences.fontPrimary);
            xTextViews[i].setText(FormatUtils.formatNumber(false, coinValues[i]));
        }

        View lin_btns = dialogRef.findViewById(R.id.lin_btns);
        LinearLayout.LayoutParams btnsParams = (LinearLayout.LayoutParams) lin_btns.getLayoutParams();
        btnsParams.topMargin = narrowScreen ? scaleWidth(10) : scaleWidth(20);

        int btnHeight = scaleWidth(40);
        TextView tv_collect = dialogRef.findViewById(R.id.tv_collect);
        LinearLayout.LayoutParams collectParams = (LinearLayout.LayoutParams) tv_collect.getLayoutParams();
        collectParams.width = btnHeight * 104 / 40;
        collectParams.height = btnHeight;
        tv_collect.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(13));
        tv_collect.setTypeface(GamePreferences.fontPrimary);

        int collect2xHeight = scaleWidth(40);
        View lin_collect2x = dialogRef.findViewById(R.id.lin_collect2x);
        LinearLayout.LayoutParams collect2xParams = (LinearLayout.LayoutParams) lin_collect2x.getLayoutParams();
        collect2xParams.width = collect2xHeight * 104 / 40;
        collect2xParams.height = collect2xHeight;
        collect2xParams.leftMargin = collect2xHeight * 25 / 40;

        int watchIconWidth = scaleWidth(18);
        View iv_watch = dialogRef.findViewById(R.id.iv_watch);
        LinearLayout.LayoutParams watchParams = (LinearLayout.LayoutParams) iv_watch.getLayoutParams();
        watchParams.width = watchIconWidth * 25 / 18;
        watchParams.height = watchIconWidth;
        watchParams.rightMargin = watchIconWidth * 3 / 18;
        watchParams.bottomMargin = watchIconWidth * 2 / 18;

        TextView tv_collcet2x = dialogRef.findViewById(R.id.tv_collcet2x);
        tv_collcet2x.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(12));
        tv_collcet2x.setTypeface(GamePreferences.fontPrimary);

        // Plain collect pays immediately without an ad.
        dialogRef.findViewById(R.id.tv_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(dialog.getContext()).playSound(SoundManager.SOUND_ID_4);
                // Clears the stored timestamp, then stores reward plus total time as the pending
                // payout. Example: 500 and 100 give 600.
                GamePreferences.setTimestamp(0L);
                pendingReward = reward + GamePreferences.getTotalTime();
                GamePreferences.setInviteEnabled(false);
                HomeScreen.showInterstitial = true;
                // Message 22 is posted to HomeScreen; a null handler makes sendMessage throw,
                // which is caught and logged so the dialog still closes.
                try {
                    Message msg = new Message();
                    msg.what = 22;
                    HomeScreen.messageHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // cancel() closes the dialog; the non-cancelable setting only blocks the user's
                // own dismissal.
                dialog.cancel();
            }
        });

        dialogRef.findViewById(R.id.lin_collect2x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(dialog.getContext()).playSound(SoundManager.SOUND_ID_4);
                // Doubled before the ad is chosen or shown. Example: 500 and 100 give 1200.
                pendingReward = (reward + GamePreferences.getTotalTime()) * 2L;
                // The IronSource listener is set before the connectivity check, so it is in place
                // however the ad path turns out.
                IronSource.setRewardedVideoListener(IronSourceAds.rewardedVideoListener);
                if (GamePreferences.isNetworkConnected(activity)) {
                    // A confirmation dialog comes first; the ad is chosen only in its onDismissed
                    // callback.
                    FormatUtils.getInstance().showRewardDialog(activity, activity.getResources().getString(R.string.hsWatchAdDoubleReward), activity.getResources().getString(R.string.hsTitleDailyReward), new ActionCallback() {
                        @Override
                        public void onDismissed() {
                            // IronSource is tried first; its close handler sends message 22,
                            // and the dialog closes as the video starts so collect cannot pay
                            // again. The fallback ad's dismiss callback sends 22 and closes it.
                            if (IronSource.isRewardedVideoAvailable()) {
                                ScreenSize.rewardedVideoShowing = true;
                                GamePreferences.setTimestamp(0L);
                                IronSource.showRewardedVideo(AdPlacements.rewardedVideoPlacement);
                                dialog.cancel();
                            } else if (RewardAdManager.getInstance().getRewardedAd() != null) {
                                GamePreferences.setTimestamp(0L);
                                RewardAdManager.getInstance().showRewardedAd(activity, null, new ActionCallback() {
                                    @Override
                                    public void onDismissed() {
                                        try {
                                            Message msg = new Message();
                                            msg.what = 22;
                                            HomeScreen.messageHandler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        dialog.cancel();
                                    }
                                });

                            } else {
                                // With no ad from either source, a toast is shown and the popup
                                // stays open, so the user can still collect.
                                Toast.makeText(activity, activity.getResources().getString(R.string._TextVideonotavsavailable), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    // When offline, only a toast is shown and the popup stays open.
                    Toast.makeText(activity, activity.getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Skips showing when the activity is closing or the dialog is already up.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // Show without focus so the activity's system UI flags can be copied before the bars appear
            dialog.getWindow().setFlags(8, 8);
            dialog.show();
            // Copies the activity's current system UI flags onto the dialog while it cannot take
            // focus, then gives focus back.
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(8);
            // Runs the slide-in transition on the activity after the dialog is shown.
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }
}
