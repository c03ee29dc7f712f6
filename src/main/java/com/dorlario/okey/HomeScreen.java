/*
 * Runs the main menu. onCreate wires up ads, sign-in and a daily reminder, builds a stack of coin
 * images and a horizontal room list from the league's prize tiers, then may open the daily bonus.
 * Other screens post codes to the static main-thread handler, and onMessage turns each into a
 * balance refresh, a reward payout, a popup or a recreate; onDestroy clears the handler. onResume
 * reads and resets static flags to choose the popup or interstitial that follows a return, and
 * button handlers open other screens or swap the boot panel and room list with alpha fades.
 */
package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ads.IronSourceAds;
import app.popup.DailyBonusDialog;
import app.popup.LanguageDialog;
import app.popup.LeagueUpPopup;
import app.popup.OutOfCoinsDialog;
import app.popup.RemoveAdsPopup;
import app.popup.WhatsAppSharePopup;
import app.popup2.MoreGamesPopup;
import league.LeagueConfig;
import popup.AlertPopup;
import solvanix.ActionCallback;
import solvanix.GoogleSignInHelper;
import solvanix.NativeAdLoader;
import solvanix.RewardAdManager;
import tg777.casino.R;
import utility.AdPlacements;
import utility.FormatUtils;
import utility.GameNotification;
import utility.GamePreferences;
import utility.ScreenSize;

/**
 * The hub: shows the balance, the rooms with their boot values, and opens every other screen.
 * Other screens ask it to refresh or open something through messageHandler.
 */
public class HomeScreen extends Activity {
    // What the other screens send to messageHandler.
    static final int MSG_FREE_COINS_VIDEO = 2;
    static final int MSG_BEST_SCORE = 5;
    static final int MSG_REWARD_COLLECTED = 22;
    static final int MSG_LANGUAGE_CHANGED = 33;
    static final int MSG_FIRST_PROFILE_SAVED = 34;

    /**
     * Static so other screens can post to this screen; it is null before onCreate and after
     * onDestroy, so senders must test it first.
     */
    public static Handler messageHandler;
    /**
     * One-shot flags that onResume and onMessage read and reset, so each acts at most once per
     * time it is set.
     */
    public static boolean showAdOnResume, showInterstitial, rewardPending, returnedFromAd;
    public static long pendingReward;
    public static final int requestCodeSignIn = 9001;

    // Targets of the achievements and daily quests, as their lists show them.
    public static int unlockGoal = 3, seatGoal = 5, bonusGoal = 10, rankGoal = 100, friendGoal = 100,
            levelGoal = 100, groupGoal = 100, dealerGoal = 100, vipGoal = 100, tournamentGoal = 100,
            handGoal = 1, tierGoal = 5;

