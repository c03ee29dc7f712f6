/*
 * Shows a scrolling list of either achievements or daily quests, chosen by an intent extra. Each
 * row shows its progress, its coin and diamond rewards and whether it has been claimed. onCreate
 * first decides whether a native ad row may appear; then initHeader sizes the title bar and close
 * button, and setupItems builds every row from parallel per-item arrays. A plain claim goes
 * through ClaimClickListener. A doubled claim stores the row in the pending fields, runs
 * showRewardedAd, and claimDoubled pays twice the reward once an ad has finished. All sizes come
 * from scaleSize, so the layout scales with screen width.
 */
package com.dorlario.okey;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import app.popup.LevelUpDialog;

import solvanix.ActionCallback;
import solvanix.NativeAdCallback;
import solvanix.RewardAdManager;

import league.LeagueManager;
import league.LeaguePrefs;

import notification.ToastNotifier;

import java.util.ArrayList;
import java.util.List;

import tg777.casino.R;

import utility.AdPlacements;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ScreenSize;
import utility.ScreenUtils;
import utility.SoundManager;

/**
 * Single-screen Activity whose fields hold the screen mode, the ad gating and the state of one
 * pending doubled claim, shared between click handlers and ad callbacks.
 */
public class AchievementClass extends Activity {
    /**
     * True for achievements and false for daily quests. It is read from the intent in onCreate
     * with true as the default, and markClaimed also uses it to choose which setters to call.
     */
    boolean isAchievements;
    /**
     * Starts true and is cleared in onCreate when no native ad is ready, sound is disabled or
     * there is no connection. It is only read while the list is built, so it must be settled
     * before setupItems runs.
     */
    boolean adsEnabled = true;
    /**
     * Set by the rewarded callback and checked on close, so the doubled reward is paid only if the
     * video granted a reward before it closed; it is reset at the start of each showRewardedAd.
     */
    boolean rewardGranted;
    /**
     * Views of the row whose doubled claim is in progress. They are overwritten on every 2x tap
     * and read later by claimDoubled to switch that row to the completed state.
     */
    TextView claimButton;
    TextView doubleClaimButton;
    TextView completeText;
    LinearLayout claim2xLayout;
    /**
     * Time of the last accepted claim tap, from SystemClock.elapsedRealtime. It is shared by the
     * 2x listener here and by ClaimClickListener, so both kinds of button obey one 1000 ms
     * debounce.
     */
    long lastClickTime = 0;
    /**
     * Reward and row index captured when a 2x tap starts; claimDoubled doubles them, so 5,000
     * coins and 5 diamonds pay out 10,000 and 10.
     */
    long pendingCoins = 0;
    int pendingIndex = 0;
    int pendingDiamonds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 only, an extra style is applied to the theme; it is done before super.onCreate
        // and setContentView so it is in place when the layout is inflated.
        if (Build.VERSION.SDK_INT == 26) {
            this.getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_achivements);
        hideSystemUi();
        isAchievements = getIntent().getBooleanExtra("isAchievements", true);
        // Either branch turns ad rows off. This must run before setupItems, which inserts an ad
        // row only while adsEnabled is still true.
        if (!FormatUtils.getInstance().adManager.isNativeAdReady())
            adsEnabled = false;
        else if (GamePreferences.isSoundDisabled() || !GamePreferences.isInternetAvailable(this))
            adsEnabled = false;
        // Header first, then rows; both read isAchievements, which is already set above.
        initHeader();
        setupItems(isAchievements);

    }

    /**
     * Sizes and labels the title bar for the current mode and wires the close button, with every
     * dimension passed through scaleSize.
     */
    private void initHeader()
    {
        TextView textQuest = findViewById(R.id.iv_daily_reward);
        textQuest.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(35));
        textQuest.setTypeface(GamePreferences.fontPrimary);
        textQuest.setText(getResources().getString(isAchievements ? R.string.hm_achievements : R.string.T_DailyQuest));
        ((LinearLayout.LayoutParams)findViewById(R.id.frm_top).getLayoutParams()).height = scaleSize(55);

        int closeSize = scaleSize(40);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(R.id.iv_ac_close).getLayoutParams();
        param.height = closeSize;
        param.width = closeSize;
        // Both margins are one eighth of the button size: with closeSize 80, the top and right
        // margins are each 80*5/40 = 10.
        param.topMargin = param.rightMargin = closeSize * 5 / 40;
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) findViewById(R.id.mScrollView).getLayoutParams();
        param2.topMargin = scaleSize(20);
        param2.bottomMargin = scaleSize(10);

        findViewById(R.id.iv_ac_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the click, then finishes with a slide-out transition, releases the shared
                // native ad through disposeAds and clears the stored last screen.
                // overridePendingTransition comes right after finish so that it applies to this
                // exit.
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
                finish();
                overridePendingTransition(0, R.anim.intoright);
                disposeAds();
                GamePreferences.setLastScreen(AchievementClass.this, null);
            }
        });
    }

    /**
     * Builds one row per entry of ac_Txt from parallel arrays: title, subtitle, coin reward,
     * diamond reward, progress percent and claimed flag, all indexed alike. Every array in a
     * branch must therefore keep the same length and order, which is 14 for achievements and 8 for
     * daily quests. The index i is stored as each row's button tag, and markClaimed later maps it
     * to a preference.
     */
    private void setupItems(boolean isAchievements)
    {
        // Joiner placed between the current count and the target in each subtitle; for a count of
        // 2 and a target of 3 the text is "(" + won + " 2" + txt_of + " 3)".
        String txt_of = getResources().getString(R.string.ac_of);

        String[] ac_Txt;
        String[] ac_TxtSub;
        long[] ac_Coin;
        long[] ac_Diamond;
        float[] progress ;
        boolean[] completed;
        if (isAchievements)
        {
            // Titles in display order; the subtitle, reward, progress and flag arrays below follow
            // this same order.
            ac_Txt = new String[]{getResources().getString(R.string.ac_txt_1), getResources().getString(R.string.ac_txt_2),
                    getResources().getString(R.string.ac_txt_3), getResources().getString(R.string.ac_txt_4),
                    getResources().getString(R.string.ac_txt_5), getResources().getString(R.string.ac_txt_6),
                    getResources().getString(R.string.ac_txt_7), getResources().getString(R.string.ac_txt_8),
                    getResources().getString(R.string.ac_txt_9), getResources().getString(R.string.ac_txt_10),
                    getResources().getString(R.string.ac_txt_11), getResources().getString(R.string.ac_txt_12),
                    getResources().getString(R.string.ac_txt_14), getResources().getString(R.string.ac_txt_13)

            };

            String txt_Won = getResources().getString(R.string.ac_won);
            ac_TxtSub = new String[]{getResources().getString(R.string.ac_txt_winAGame) + ".(" + txt_Won + " " + GamePreferences.getGamesCount() + txt_of + " 1)",
                    "(" + txt_Won + " " + GamePreferences.getAchievement2Wins() + txt_of + " 3)",
                    "(" + txt_Won + " " + GamePreferences.getAchievement3Wins() + txt_of + " 5)",
                    "(" + txt_Won + " " + GamePreferences.getAchievement4Wins() + txt_of + " 10)",
                    "(" + txt_Won + " " + GamePreferences.getAchievement5Wins() + txt_of + " 100)",
                    "(" + txt_Won + " " + GamePreferences.getAchievement6Wins() + txt_of + " 100)",
                    "(" + txt_Won + " " + GamePreferences.getZoneRank() + txt_of + " 100)",
                    "(" + txt_Won + " " + GamePreferences.getBonusCount() + txt_of + " 100)",
                    "(" + txt_Won + " " + GamePreferences.getAvatarIndex() + txt_of + " 100)",
                    "(" + getResources().getString(R.string.ac_Played) + " " + GamePreferences.getChipBonus() + txt_of + " 100)",
                    "( " + getResources().getString(R.string.ac_Watched) + " " + GamePreferences.getVideosWatched() + txt_of + " 100 )",
                    "(" + getResources().getString(R.string.ac_Completed) + " " + GamePreferences.getCoins() + txt_of + " 100)",
                    "(" + getResources().getString(R.string.ac_Completed) + " " + GamePreferences.getDealCount() + txt_of + " 100)",
                    "" + getResources().getString(R.string.ac_txt_removeAds),

            };
            // Coin reward per achievement, in the order of ac_Txt; the row at index 4 offers
            // 40,000 coins, or 80,000 through the doubled claim.
            ac_Coin = new long[]{
                    100, 3_000, 5_000, 10_000, 40_000,
                    50_000, 40_000, 50_000, 50_000, 10_000,
                    15_000, 20_000, 10_000, 5_000
            };
            ac_Diamond = new long[]{
                    1, 3, 5, 5, 5,
                    5, 5, 7, 7, 5,
                    5, 5, 5, 1
            };
            // Progress in percent, used by the progress bar and by the claim test below, where a
            // value of 100 or more makes a row claimable. The first four entries are scaled
            // against their targets: 2 wins of 3 gives 2/3f*100 ≈ 66.7, which the bar later
            // truncates to 66.
            progress = new float[]{
                    GamePreferences.getGamesCount() * 100, GamePreferences.getAchievement2Wins() / 3f * 100,
                    GamePreferences.getAchievement3Wins() / 5f * 100, GamePreferences.getAchievement4Wins() / 10f * 100, GamePreferences.getAchievement5Wins(),
                    GamePreferences.getAchievement6Wins(), GamePreferences.getZoneRank(), GamePreferences.getBonusCount(),
                    GamePreferences.getAvatarIndex(), GamePreferences.getChipBonus(), GamePreferences.getVideosWatched(),
                    GamePreferences.getCoins(), GamePreferences.getDealCount() , GamePreferences.getTableTier() * 100
            };
            // Claimed flags per row; a true flag shows the completed text and hides both claim
            // buttons whatever the progress.
            completed = new boolean[]{
                    GamePreferences.isRoundStarted(), GamePreferences.isAchievement2Done(), GamePreferences.isFriendsOnline(),
                    GamePreferences.isAchievement4Done(), GamePreferences.isDarkModeEnabled(), GamePreferences.isNightMode(),
                    GamePreferences.isAchievement7Done(), GamePreferences.isSoundEffectOn(), GamePreferences.isAutoSort(),
                    GamePreferences.isTableFlag(), GamePreferences.isAchievement11Done(), GamePreferences.isVipUnlocked(),
                    GamePreferences.isMusicEnabled(), GamePreferences.isAchievement14Done()
            };
        }
        else
        {
            ac_Txt = new String[]{getResources().getString(R.string.dq_txt_1),getResources().getString(R.string.dq_txt_2),getResources().getString(R.string.dq_txt_3),getResources().getString(R.string.dq_txt_4),
                    getResources().getString(R.string.dq_txt_5),getResources().getString(R.string.dq_txt_6),getResources().getString(R.string.dq_txt_7),getResources().getString(R.string.dq_txt_8)
            };

            // Daily quest rewards; the last entry, 2,500 coins and 1 diamond, belongs to the quest
            // that counts the other seven.
            ac_Coin = new long[]{
                    1_000, 1_000, 1_000, 1_500,
                    500, 500, 500, 2_500
            };
            ac_Diamond = new long[]{
                    1, 1, 1, 2,
                    1, 1, 1, 1
            };
            // The math is done on ints before widening to float, so partial progress is truncated:
            // 3 of 5 gives 300/5 = 60, and 2 of 3 gives 200/3 = 66. The last slot is a placeholder
            // that is filled in below.
            progress = new float[]{
                    (100 * GamePreferences.getDailyQuest1Count()) / 5, (100 * GamePreferences.getDailyQuest2Count()) / 3,
                    (100 * GamePreferences.getWinCount()) / 5, (100 * GamePreferences.getDailyQuest4Count()) / 3,
                    (100 * GamePreferences.getDailyQuest5Count()) / 5, (100 * GamePreferences.getRoundsPlayed()) / 5,
                    (100 * GamePreferences.getChipsCount()) / 5, 0
            };
            // The last quest counts how many of the other quests are finished
            int count = 0;
            // Only the first seven entries are scanned, and only an exact 100 counts as finished.
            for (int i = 0; i < progress.length - 1; i++)
            {
                if (progress[i] == 100)
                {
                    count++;
                }
            }
            // Share of finished quests: with 4 done, 4*100f/7 ≈ 57.14, and all 7 done gives
            // exactly 100.
            progress[progress.length - 1] = ((count * 100f) / (progress.length - 1));

            // When the league named mr_league is active, the counting quest is at 100 or more and
            // the GamePreferences tutorial flag is still false, the flag is set and task 5 of the
            // current league tasks gains one point. Because the flag is set first, this block does
            // not repeat while it stays set.
            String leagueName = LeaguePrefs.getInstance().getLeague();
            if (leagueName.equalsIgnoreCase("mr_league") &&
                    progress[progress.length - 1] >= 100
                    && !GamePreferences.isTutorialDone()) {

                GamePreferences.setTutorialDone(true);
                List<LeagueManager.LeagueTask> currentTasks = LeagueManager.getInstance().getCurrentTasks();
                // A toast naming the task appears only when addProgress returns true; the title is
                // read from a fresh getCurrentTasks call and prefixed with "l-".
                if (currentTasks.get(5).addProgress(1)) {
                    ArrayList<String> texts = new ArrayList<>();
                    List<LeagueManager.LeagueTask> currentTasks2 = LeagueManager.getInstance().getCurrentTasks();
                    texts.add("l-" + currentTasks2.get(5).getTitle());
                    new ToastNotifier(this, null, texts);
                }
            }

            String txt_Won = getResources().getString(R.string.ac_won);
            // The last subtitle reuses count from the loop above, so its text matches the counting
            // quest's progress bar.
            ac_TxtSub = new String[]{
                    "(" + txt_Won + " " + GamePreferences.getDailyQuest1Count() + txt_of + " 5)",
                    "(" + txt_Won + " " + GamePreferences.getDailyQuest2Count() + txt_of + " 3)",
                    "(" + txt_Won + " " + GamePreferences.getWinCount() + txt_of + " 5)",
                    "(" + txt_Won + " " + GamePreferences.getDailyQuest4Count()  + txt_of + " 3)",
                    "(" + getResources().getString(R.string.ac_Played)  + " " + GamePreferences.getDailyQuest5Count()  + txt_of + " 5)",
                    "(" + getResources().getString(R.string.ac_Completed)  + " " + GamePreferences.getRoundsPlayed() + txt_of + " 5)",
                    "(" + getResources().getString(R.string.ac_Completed)  + " " + GamePreferences.getChipsCount() + txt_of + " 5)",
                    "(" + getResources().getString(R.string.ac_Completed)  + " " + count + txt_of + " 7)",

            };

            // Claimed flags for the eight daily quests, in the same order as the titles.
            completed = new boolean[]{
                    GamePreferences.isDailyQuest1Done(), GamePreferences.isDailyQuest2Done(), GamePreferences.isRatingShown(),
                    GamePreferences.isDailyQuest4Done(), GamePreferences.isDailyQuest5Done(), GamePreferences.isVibrationEnabled(),
                    GamePreferences.isNotificationOn(), GamePreferences.isDailyQuest8Done()
            };
        }

        // Rows are appended to this container in order. In the code shown, setupItems runs only
        // once, from onCreate, so the container is not cleared first.
        LinearLayout llScrollView =  findViewById(R.id.llScrollView);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        for (int i = 0; i < ac_Txt.length; i++) {
            // With ads on, one ad row is added before the second item, so it sits between rows 0
            // and 1; with ads off, no ad row exists.
            if(i == 1 && adsEnabled)
            {
                View itemView;
                FrameLayout adFrame;
                NativeAdView nativeAdView;
                itemView = inflater.inflate(R.layout.item_achivements_ads, null, false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.findViewById(R.id.mainOuterFrame).getLayoutParams();
                // Height and width are set in one expression: the height is scaleSize(60) and the
                // width keeps the 659:60 row ratio, so a height of 120 gives a width of 1318.
                params.width = (params.height = scaleSize(60)) * 659 / 60;
                params.setMargins(scaleSize(3), scaleSize(3), scaleSize(3), scaleSize(9));
                // The ad holder is shown and its inner frame hidden until an ad is bound.
                itemView.findViewById(R.id.frm_nativeAd).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ad_frame).setVisibility(View.GONE);
                adFrame = (FrameLayout) itemView.findViewById(R.id.frm_nativeAd);
                nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.nativead_small_template_recycler, null);
                // The row is added to the list below whether or not this callback has run yet. A
                // null ad leaves the template in place with frm_main hidden, so the slot stays but
                // shows no content. A real ad is populated first and then replaces anything
                // already in the frame.
                FormatUtils.getInstance().adManager.loadNativeAd(new NativeAdCallback() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        if (ad == null) {
                            nativeAdView.findViewById(R.id.frm_main).setVisibility(View.GONE);
                            adFrame.addView(nativeAdView);
                        } else {
                            populateNativeAd(ad, nativeAdView);
                            adFrame.removeAllViews();
                            adFrame.addView(nativeAdView);
                        }
                    }
                });
                llScrollView.addView(itemView);
            }

            View detailView;
            LinearLayout lin_claim2x;
            TextView textComplete;
            TextView btnClaim;
            ProgressBar progressBar;
            detailView = inflater.inflate(R.layout.item_achivements, null, false);
            btnClaim = detailView.findViewById(R.id.btnClaim);
            textComplete = detailView.findViewById(R.id.textComplete);
            lin_claim2x = detailView.findViewById(R.id.lin_claim2x);
            progressBar = detailView.findViewById(R.id.progressBar);

            // Every size below is a design value scaled with scaleSize, and ratios such as 659/60
            // keep the shape: a main height of 120 gives a width of 1318 and a top margin of 20.
            int main_Height = scaleSize(60);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) (detailView.findViewById(R.id.mainOuterFrame)).getLayoutParams();
            param.width = main_Height * 659 / 60;
            param.height = main_Height;
            param.topMargin = main_Height * 10 / 60;

            int cup_Size = scaleSize(50);
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) detailView.findViewById(R.id.ivCup).getLayoutParams();
            // The cup keeps a 62:50 ratio; with cup_Size 100, the width is 124 and the left margin
            // 20.
            param2.width = cup_Size * 62 / 50;
            param2.height = cup_Size;
            param2.leftMargin = cup_Size * 10 / 50;

            TextView tvTitle = detailView.findViewById(R.id.tvTitle);
            tvTitle.setTypeface(GamePreferences.fontPrimary);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(13));
            tvTitle.setText(ac_Txt[i].toUpperCase());
            TextView tvDescription = detailView.findViewById(R.id.tvDescription);
            tvDescription.setTypeface(GamePreferences.fontPrimary);
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(11));
            tvDescription.setText(ac_TxtSub[i]);

            int prog_Size = scaleSize(15);
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            // The bar keeps a 200:15 ratio; a prog_Size of 30 gives 400 by 30, with a top margin
            // of 10.
            param3.width = prog_Size * 200 / 15;
            param3.height = prog_Size;
            param3.topMargin = prog_Size * 5 / 15;

            // The bar takes an int, so a fractional percent is truncated (66.67 shows as 66); the
            // float is kept for the claimable test below.
            float progressPercentage = progress[i];
            Log.d("Quest", "setItemLayout: "+progressPercentage);
            progressBar.setProgress((int) progressPercentage);

            int lin_COin_Size = scaleSize(45);
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams) detailView.findViewById(R.id.lin_Coin).getLayoutParams();
            // The coin block keeps a 51:45 ratio; a size of 90 gives a width of 102 and a right
            // margin of 10.
            param4.width = lin_COin_Size * 51 / 45;
            param4.height = lin_COin_Size;
            param4.rightMargin = lin_COin_Size * 5 / 45;

            int ivCoin_Size = scaleSize(15);
            LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams) detailView.findViewById(R.id.iv_Coin).getLayoutParams();
            param6.height = ivCoin_Size;
            param6.width = ivCoin_Size;
            param6.bottomMargin = ivCoin_Size * 4 / 15;

            TextView tvCoin = detailView.findViewById(R.id.tv_Coin);
            tvCoin.setTypeface(GamePreferences.fontPrimary);
            tvCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(12));
            // Rewards are formatted by FormatUtils.formatNumber with its first argument set to
            // false.
            tvCoin.setText(FormatUtils.formatNumber(false, ac_Coin[i]));

            int lin_diamond_Size = scaleSize(45);
            LinearLayout.LayoutParams param7 = (LinearLayout.LayoutParams) detailView.findViewById(R.id.lin_diam).getLayoutParams();
            param7.width = lin_diamond_Size * 51 / 45;
            param7.height = lin_diamond_Size;
            param7.rightMargin = lin_diamond_Size * 10 / 45;
            int iv_diam_Size = scaleSize(15);
            LinearLayout.LayoutParams param8 = (LinearLayout.LayoutParams) detailView.findViewById(R.id.iv_diam).getLayoutParams();
            param8.width = iv_diam_Size * 18 / 15;
            param8.height = iv_diam_Size;
            param8.bottomMargin = iv_diam_Size * 4 / 15;

            TextView tvDiam = detailView.findViewById(R.id.tv_diam);
            tvDiam.setTypeface(GamePreferences.fontPrimary);
            tvDiam.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(12));
            tvDiam.setText(FormatUtils.formatNumber(false, ac_Diamond[i]));

            int complete_Width = scaleSize(40);
            LinearLayout.LayoutParams param9 = (LinearLayout.LayoutParams) detailView.findViewById(R.id.textComplete).getLayoutParams();
            param9.height = complete_Width;
            param9.width = complete_Width * 218 / 40;
            param9.rightMargin = complete_Width * 10 / 40;

            textComplete.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(22));
            textComplete.setTypeface(GamePreferences.fontPrimary);

            int claim_Width = scaleSize(40);
            // btnClaim and lin_claim2x are given the same LayoutParams object. Both therefore
            // share size and margins, and a later change to one changes the other.
            LinearLayout.LayoutParams param10 = (LinearLayout.LayoutParams) btnClaim.getLayoutParams();
            param10.height = claim_Width;
            param10.width = claim_Width * 104 / 40;
            param10.rightMargin = claim_Width * 10 / 40;
            lin_claim2x.setLayoutParams(param10);
            // The row index is stored as a tag on both buttons; each click handler reads it back
            // with v.getTag to pick the reward and the preference to mark.
            lin_claim2x.setTag(i);

            int img_Width = scaleSize(18);
            LinearLayout.LayoutParams param11 = (LinearLayout.LayoutParams)  detailView.findViewById(R.id.iv_watch).getLayoutParams();
            param11.width = img_Width * 25 / 18;
            param11.height = img_Width;
            param11.rightMargin = img_Width * 3 / 18;
            param11.bottomMargin = img_Width * 2 / 18;

            TextView btnClaim2X;
            btnClaim2X = detailView.findViewById(R.id.btnClaim2X);
            btnClaim2X.setTypeface(GamePreferences.fontPrimary);
            btnClaim2X.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(14));

            btnClaim.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(14));
            btnClaim.setTypeface(GamePreferences.fontPrimary);
            btnClaim.setTag(i);

            // Claimed wins over progress. An unclaimed row at 100 percent or more gets an enabled
            // green Claim button and a blue 2x button. Anything below 100 shows the running text,
            // with both buttons hidden.
            if (completed[i]) {
                btnClaim.setVisibility(View.GONE);
                lin_claim2x.setVisibility(View.GONE);
                textComplete.setVisibility(View.VISIBLE);
                textComplete.setText(getResources().getString(R.string._TextComplete));
            } else if (progressPercentage >= 100) {
                btnClaim.setEnabled(true);
                lin_claim2x.setEnabled(true);
                btnClaim.setText(getResources().getString(R.string.txt_Claim));
                btnClaim2X.setText(getResources().getString(R.string.txt_Claim2x));
                btnClaim.setBackgroundResource(R.drawable.btn_green);
                lin_claim2x.setBackgroundResource(R.drawable.btn_blue);
            } else {
                btnClaim.setVisibility(View.GONE);
                lin_claim2x.setVisibility(View.GONE);
                textComplete.setVisibility(View.VISIBLE);
                textComplete.setText(getResources().getString(R.string._TextRunning));
            }

            // Effectively final copies for capture by the anonymous listener below; they refer to
            // the same arrays as ac_Coin and ac_Diamond.
            final long[] coins = ac_Coin;
            final long[] diamonds = ac_Diamond;
            TextView finalTextComplete = textComplete;
            // The 2x path only records the row and its rewards in the activity fields and then
            // opens the ad flow; nothing is marked claimed until the collect button in
            // claimDoubled is tapped. A tap within 1000 ms of the last accepted tap on any claim
            // button is ignored.
            lin_claim2x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long now = SystemClock.elapsedRealtime();

                    if (now - lastClickTime < 1000) return;
                    lastClickTime = SystemClock.elapsedRealtime();

                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_CLICK);

                    pendingIndex = (int) v.getTag();
                    pendingCoins = coins[pendingIndex];
                    pendingDiamonds = (int) diamonds[pendingIndex];
                    claimButton = btnClaim;
                    doubleClaimButton = btnClaim2X;
                    claim2xLayout = lin_claim2x;
                    completeText = finalTextComplete;
                    showRewardedAd();
                }
            });

            // Plain claims use the same row views and reward arrays, handed to ClaimClickListener.
            btnClaim.setOnClickListener(new ClaimClickListener(this, btnClaim, lin_claim2x, finalTextComplete, ac_Coin, ac_Diamond, isAchievements));

            llScrollView.addView(detailView);
        }
    }

    /**
     * Maps a row index to its claimed setter in GamePreferences for the given mode: indexes 0 to
     * 13 for achievements and 0 to 7 for daily quests, while any other index does nothing. It is
     * called by the collect buttons of both claim paths, never when a reward dialog first opens.
     */
    final void markClaimed(boolean isAchievements, int index) {
        Log.d("Achievements", "setClaimedData: " + isAchievements + " " + index);
        if (isAchievements) {
            switch (index) {
                case 0: GamePreferences.setAchievement1Claimed(true); break;
                case 1: GamePreferences.setAchievement2Claimed(true); break;
                case 2: GamePreferences.setAchievement3Claimed(true); break;
                case 3: GamePreferences.setAchievement4Claimed(true); break;
                case 4: GamePreferences.setAchievement5Claimed(true); break;
                case 5: GamePreferences.setAchievement6Claimed(true); break;
                case 6: GamePreferences.setAchievement7Claimed(true); break;
                case 7: GamePreferences.setAchievement8Claimed(true); break;
                case 8: GamePreferences.setAchievement9Claimed(true); break;
                case 9: GamePreferences.setAchievement10Claimed(true); break;
                case 10: GamePreferences.setAchievement11Claimed(true); break;
                case 11: GamePreferences.setAchievement12Claimed(true); break;
                case 12: GamePreferences.setAchievement13Claimed(true); break;
                case 13: GamePreferences.setAchievement14Claimed(true); break;
            }
        } else {
            switch (index) {
                case 0: GamePreferences.setDailyQuest1Claimed(true); break;
                case 1: GamePreferences.setDailyQuest2Claimed(true); break;
                case 2: GamePreferences.setDailyQuest3Claimed(true); break;
                case 3: GamePreferences.setDailyQuest4Claimed(true); break;
                case 4: GamePreferences.setDailyQuest5Claimed(true); break;
                case 5: GamePreferences.setDailyQuest6Claimed(true); break;
                case 6: GamePreferences.setDailyQuest7Claimed(true); break;
                case 7: GamePreferences.setDailyQuest8Claimed(true); break;
            }
        }
    }

    /**
     * Releases the shared native ad manager; it is called from the close button.
     */
    private void disposeAds() {
        FormatUtils.getInstance().adManager.release();
    }

    /**
     * Registers an IronSource rewarded listener. If the device is online, it then shows a confirm
     * dialog whose dismissal starts an IronSource video or falls back to RewardAdManager. Offline,
     * it only shows a toast. The pending fields must already be set, because claimDoubled reads
     * them.
     */
    private void showRewardedAd() {
        rewardGranted = false;
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                // ScreenSize.adShowing stays true while a video is open and is cleared on close or
                // on a failed show.
                ScreenSize.adShowing = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                ScreenSize.adShowing = false;
                // Doubling happens only after close, and only if the rewarded callback fired
                // first; closing the video early pays nothing.
                if (rewardGranted) {
                    claimDoubled();
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAdEnded() {
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                rewardGranted = true;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                ScreenSize.adShowing = false;
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
            }
        });

        if (GamePreferences.isInternetAvailable(this)) {
            FormatUtils.getInstance().showRewardDialog(this, getResources().getString(R.string.hsWatchAdDoubleReward),
                    isAchievements? getResources().getString(R.string.hsTitleAchievment):getResources().getString(R.string.hsTitleQUEST), new ActionCallback() {
                @Override
                public void onDismissed() {
                    // IronSource is tried first. If it has no video, RewardAdManager is asked, and
                    // its dismissal pays the doubled reward directly, without the rewardGranted
                    // check. A false return from it means no ad was shown, and a toast says so.
                    if (IronSource.isRewardedVideoAvailable()) {
                        ScreenSize.adShowing = true;
                        IronSource.showRewardedVideo(AdPlacements.REWARDED_PLACEMENT);
                    } else {
                        if (!RewardAdManager.getInstance().showRewardedAd(AchievementClass.this, null, new ActionCallback() {
                            @Override
                            public void onDismissed() {
                                claimDoubled();
                            }
                        })) {
                            Toast.makeText(AchievementClass.this, getResources().getString(R.string._TextVideonotavsavailable), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(AchievementClass.this, getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the reward dialog with twice the pending coins and diamonds, posted through
     * runOnUiThread because it builds a dialog and touches views and can be reached from ad
     * callbacks. Tapping collect marks the pending row claimed and switches it to the completed
     * state. It then adds the doubled coins through getThresholdScore and updateLeagueScore and
     * the doubled diamonds through getLimit and setLimit, and finally dismisses the dialog.
     */
    void claimDoubled() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LevelUpDialog dialog_Hand = new LevelUpDialog(AchievementClass.this, LevelUpDialog.TYPE_CHEST_COIN, pendingCoins * 2, pendingDiamonds * 2);
                dialog_Hand.getCollectButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_COLLECT);
                        markClaimed(isAchievements, pendingIndex);
                        claimButton.setVisibility(View.GONE);
                        claim2xLayout.setVisibility(View.GONE);
                        completeText.setVisibility(View.VISIBLE);
                        completeText.setText(getResources().getString(R.string._TextComplete));
                        GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() +pendingCoins * 2);
                        GamePreferences.setLimit((GamePreferences.getLimit() + (pendingDiamonds * 2)));
                        dialog_Hand.dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * Sizes the template to match a list row, binds each asset view and fills the ones the ad
     * provides, hiding the icon, rating and call to action when the ad has none. It then registers
     * the ad and swaps the loading spinner for the ad frame.
     */
    private void
    populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        int size = scaleSize(60);
        // Same 659:60 ratio as the list rows, so the ad row lines up with them; a size of 120
        // gives 1318 by 120.
        adView.setLayoutParams(new ViewGroup.LayoutParams(size * 659 / 60, size));

        size = scaleSize(60);
        adView.findViewById(R.id.native_ad_view).getLayoutParams().height = size;
        adView.findViewById(R.id.native_ad_view).getLayoutParams().width = size * 659 / 60;
        size = scaleSize(10);
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.ad_frame).getLayoutParams())).leftMargin = ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.ad_frame).getLayoutParams())).rightMargin = size;

        size = scaleSize(3);
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.icon).getLayoutParams())).setMargins(size, size, size, size);
        size = scaleSize(3);
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.content).getLayoutParams())).setMargins(size, size, size, size);
        ((TextView)  adView.findViewById(R.id.primary)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(12));
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.rating_bar).getLayoutParams())).topMargin = scaleSize(1);


        size = scaleSize(20);
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.ad_notification_view).getLayoutParams())).height = size;
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.ad_notification_view).getLayoutParams())).width = size * 28 / 20;
        ((TextView) (adView.findViewById(R.id.ad_notification_view))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(11));
        ((TextView)  adView.findViewById(R.id.secondary)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(11));
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.secondary).getLayoutParams())).leftMargin = scaleSize(12);
        ((TextView)  adView.findViewById(R.id.cta)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(18));
        size = scaleSize(15);
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.cta).getLayoutParams())).rightMargin = size;
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.cta).getLayoutParams())).topMargin = scaleSize(2);
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.cta).getLayoutParams())).bottomMargin = scaleSize(5);
        ((ConstraintLayout.LayoutParams) (adView.findViewById(R.id.cta).getLayoutParams())).leftMargin = scaleSize(10);


        adView.setIconView(adView.findViewById(R.id.icon));
        adView.setHeadlineView(adView.findViewById(R.id.primary));
        adView.setStarRatingView(adView.findViewById(R.id.rating_bar));
        adView.setStoreView(adView.findViewById(R.id.secondary));
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        // Headline and store text are set only when present; unlike the icon, rating and call to
        // action, their views stay visible when the ad lacks them.
        if (adView.getHeadlineView() != null && nativeAd.getHeadline() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (adView.getStoreView() != null && nativeAd.getStore() != null) {
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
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

        // Called after every asset view has been assigned and filled, which is the order the
        // Google Mobile Ads native API expects.
        adView.setNativeAd(nativeAd);
        // The spinner is hidden and the ad frame shown only once the ad is bound.
        adView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        adView.findViewById(R.id.ad_frame).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Asks the runtime for a garbage collection before normal teardown; the runtime is free to
        // ignore the request.
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // IronSource is told about pause and resume so it follows this activity's lifecycle.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // Records this screen as the current activity and reapplies the saved language each time
        // the screen comes back to the foreground.
        ScreenSize.currentActivity = this;

        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Converts a design size to pixels in proportion to screen width: screenWidth * size /
     * getScale. Multiplying first keeps precision until one final integer division; with a 1600 px
     * screen and a scale of 800, scaleSize(40) is 80.
     */
    int scaleSize(int size) {
        int maxDim = ScreenSize.screenWidth;
        return maxDim * size / ScreenUtils.getScale();
    }

    /**
     * Applies the full-screen flag set to the decor view and reapplies it whenever a visibility
     * change reports bit value 4 cleared. On API 28 and up, the window is also kept out of display
     * cutouts.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Immersive sticky full screen
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & 4) == 0) {
                        decorView.setSystemUiVisibility(5894);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                        }
                    }
                }
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Reapplies the same flags and cutout mode each time the window gains focus.
        if (Build.VERSION.SDK_INT >= 19 && z) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

}
