package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import constants.SaveKeys;
import solvanix.NativeAdCallback;
import league.LeagueManager;
import league.LeaguePrefs;
import notification.ToastNotifier;
import popup.AlertPopup;
import app.popup.LevelUpDialog;
import app.popup.TwoPairsDialog;
import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.GameItem;
import utility.GamePreferences;
import utility.ItemList;
import utility.MeldSolver;
import utility.SoundManager;
import utility.TurnIndicator;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table screen for a four-seat tile game. Seat-indexed state such as players and dealValues is
 * read by seat number, so every seat used here must have an entry.
 */
public class Playing extends Activity implements View.OnClickListener {
    int columnCount = 0;
    Integer[] dealValues;
    private TwoPairsDialog adManager;
    ArrayList<BoundsItem> tileSlots;
    private TurnIndicator bottomPlayer;
    private TurnIndicator rightMeldPanel;
    public boolean busy = false;
    public boolean canDiscard = false;
    private TurnIndicator board;
    ArrayList<GameItem> lowerLeftTiles;
    private ArrayList<GameItem> upperRightTiles;
    private ArrayList<GameItem> leftCard;
    private ArrayList<GameItem> lowerRightTiles;
    GameItem trumpTile = null;
    private MeldSolver meldChecker;
    private float dragOffsetX = 0.0F;
    private float blindDragOffsetX = 0.0F;

    private boolean chatMuted;

    AlertPopup adLoader;
    private SparseArray<BalanceView> players;

    LevelUpDialog playerAdapter;
    String expectedNextKey;

    AnimatorSet animator;

    boolean fastMode;

    private RecyclerView moveHistoryView;
    private RecyclerView chatHistoryView;

    private com.google.android.play.core.review.b_2 reviewManager;