    long lastClickTime;
    boolean transitioning, animating;
    View header;
    View[] roomCards;
    FrameLayout selectedRoomFrame;
    ImageView flyingImage;
    final List<String> pendingItems = new ArrayList<>();
    GoogleSignInHelper signInHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home);
        // The static ScreenSize references point at this screen from here on; onResume sets them
        // again, so after a return from another screen they point back here.
        ScreenSize.context = getApplicationContext();
        ScreenSize.currentActivity = this;
        ScreenSize.activity = this;
        IronSourceAds.initIronSource(getApplicationContext(), this);
        FormatUtils.getInstance().adManager = new NativeAdLoader(this);
        signInHelper = new GoogleSignInHelper(this);
        scheduleReminder();

        header = findViewById(R.id.lin_header);
        FrameLayout stack = findViewById(R.id.frm_roomCards);
        // Nine overlapping 40 dp coin images, each shifted 12 dp right of the previous one, so the
        // stack spans 8 times 12 plus 40, which is 136 dp.
        roomCards = new View[9];
        for (int i = 0; i < roomCards.length; i++) {
            ImageView card = new ImageView(this);
            card.setImageResource(R.drawable.coin);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(40), dp(40));
            lp.leftMargin = i * dp(12);
            stack.addView(card, lp);
            roomCards[i] = card;
        }
        RecyclerView rooms = findViewById(R.id.gridview_rooms);
        rooms.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rooms.setAdapter(new RoomAdapter(this));

        // Runs on the main looper, so onMessage may touch views whichever thread posts the
        // message.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg.what);
            }
        };
        refreshBalance();

        Calendar today = Calendar.getInstance();
        // Opens the bonus when any of the three stored values differs from today's day of month,
        // month (Calendar counts from 0) or year; a stored day 5 against today's 6 opens it, and
        // when all three match it stays closed.
        if (GamePreferences.getDayOfYearSaved() != today.get(Calendar.DAY_OF_MONTH)
                || GamePreferences.getCurrentCoins() != today.get(Calendar.MONTH)
                || GamePreferences.getDelay() != today.get(Calendar.YEAR)) {
            openDailyBonus(null);
        }
    }

    /**
     * Handles one code; unmatched codes, including MSG_BEST_SCORE while signed out, fall to the
     * last branch and only refresh the balance.
     */
    void onMessage(int what) {
        if (what == MSG_FREE_COINS_VIDEO) {
            // The video pays the out-of-coins amount through MSG_REWARD_COLLECTED and locks the
            // free coins for thirty minutes, as the store's free tile does.
            DailyBonusDialog.pendingReward = LeagueConfig.getInstance().getScoreLevels()[0];
            // The lock time is stored before either ad path starts, whether or not a video then
            // shows.
            GamePreferences.setLastPlayer(FormatUtils.futureTimestamp());
            // IronSource is tried first; only when it has no video ready does the fallback
            // manager's dismissal callback run the payout step directly.
            if (IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo(AdPlacements.homeReward);
            } else {
                RewardAdManager.getInstance().showRewardedAd(this, AdPlacements.homeReward, new ActionCallback() {
                    @Override
                    public void onDismissed() {
                        onMessage(MSG_REWARD_COLLECTED);
                    }
                });
            }
        } else if (what == MSG_REWARD_COLLECTED) {
            // Adds the stored reward to the coin balance, then zeroes it so a second
            // MSG_REWARD_COLLECTED adds nothing; 500 pending pays 500 once.
            GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + DailyBonusDialog.pendingReward);
            DailyBonusDialog.pendingReward = 0;
            refreshBalance();
            // The flag is cleared before the ad, so the ad plays once per time it is set.
            if (showInterstitial) {
                showInterstitial = false;
                GamePreferences.showAdWithOptions(this, false, true);
            }
        } else if (what == MSG_FIRST_PROFILE_SAVED) {
            new LeagueUpPopup(this);
        } else if (what == MSG_LANGUAGE_CHANGED) {
            // Recreating loads the layout and strings again.
            recreate();
        } else if (what == MSG_BEST_SCORE && signInHelper.isSignedIn()) {
            signInHelper.submitChipsScore();
        } else {
            // Best score, profile, coins converted, league up, out-of-coins closed, interstitial.
            refreshBalance();
        }
    }

    /**
     * Reads coins, diamonds and name from preferences on every call, so the header shows whatever
     * was last stored.
     */
    void refreshBalance() {
        ((TextView) findViewById(R.id.tv_home_coins)).setText(FormatUtils.formatNumber(false, GamePreferences.getThresholdScore()));
        ((TextView) findViewById(R.id.tv_home_diamonds)).setText(String.valueOf(GamePreferences.getDiamonds()));
        ((TextView) findViewById(R.id.tv_home_name)).setText(GamePreferences.getUserName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenSize.currentActivity = this;
        ScreenSize.activity = this;
        transitioning = false;
        refreshBalance();
        // Back from a game: short of coins the coin offers open, otherwise league progress is
        // shown and an interstitial plays.
        if (rewardPending) {
            rewardPending = false;
            // With rewardPending true and returnedFromAd false, the league popup opens and
            // showAdOnResume is set; the check below consumes it in this same call, so both the
            // popup and the interstitial follow.
            if (returnedFromAd) {
                returnedFromAd = false;
                new OutOfCoinsDialog(this, false, true);
            } else {
                new LeagueUpPopup(this);
                showAdOnResume = true;
            }
        }
        if (showAdOnResume) {
            showAdOnResume = false;
            GamePreferences.showAdWithOptions(this, false, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeSignIn) {
            // Back from the WhatsApp share: the amount the share popup offered is paid.
            GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + LeagueConfig.getInstance().getLimit());
            refreshBalance();
        } else if (requestCode == 1000 || requestCode == 1004) {
            signInHelper.onActivityResult(data, requestCode);
        }
    }

    /** The daily reminder (GameNotification posts it while no game runs). */
    void scheduleReminder() {
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        // The intent and request code 0 are the same each time, so setting the alarm again
        // replaces the earlier one instead of adding a second. It first fires a day after this
        // call, then about daily and inexactly, waking the device.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, GameNotification.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder);
    }

    /** Signs in on request, then shows the leaderboard. */
    public void openLeaderboard(View view) {
        // When signed out, this call only starts sign-in and does not show the leaderboard itself.
        if (signInHelper.isSignedIn()) signInHelper.showLeaderboard(signInHelper.getSignedInAccount());
        else signInHelper.signIn(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped and the static reference is cleared, so the handler no
        // longer holds this destroyed screen.
        if (messageHandler != null) messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the boot panel; only from the room list does it ask to exit.
        if (findViewById(R.id.frm_boot).getVisibility() == View.VISIBLE) {
            showRooms(null);
            return;
        }
        new AlertPopup(this, getString(R.string.hm_ExitTitle), getString(R.string.hm_ExitMessage))
                .setLeftButton(getString(R.string.hm_Cancel), new AlertPopup.ButtonAction() {
                    @Override
                    public void perform(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setRightButton(getString(R.string.hm_Exit), new AlertPopup.ButtonAction() {
                    @Override
                    public void perform(View view, Dialog dialog) {
                        dialog.dismiss();
                        // finishAffinity closes this screen and every screen below it in the task
                        // with the same affinity.
                        finishAffinity();
                    }
                });
    }

    /** Back from the boot panel to the room list (the iv_home_room button). */
    public void showRooms(View view) {
        // Returns at once when the boot panel is already hidden, so a second call does nothing.
        if (findViewById(R.id.frm_boot).getVisibility() != View.VISIBLE) return;
        // The boot panel fades out and becomes GONE at the end, while the room list and header
        // fade in over the same 250 ms.
        fadeView(findViewById(R.id.frm_boot), 1, 0, 250);
        fadeView(findViewById(R.id.gridview_rooms), 0, 1, 250);
        fadeView(header, 0, 1, 250);
        ((ImageView) findViewById(R.id.iv_home_room)).setImageResource(R.drawable.click_hm_room);
        // Either view may still be null, and the null checks skip it.
        if (flyingImage != null) flyingImage.setVisibility(View.GONE);
        if (selectedRoomFrame != null) selectedRoomFrame.setVisibility(View.VISIBLE);
        animating = false;
    }

    /** Starts the single-player table with the chosen boot value. */
    public void startGame(View view) {
        // The stake is set from the current boot value before the table is launched.
        ScreenSize.setStake(ScreenSize.bootValue);
        startActivity(new Intent(this, Playing.class));
        overridePendingTransition(R.anim.outfromleft, R.anim.out_updownanim);
    }

    /** Opens a screen; the flags are the store's coin-tab and show-ads extras. */
    void openScreen(Class<?> screen, boolean isCoinsStore, boolean showAds) {
        // Every caller here passes true then false, so the opened screens see IsCoinsStore true
        // and showads false.
        startActivity(new Intent(this, screen).putExtra("IsCoinsStore", isCoinsStore).putExtra("showads", showAds));
        overridePendingTransition(R.anim.outfromleft, R.anim.out_updownanim);
    }

    /** The items the out-of-coins dialog would offer: those owned, or all when buying. */
    void refreshItems(boolean buying) {
        // With keys a (count 2) and b (count 0), buying false keeps [a] and buying true gives [a,
        // b].
        pendingItems.clear();
        for (String key : ScreenSize.itemKeys)
            if (buying || GamePreferences.getIntByKey(key) > 0) pendingItems.add(key);
    }

    public void openMultiplayer(View view) { openScreen(Multiplayer.class, true, false); }
    public void openMinigames(View view) { openScreen(Minigames.class, true, false); }
    public void openStore(View view) { openScreen(SuperMarket.class, true, false); }
    public void openSpinner(View view) { openScreen(Spinner.class, true, false); }
    public void openGiftStore(View view) { openScreen(GiftStore.class, true, false); }
    public void openSpecialOffer(View view) { openScreen(SpecialOffer.class, true, false); }
    public void openProfile(View view) { openScreen(EditProfile.class, true, false); }
    public void openSettings(View view) { openScreen(HomeScreenSetting.class, true, false); }
    public void openLeagues(View view) { openScreen(Level_Leagues.class, true, false); }
    public void openLanguage(View view) { new LanguageDialog(this); }
    public void openShare(View view) { new WhatsAppSharePopup(this); }
    public void openMoreGames(View view) { new MoreGamesPopup(this, false); }
    public void openRemoveAds(View view) { new RemoveAdsPopup(this); }
    public void openDailyBonus(View view) { new DailyBonusDialog(this, GamePreferences.getAttempts()); }

    public void openAchievements(View view) {
        // isAchievements is true for a null view or any view except btn_quests, so only the quests
        // button passes false.
        startActivity(new Intent(this, AchievementClass.class).putExtra("isAchievements", view == null || view.getId() != R.id.btn_quests));
    }

    void fadeView(final View view, float from, final float to, int duration) {
        // Made visible first so a fade-in can be seen; only a fade to 0 ends in GONE, so faded-out
        // views stop taking touches and layout space.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        anim.setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (to == 0) view.setVisibility(View.GONE);
            }
        });
        anim.start();
    }

    int dp(int value) {
        // Converts dp to whole pixels by truncation; at density 2.75, 12 dp becomes 33 px and 40
        // dp becomes 110 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Decodes a drawable scaled down by a power of two to about the requested size. */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. The loop then doubles the sample while both halved
        // sides still reach the request: 1000 by 800 asked at 200 by 200 goes 1, 2, 4 and stops
        // before 8, decoding about 250 by 200.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outHeight / (sampleSize * 2) >= reqHeight && options.outWidth / (sampleSize * 2) >= reqWidth)
            sampleSize *= 2;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** A room: its index in the league's boot table and its boot values. */
    static class Room {
        final int roomType;
        final long[] bootValues;

        Room(int roomType, long[] bootValues) {
            this.roomType = roomType;
            this.bootValues = bootValues;
        }

        int getRoomType() { return roomType; }
        long[] getBootValues() { return bootValues; }
    }

    static class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {
        final HomeScreen homeScreen;
        final List<Room> items = new ArrayList<>();

        RoomAdapter(HomeScreen homeScreen) {
            this.homeScreen = homeScreen;
            long[][] tiers = LeagueConfig.getInstance().getPrizeTiers();
            // One room per tier row, in table order, so each room's type equals its list position.
            for (int i = 0; i < tiers.length; i++) items.add(new Room(i, tiers[i]));
        }

        @Override
        public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_room, parent, false));
        }

        @Override
        public void onBindViewHolder(RoomViewHolder holder, int position) {
            // Each tier needs at least one value; the title shows the first and last, with the
            // position counted from 1.
            long[] boots = items.get(position).getBootValues();
            holder.title.setText(homeScreen.getString(R.string.hm_Room) + " " + (position + 1) + "\n"
                    + FormatUtils.formatNumber(true, boots[0]) + " - " + FormatUtils.formatNumber(true, boots[boots.length - 1]));
            holder.card.setVisibility(View.VISIBLE);
            // A new listener is made on each bind so it carries the current position.
            holder.card.setOnClickListener(new RoomClickListener(this, holder, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class RoomViewHolder extends RecyclerView.ViewHolder {
            final View card;
            final TextView title;

            RoomViewHolder(View itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.frm_room_card);
                title = itemView.findViewById(R.id.tv_room_title);
            }
        }
    }
}