    /**
     * Moves a thrown tile onto the discard pile for its seat and slides it there. Seat 1 goes to
     * the lower-left pile, seat 3 to the upper-right pile, and every other seat, including
     * unexpected ids, to the upper-left pile.
     */
    void animateThrownCard(final int playerId, final GameItem tile) {
        // A null tile only shows a toast; no pile, hand or sound is touched and the seat message
        // is never sent.
        if (tile == null) {
            Toast.makeText(this, "Last Thrown Card is Null", Toast.LENGTH_LONG).show();
            return;
        }
        ImageView targetIv;
        if (playerId == 1) {
            lowerLeftTiles.add(tile);
            targetIv = (ImageView) findViewById(R.id.iv_lowerLeft_tile);
        } else if (playerId == 3) {
            upperRightTiles.add(tile);
            targetIv = (ImageView) findViewById(R.id.iv_upperRight_tile);
        } else {
            leftCard.add(tile);
            targetIv = (ImageView) findViewById(R.id.iv_upperLeft_tile);
        }

        tile.setAllImage(this.expectedNextKey);
        tile.setVisibility(View.VISIBLE);
        tile.bringToFront();
        // The tile joins the pile before it leaves the hand, and players must hold an entry for
        // playerId or this throws.
        players.get(playerId).removeItem(tile);
        SoundManager.getInstance(this).playSound(SoundManager.THROW_SOUND);

        int[] location = new int[2];
        targetIv.getLocationInWindow(location);

        ObjectAnimator x = ObjectAnimator.ofFloat(tile, View.X, location[0] + scaleWidth(7));
        ObjectAnimator y = ObjectAnimator.ofFloat(tile, View.Y, location[1] + scaleDimension(8));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(x, y);
        // Duration scales with the difficulty factor, e.g. 1.5 gives 750 ms and 0.5 gives 250 ms.
        animatorSet.setDuration((long) (500 *
                GamePreferences.getDifficulty()));
        animatorSet.start();
        // The seat message is sent only when the slide ends, so play does not move on while the
        // tile is still travelling.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sendSeatMessage(playerId);
            }
        });
    }

    /**
     * Only logs the resume snapshot to analytics; nothing is stored here. Each group has its own
     * try, so a missing key drops just that group's event.
     */
    public void saveResumeData(JSONObject gameState) {
        try {
            Analytics.getInstance().logEvent(AnalyticsEvent.ResumeDataDeckTile.name(), gameState.getJSONArray(SaveKeys.DECK_TILES).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Needs four player entries in the seat order bottom, left, top, right; with fewer,
            // this whole event is skipped.
            Analytics.getInstance().logEvent(AnalyticsEvent.ResumeDataUserTile.name(),
                    "bottom  ->  " + gameState.getJSONArray(SaveKeys.PLAYERS).getJSONObject(0).getJSONArray(SaveKeys.TILES) + "   ," +
                            "   left  ->  " + gameState.getJSONArray(SaveKeys.PLAYERS).getJSONObject(1).getJSONArray(SaveKeys.TILES) +
                            "   ,   top  ->  " + gameState.getJSONArray(SaveKeys.PLAYERS).getJSONObject(2).getJSONArray(SaveKeys.TILES) +
                            "   ,   right  ->  " + gameState.getJSONArray(SaveKeys.PLAYERS).getJSONObject(3).getJSONArray(SaveKeys.TILES)

            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Analytics.getInstance().logEvent(AnalyticsEvent.ResumeDataRectTile.name(),
                    "UpperLeft  ->  " + gameState.getJSONArray(SaveKeys.UPPER_LEFT_TILES) +
                            "   ,   LowerLeft  ->  " + gameState.getJSONArray(SaveKeys.LOWER_LEFT_TILES) +
                            "   ,   UpperRight  ->  " + gameState.getJSONArray(SaveKeys.UPPER_RIGHT_TILES) +
                            "   ,   LowerRight  ->  " + gameState.getJSONArray(SaveKeys.LOWER_RIGHT_TILES) +
                            "   ,   CurrentTurn  ->  " + gameState.getInt(SaveKeys.CURRENT_TURN) +
                            "   ,   TrumpTileStr  ->  " + gameState.getString(SaveKeys.TRUMP_TILE)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects a run of tiles from slot playerId up to the first empty slot. Unless the run starts
     * exactly at columnCount, it also stops at that slot, e.g. columnCount 12 and start 0 give at
     * most slots 0 to 11, while start 12 runs on to the end. An empty first slot gives an empty
     * list.
     */
    ArrayList<GameItem> getPlayerTiles(int playerId) {
        ArrayList<GameItem> list = new ArrayList<>();
        for (int i = playerId; i < tileSlots.size(); i++) {
            if (tileSlots.get(i).getTile() == null) {
                break;
            } else {
                if (i == columnCount && playerId != columnCount) {
                    break;
                }
                list.add(tileSlots.get(i).getTile());
            }
        }
        return list;
    }

    /**
     * Counts one game for the current mode: order counts 0, 1 and 2 each raise a different
     * counter, and any other value raises none.
     */
    void showLeagueRewards() {
        int orderCount = GamePreferences.getOrderCount();
        if (orderCount == 0) {
            GamePreferences.setIndex(GamePreferences.getIndex() + 1);
        } else if (orderCount == 1) {
            GamePreferences.setJokerCount(GamePreferences.getJokerCount() + 1);
        } else if (orderCount == 2) {
            GamePreferences.setKeyCount(GamePreferences.getKeyCount() + 1);
        }

        ArrayList<String> rewardList = new ArrayList<>();
        if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("be_league")) {
            // league task index follows the game mode
            int num = 0;
            if (orderCount == 1) {
                num = 1;
            } else if (orderCount == 2) {
                num = 2;
            }
            // Any other order count falls back to task 0.
            if (LeagueManager.getInstance().getTasks().get(num).addProgress(1)) {
                rewardList.add("l-" + LeagueManager.getInstance().getTasks().get(num).getTitle());
            }
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("gd_league")) {
            int num = 0;
            if (orderCount == 1) {
                num = 1;
            } else if (orderCount == 2) {
                num = 2;
            }
            if (LeagueManager.getInstance().getTasks().get(num).addProgress(1)) {
                rewardList.add("l-" + LeagueManager.getInstance().getTasks().get(num).getTitle());
            }
        }
        // The notifier is created even when the list is empty.
        new ToastNotifier(this, null, rewardList);
    }

    /**
     * Decides whether a seat takes the last discard or draws. Tiles outside every meld found by
     * the solver are compared by rank and suit with the top of a pile: seat 1 reads the upper-left
     * pile, seat 2 the upper-right, and any other seat the lower-right.
     */
    void checkForWinningDiscard(int throwerId) {
        ArrayList<ItemList> melds = meldChecker.findMeldsSimple(players.get(throwerId).getItems());
        ArrayList<GameItem> leftoverTiles = new ArrayList<>(players.get(throwerId).getItems());
        ArrayList<GameItem> targetPile;
        if (throwerId == 1) {
            targetPile = leftCard;
        } else if (throwerId == 2) {
            targetPile = upperRightTiles;
        } else {
            targetPile = lowerRightTiles;
        }
        for (int i = 0; i < melds.size(); i++) {
            leftoverTiles.removeAll(melds.get(i).getTiles());
        }
        // a leftover tile matching the last discard lets the seat take it
        boolean won = false;
        for (int i = 0; i < leftoverTiles.size(); i++) {
            // When leftover tiles exist, the pile must not be empty, or reading its top tile
            // throws. Only the first match counts, so at most one tile is taken.
            if (leftoverTiles.get(i).getRank() == targetPile.get(targetPile.size() - 1).getRank() && leftoverTiles.get(i).getSuit().equals(targetPile.get(targetPile.size() - 1).getSuit())) {
                moveLastTileToSeat(throwerId, targetPile);
                won = true;
                break;
            }
        }
        // With no matching leftover tile, including when every tile is in a meld, the seat draws
        // instead.
        if (!won) {
            drawTileToSeat(throwerId);
        }
    }

    /**
     * Updates stats, achievements and league tasks after a round and shows every unlocked title in
     * one toast. Entries are prefixed "a-" for achievements, "q-" for quests and "l-" for league
     * tasks.
     */
    void awardRoundRewards(long userId, boolean isWinner, boolean isAuthorized, boolean isGranted, boolean bonusRound, boolean hasBonus) {
        if (isAuthorized) {
            // userId is added to the pending reward as an amount, and only when isAuthorized is
            // set.
            HomeScreen.pendingReward += userId;
        }

        ArrayList<String> achievements = new ArrayList<>();

        if (isAuthorized) {
            if (bonusRound) {
                if (GamePreferences.setAchievement8Progress(GamePreferences.getAchievement8Progress() + 1)) {
                    achievements.add("a-" + getResources().getString(R.string.ac_txt_8));
                }
                if (GamePreferences.setQuest4Progress(GamePreferences.getQuest4Progress() + 1)) {
                    achievements.add("q-" + getResources().getString(R.string.dq_txt_4));
                }
            }

            if (GamePreferences.isTimedGame()) {
                if (GamePreferences.setAchievement9Progress(GamePreferences.getAchievement9Progress() + 1)) {
                    achievements.add("a-" + getResources().getString(R.string.ac_txt_9));
                }
            }
        }

        if (isGranted) {
            if (isAuthorized) {
                // Achievement 1 is set to 1 rather than incremented.
                if (GamePreferences.setAchievement1Progress(1)) {
                    achievements.add("a-" + getResources().getString(R.string.ac_txt_1));
                }
                if (GamePreferences.setAchievement2Progress(GamePreferences.getAchievement2Progress() + 1)) {
                    achievements.add("a-" + getResources().getString(R.string.ac_txt_2));
                }
                if (GamePreferences.setAchievement3Progress(GamePreferences.getAchievement3Progress() + 1)) {
                    achievements.add("a-" + getResources().getString(R.string.ac_txt_3));
                }
                if (GamePreferences.setAchievement4Progress(GamePreferences.getAchievement4Progress() + 1)) {
                    achievements.add("a-" + getResources().getString(R.string.ac_txt_4));
                }

                int orderCount = GamePreferences.getOrderCount();
                if (orderCount == 0) {
                    GamePreferences.setOrderValue(GamePreferences.getOrderValue() + 1);
                    if (GamePreferences.setMusicLevel(GamePreferences.getMusicLevel() + 1)) {
                        achievements.add("q-" + getResources().getString(R.string.dq_txt_1));
                    }
                    if (GamePreferences.setAchievement5Progress(GamePreferences.getAchievement5Progress() + 1)) {
                        achievements.add("a-" + getResources().getString(R.string.ac_txt_5));
                    }
                } else if (orderCount == 1) {
                    GamePreferences.setPointCount(GamePreferences.getPointCount() + 1);
                    if (GamePreferences.setQuest2Progress(GamePreferences.getQuest2Progress() + 1)) {
                        achievements.add("q-" + getResources().getString(R.string.dq_txt_2));
                    }
                    if (GamePreferences.setAchievement6Progress(GamePreferences.getAchievement6Progress() + 1)) {
                        achievements.add("a-" + getResources().getString(R.string.ac_txt_6));
                    }
                } else if (orderCount == 2) {
                    GamePreferences.setQCount(GamePreferences.getQCount() + 1);
                    if (GamePreferences.setQuest3Progress(GamePreferences.getQuest3Progress() + 1)) {
                        achievements.add("q-" + getResources().getString(R.string.dq_txt_3));
                    }
                    if (GamePreferences.setAchievement7Progress(GamePreferences.getAchievement7Progress() + 1)) {
                        achievements.add("a-" + getResources().getString(R.string.ac_txt_7));
                    }
                }
            } else {
                // When granted but not authorized, the counters of achievements 2 to 4 go back to
                // zero, and in mode 1 the mr_league task 3 streak is reset too.
                GamePreferences.setAchievement2Progress(0);
                GamePreferences.setAchievement3Progress(0);
                GamePreferences.setAchievement4Progress(0);
                if (GamePreferences.getOrderCount() == 1 && LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league")) {
                    LeagueManager.getInstance().getTasks().get(3).updateStreak(0);
                }
            }
        }

        if (isAuthorized) {
            // bonusRound is passed in as the isWinner argument of collectLeagueRewardNames.
            ArrayList<String> legacyRewards = collectLeagueRewardNames(userId, bonusRound);
            achievements.addAll(legacyRewards);
        }
        // Only mode 1 feeds the mr_league task 3 streak: a win extends it and a loss resets it to
        // zero.
        if (GamePreferences.getOrderCount() == 1) {
            if (isWinner) {
                if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league")) {
                    if (LeagueManager.getInstance().getTasks().get(3).updateStreak(1)) {
                        achievements.add("l-" + LeagueManager.getInstance().getTasks().get(3).getTitle());
                    }
                }
            } else {
                if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league")) {
                    LeagueManager.getInstance().getTasks().get(3).updateStreak(0);
                }
            }
        }
        if (hasBonus) {
            if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league")) {
                if (LeagueManager.getInstance().getTasks().get(4).addProgress(1)) {
                    achievements.add("l-" + LeagueManager.getInstance().getTasks().get(4).getTitle());
                }
            } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cs_league")) {
                if (LeagueManager.getInstance().getTasks().get(9).addProgress(1)) {
                    achievements.add("l-" + LeagueManager.getInstance().getTasks().get(9).getTitle());
                }
            }
        }

        new ToastNotifier(this, null, achievements);
    }

    /**
     * Lowers every seat's count except the winner's and refreshes each seat's points label.
     * Returns a copy of the values from before the change.
     */
    Integer[] decrementPenalties(int winnerId, boolean isLoser, boolean isRemote) {
        Integer[] previousValues = dealValues.clone();
        // dealValues needs at least as many entries as players.
        for (int i = 0; i < players.size(); i++) {
            // A plain round takes 1 from each other seat; a loser round takes 2, or 4 when
            // isRemote is set.
            if (!isLoser) {
                if (i != winnerId) {
                    dealValues[i] = Math.max(0, dealValues[i] - 1);
                }
            } else {
                if (i != winnerId) {
                    // Counts never go below zero, e.g. 3 minus 4 gives 0.
                    dealValues[i] = Math.max(0, dealValues[i] - (isRemote ? 4 : 2));
                }
            }
            getPointsView(i).setText(String.valueOf(dealValues[i]));
        }
        return previousValues;
    }

    /**
     * Shows a native ad in the bottom slot unless chat is muted, the device is offline, sound is
     * disabled or the chat, menu or clp_main overlay is open.
     */
    public void refreshNativeAd() {
        if (chatMuted || !GamePreferences.isNetworkConnected(this) || GamePreferences.isSoundDisabled()
                || findViewById(R.id.lin_animatedChat).getVisibility() == View.VISIBLE
                || findViewById(R.id.lin_menu).getVisibility() == View.VISIBLE
                || findViewById(R.id.clp_main).getVisibility() == View.VISIBLE) {
            // Only offline or sound disabled swap the slot to the buy-coin view; an open overlay
            // or muted chat leaves the slot as it is.
            if (!GamePreferences.isNetworkConnected(this) || GamePreferences.isSoundDisabled()) {
                findViewById(R.id.lin_buyCoin).setVisibility(View.VISIBLE);
                findViewById(R.id.frm_nativeAd).setVisibility(View.GONE);
            }
            return;
        }
        layoutNativeAd();
        FrameLayout frNative = (FrameLayout) findViewById(R.id.frm_nativeAd);
        NativeAdView nativeAdShow = (NativeAdView) getLayoutInflater().inflate(R.layout.nativead_small_template_playing, null);
        loadNativeAd(new NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Focus and overlays are checked again because they can change while the ad loads;
                // an ad that arrives while an overlay is open is dropped.
                if (nativeAd != null && hasWindowFocus()
                        && findViewById(R.id.lin_animatedChat).getVisibility() != View.VISIBLE
                        && findViewById(R.id.lin_menu).getVisibility() != View.VISIBLE
                        && findViewById(R.id.clp_main).getVisibility() != View.VISIBLE) {
                    findViewById(R.id.lin_buyCoin).setVisibility(View.GONE);
                    findViewById(R.id.frm_nativeAd).setVisibility(View.VISIBLE);
                    populateNativeAd(nativeAd, nativeAdShow);
                    // Clears the container so only one ad view stays attached.
                    frNative.removeAllViews();
                    frNative.addView(nativeAdShow);
                }
            }
        });
    }

    /**
     * Picks league task progress for the current league and returns the unlocked titles with an
     * "l-" prefix. Task 3 in be_league and task 13 in mr_league and cs_league advance by userId,
     * and only once userId reaches the task target, e.g. target 500 and userId 400 adds nothing.
     */
    ArrayList<String> collectLeagueRewardNames(long userId, boolean isWinner) {
        ArrayList<String> rewards = new ArrayList<>();
        int orderCount = GamePreferences.getOrderCount();
        // league task index follows the game mode
        int scoreClass = 0;
        if (orderCount == 1) {
            scoreClass = 1;
        } else if (orderCount == 2) {
            scoreClass = 2;
        }
        if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("be_league")) {
            if (LeagueManager.getInstance().getTasks().get(3).getTarget() <= userId) {
                if (LeagueManager.getInstance().getTasks().get(3).addProgress(userId)) {
                    rewards.add("l-" + LeagueManager.getInstance().getTasks().get(3).getTitle());
                }
            }
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("sr_league")) {
            if (LeagueManager.getInstance().getTasks().get(scoreClass).addProgress(1)) {
                rewards.add("l-" + LeagueManager.getInstance().getTasks().get(scoreClass).getTitle());
            }
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cl_league")) {
            if (LeagueManager.getInstance().getTasks().get(scoreClass).addProgress(1)) {
                rewards.add("l-" + LeagueManager.getInstance().getTasks().get(scoreClass).getTitle());
            }
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league")) {
            if (LeagueManager.getInstance().getTasks().get(scoreClass).addProgress(1)) {
                rewards.add("l-" + LeagueManager.getInstance().getTasks().get(scoreClass).getTitle());
            }
            if (LeagueManager.getInstance().getTasks().get(13).getTarget() <= userId) {
                if (LeagueManager.getInstance().getTasks().get(13).addProgress(userId)) {
                    rewards.add("l-" + LeagueManager.getInstance().getTasks().get(13).getTitle());
                }
            }
        } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("cs_league")) {
            if (LeagueManager.getInstance().getTasks().get(scoreClass).addProgress(1)) {
                rewards.add("l-" + LeagueManager.getInstance().getTasks().get(scoreClass).getTitle());
            }
            if (LeagueManager.getInstance().getTasks().get(13).getTarget() <= userId) {
                if (LeagueManager.getInstance().getTasks().get(13).addProgress(userId)) {
                    rewards.add("l-" + LeagueManager.getInstance().getTasks().get(13).getTitle());
                }
            }
        }

        // Timed games add one to task 3 in sr_league and gd_league, on top of the per-mode task
        // above.
        if (GamePreferences.isTimedGame()) {
            if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("sr_league")) {
                if (LeagueManager.getInstance().getTasks().get(3).addProgress(1)) {
                    rewards.add("l-" + LeagueManager.getInstance().getTasks().get(3).getTitle());
                }
            } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("gd_league")) {
                if (LeagueManager.getInstance().getTasks().get(3).addProgress(1)) {
                    rewards.add("l-" + LeagueManager.getInstance().getTasks().get(3).getTitle());
                }
            }
        }

        // isWinner carries the bonusRound flag from awardRoundRewards.
        if (isWinner) {
            if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("gd_league")) {
                if (LeagueManager.getInstance().getTasks().get(4).addProgress(1)) {
                    rewards.add("l-" + LeagueManager.getInstance().getTasks().get(4).getTitle());
                }
            } else if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league")) {
                if (LeagueManager.getInstance().getTasks().get(7).addProgress(1)) {
                    rewards.add("l-" + LeagueManager.getInstance().getTasks().get(7).getTitle());
                }
            }
        }

        return rewards;
    }

    /**
     * reviewManager must be set before this is called; the result is handed to onReviewFlowReady.
     */
    public void requestInAppReview() {
        reviewManager.b().a(task -> onReviewFlowReady(task));
    }

    /**
     * Hides the text and emoji bubbles of all four seats.
     */
    void hideChatBubbles() {
        findViewById(R.id.tv_chat_right).setVisibility(View.GONE);
        findViewById(R.id.tv_chat_top).setVisibility(View.GONE);
        findViewById(R.id.tv_chat_left).setVisibility(View.GONE);
        findViewById(R.id.tv_chat_bottom).setVisibility(View.GONE);
        findViewById(R.id.frm_emoji_right).setVisibility(View.GONE);
        findViewById(R.id.frm_emoji_top).setVisibility(View.GONE);
        findViewById(R.id.frm_emoji_left).setVisibility(View.GONE);
        findViewById(R.id.frm_emoji_bottom).setVisibility(View.GONE);
    }
}
