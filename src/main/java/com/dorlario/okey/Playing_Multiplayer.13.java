package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.ChatDialog;
import net.evtavia.GameMessenger;
import app.chat.kind.CircularIndex;
import handlers.DelayedHandler;
import league.LeagueManager;
import league.LeaguePrefs;
import popup.AlertPopup;
import app.popup.LevelUpDialog;
import app.popup.TwoPairsDialog;
import state.TurnState;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.json.JSONException;
import org.json.JSONObject;
import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.Globals;
import utility.ItemList;
import utility.MeldSolver;
import utility.SoundManager;
import utility.Tile;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;

public class Playing_Multiplayer extends Activity implements
        MultiPlayerModel.Listener, View.OnClickListener {

    // ==================== Static / instance references ====================
    private static String logTag = "MyWindows_tag";
    /**
     * Set to null in stopGame.
     */
    public static Playing_Multiplayer instance;

    // ==================== Handlers ====================
    DelayedHandler handler;

    // ==================== Dialogs ====================
    private TwoPairsDialog boardHelper;
    LevelUpDialog betDialog;
    AlertPopup confirmDialog;
    ChatDialog chatController;

    // ==================== Animation ====================
    Animation animation;

    // ---------- Deck and discard piles ----------
    private ArrayList<Tile> deck;
    private ArrayList<Tile> discardPile;
    private ArrayList<Tile> leftTiles;
    private ArrayList<Tile> topTiles;

    // ---------- Layout ----------
    ArrayList<BoundsItem> slots;
    ArrayList<BoundsItem> playerAreas;
    BoundsItem discardRect;
    Rect bottomThrownTileRect;

    // Positions (x, y) used by the tile animations
    int[] slotPos;
    /**
     * Holds x at index 0 and y at index 1; this is where finishing throws land.
     */
    int[] cardTargetYLocation;
    int[] discardPile1_x_y;
    /**
     * Used as the x, y landing point for seat 1's throws.
     */
    int[] counts;
    int[] discardPile3_x_y;
    int[] discardPile4_x_y;

    // Sizing
    private int tileHeight;
    private float cardSpacing;
    public int tileWidth;

    // Scores / bets
    Integer[] scores;
    Integer[] bets;

    // Code of the tile that acts as joker this round ("suit-rank")
    String indicatorCode;

    // ---------- Timers ----------
    private CountDownTimer turnTimer;
    long chestTimeLeft;
    long lastTime;

    // ---------- Turn / game state ----------
    public int currentSeat;
    /**
     * Dealer seat, 0 to 3. It receives 15 tiles and is passed to postPlayerIndex when the round
     * starts.
     */
    public int closeAction;
    public int gameState;
    public boolean inputLocked;
    public boolean finishing;
    int actionCount;
    public boolean isMyTurn;
    public boolean inputReady;
    public boolean hasDrawn;

    public String pendingMessage;

    // ==================== Table widgets ====================
    TextView bottomNameView;
    TextView closeTileView;

    // ==================== Player hands ====================
    private SparseArray<BalanceView> playerHands;

    private MeldSolver cardDealer;

    int betIndex;

    // Main gameplay tiles
    Tile selectedTile;

    Tile selectedTile2;

    /**
     * Picks the tile the given seat throws, using the melds of its hand,
     * and animates the throw after a short delay.
     */
    void autoDiscard(final int seat) {
        // For a visible hand, a full hand throws only a tile outside pairs, and any other hand
        // throws the last tile outside all melds. Either path falls through to the general search
        // when nothing is left over.
        if (playerHands.get(seat).isVisible()) {
            playerHands.get(seat).setItemLists(cardDealer.findMeldsSimple(playerHands.get(seat).getItems()));
            if (hasFullHand(seat)) {
                final ArrayList<Tile> remaining = new ArrayList<>(playerHands.get(seat).getItems());
                Tile throwCard = null;
                for (int i = 0; i < playerHands.get(seat).getItemLists().size(); i++) {
                    final ArrayList<Tile> cards = playerHands.get(seat).getItemLists().get(i).getItems();
                    // Only pairs stay out of remaining; any other meld is put back at the front.
                    // So remaining ends up as every tile not in a two-tile group.
                    remaining.removeAll(cards);
                    if (cards.size() != 2) {
                        remaining.addAll(0, cards);
                    }
                }
                if (remaining.size() != 0) {
                    // The highest rank wins; the strict comparison keeps the first tile on ties.
                    int maxVal = 0;
                    for (int i = 0; i < remaining.size(); i++) {
                        if (i == 0) {
                            maxVal = remaining.get(i).getRank();
                            throwCard = remaining.get(i);
                        } else if (maxVal < remaining.get(i).getRank()) {
                            maxVal = remaining.get(i).getRank();
                            throwCard = remaining.get(i);
                        }
                    }
                }
                // When remaining is empty this branch does not return, and control falls to the
                // general search below.
                if (remaining.size() != 0) {
                    if (throwCard == null) {
                        throwCard = remaining.get(remaining.size() - 1);
                    }
                    if (handler != null) {
                        final Tile thorwCard = throwCard;
                        handler.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendDiscardCard(seat, true, thorwCard);
                                animateLastThrownCard(seat, thorwCard);
                            }
                        }, 200);
                    }
                    // Returns even when handler is null, and then nothing is thrown.
                    return;
                }
            } else {
                final ArrayList<ItemList> itemListMeldsOpen = cardDealer.findMeldsSimple(playerHands.get(seat).getItems());
                final ArrayList<Tile> remaining = new ArrayList<>(playerHands.get(seat).getItems());
                for (int i = 0; i < itemListMeldsOpen.size(); i++) {
                    final ArrayList<Tile> cards = itemListMeldsOpen.get(i).getItems();
                    remaining.removeAll(cards);
                }
                if (remaining.size() != 0) {
                    if (handler != null) {
                        handler.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tile is chosen when the runnable runs, 200 ms later, from
                                // the list captured now.
                                Tile throwCard = remaining.get(remaining.size() - 1);
                                sendDiscardCard(seat, false, throwCard);
                                animateThrowCard(seat, throwCard);
                            }
                        }, 200);
                    }
                    return;
                }
            }
        }

        // General search, also reached for hidden hands, using findMelds.
        playerHands.get(seat).setItemLists(cardDealer.findMelds(playerHands.get(seat).getItems(), null));

        final ArrayList<Tile> remaining = new ArrayList<>(playerHands.get(seat).getItems());
        Tile throwCard = null;
        for (int i = 0; i < playerHands.get(seat).getItemLists().size(); i++) {
            final ArrayList<Tile> cards = playerHands.get(seat).getItemLists().get(i).getItems();
            remaining.removeAll(cards);
            // Melds of two or fewer tiles count as loose here and go back to the front of
            // remaining.
            if (cards.size() <= 2) {
                remaining.addAll(0, cards);
            }
        }
        // Every tile sits in a meld of three or more. The last tile of the first meld with at
        // least four tiles is taken, so the rest still forms a meld. With no such meld, the first
        // meld is broken and its first tile thrown. Its tiles join remaining, which decides the
        // throw kind below.
        if (remaining.size() == 0) {
            boolean autoPlayed = true;
            for (int i = 0; i < playerHands.get(seat).getItemLists().size(); i++) {
                final ArrayList<Tile> cards = playerHands.get(seat).getItemLists().get(i).getItems();
                if (cards.size() >= 4) {
                    autoPlayed = false;
                    throwCard = cards.get(cards.size() - 1);
                    break;
                }
            }
            if (autoPlayed) {
                final ArrayList<Tile> cards = playerHands.get(seat).getItemLists().get(0).getItems();
                remaining.addAll(cards);
                throwCard = cards.get(0);
            }
        } else {
            cardDealer.sortByRank(remaining);
            throwCard = remaining.get(remaining.size() - 1);
            // avoid throwing a joker while another tile is available
            if (throwCard.getRank() == 20) {
                // Walks down from the top to index 1 looking for the highest non-joker. If every
                // tile examined is a joker, the joker stays the throw.
                for (int j = remaining.size() - 1; j > 0; j--) {
                    if (remaining.get(j).getRank() != 20) {
                        throwCard = remaining.get(j);
                        break;
                    }
                }
            }
        }
        if (handler != null) {
            final Tile finalThrowCard = throwCard;
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read at run time: one tile or fewer outside melds makes this the finishing
                    // throw, sent with isLast true and the table-shake animation.
                    if (remaining.size() <= 1) {
                        sendDiscardCard(seat, true, finalThrowCard);
                        animateLastThrownCard(seat, finalThrowCard);
                    } else {
                        sendDiscardCard(seat, false, finalThrowCard);
                        animateThrowCard(seat, finalThrowCard);
                    }
                }
            }, 200);
        }
    }

    // Builds the table for a new round, deals the hands and, after a delay,
    // either ends the round (the indicator tile is in a hand) or hands the turn to the dealer seat.
    void scheduleAutoPlay() {
        isLoaded = false;
        isPaused = false;
        Log.d("PlayMulti_____", "GenerateRectFrame: Enter");
        generateRectFrames();
        fillRandomHand();

        flipIndicator();
        dealInitialHands();

        updateTilePositions();
        animateTilesToFrames();
        checkBonusRewards();
        if (hasDrawn) inputLocked = true;

        if (handler != null) {
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read 1500 ms after dealing. In mode 1, a seat holding a tile with the same
                    // code as the indicator ends the round at once. Seats are scanned in
                    // CircularIndex.previous order, and the turn never starts.
                    String code = selectedTile2.getCode();

                    if (Globals.gameMode == 1) {
                        for (int i = 0; i < playerHands.size(); i++) {
                            ArrayList<Tile> items = playerHands.get(CircularIndex.previous(i)).getItems();
                            for (int t = 0; t < items.size(); t++) {
                                if (items.get(t).getCode().equals(code)) {
                                    Integer[] winning = deductScores(CircularIndex.previous(i), false, false);
                                    dismissDialogs();
                                    showScoreCard(CircularIndex.previous(i), false, false, winning, null);
                                    startCloseCountdown();
                                    return;
                                }
                            }
                        }
                    }
                    // Reached only when no seat matched, or outside mode 1.
                    gameState = TurnState.ACTIVE;
                    postPlayerIndex(closeAction);
                }
            }, 1500);
        }

    }

    // Dismiss any open dialogs/sheets before a restart or stop
    void dismissDialogs() {
        if (confirmDialog != null) {
            confirmDialog.getDialog().dismiss();
            confirmDialog = null;
        }
        if (boardHelper != null && boardHelper.isShowing()) {
            boardHelper.cancel();
        }
        if (chatController != null) {
            chatController.close();
        }
        if (betDialog != null) {
            betDialog.dismissDialog();
            betDialog = null;
            // bottomNameView is re-enabled only when chestTimeLeft is at most 1000.
            if (chestTimeLeft <= 1000) {
                bottomNameView.setEnabled(true);
            }
        }
        final Activity act = Globals.currentActivity;
        // Screens opened over the table are closed as well.
        if (act instanceof UserProfile || act instanceof Help || act instanceof SuperMarket) {
            act.finish();
        }
        hideMenu();
    }

    // Resets the round state, moves the dealer seat back by one and deals again after a delay
    void startNextRound() {
        currentSeat = -1;
        inputReady = false;
        isMyTurn = false;
        Globals.roundActive = false;
        finishing = false;
        // The dealer seat moves back one place over seats 0..3: 2 becomes 1, and 0 wraps to 3.
        closeAction = closeAction == 0 ? 3 : closeAction - 1;
        for (int i = 0; i < slots.size(); i++) {
            slots.get(i).setItem(null);
        }
        GamePreferences.setPremium(false);
        ImageView iv_pairs = ((ImageView) findViewById(R.id.iv_pair));
        iv_pairs.setImageResource(R.drawable.click_pl_pairs_deac);
        boardHelper.clearAllLayouts();
        // Built from the indicator of the round just played, before deck.clear(). Rank 13 wraps to
        // 1, so suit S rank 7 gives "S-8" and suit S rank 13 gives "S-1".
        indicatorCode = selectedTile2.getSuit() + "-" + (selectedTile2.getRank() == 13 ? 1 : (selectedTile2.getRank() + 1));
        // Each tile is visited once, so this swaps two kinds of tile. Tiles of the indicator suit
        // one rank above it become "jr-20", and existing "jr-20" tiles take that suit and rank. A
        // tile changed by the first branch now has suit "jr" but is not revisited.
        for (int i = 0; i < deck.size(); i++) {
            Tile temp = deck.get(i);
            if (temp.getSuit().equals(selectedTile2.getSuit())) {
                if (temp.getRank() == selectedTile2.getRank() + 1 || (selectedTile2.getRank() == 13 && temp.getRank() == 1)) {
                    temp.setSuit("jr");
                    temp.setRank(20);
                }
            } else {
                if (temp.getCode().equals("jr-20")) {
                    temp.setSuit(selectedTile2.getSuit());
                    temp.setRank(selectedTile2.getRank() == 13 ? 1 : (selectedTile2.getRank() + 1));
                }
            }
        }
        deck.clear();
        forceGarbageCollect();
        // A one-element array lets both runnables share the flag. The 1000 ms runnable sets it and
        // the 2000 ms one reads it, so that delay order must hold.
        final boolean[] isGameOver = {false};
        if (handler != null) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Globals.gameMode == 1) {
                    int min = Collections.min(Arrays.asList(scores));
                    if (min <= 0) {
                        isGameOver[0] = true;
                        fillMachineSeats();
                    }
                } else {
                    fillMachineSeats();
                }
                // Outside mode 1 both fills always run; in mode 1 they run only on game over.
                if (Globals.gameMode != 1 || isGameOver[0]) {
                    fillRobotSeats();
                }
            }
        }, 1000);
        }

        if (handler != null) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // In mode 1 the match restarts only when some score reached 0 or below. Every seat
                // is then reset to startingCoins and stakes are taken again. Otherwise only the
                // host deals the next round.
                if (Globals.gameMode == 1) {
                    if (isGameOver[0]) {
                        for (int i = 0; i < playerHands.size(); i++) {
                            scores[i] = Globals.startingCoins;
                            getScoreView(i).setText(String.valueOf(Globals.startingCoins));
                        }

                        dealCards();
                    } else {
                        if (Multiplayer.isHost) {
                            scheduleAutoPlay();
                        }
                    }
                } else {
                    dealCards();
                }

            }
        }, 2000);
        }
    }


    // Like dismissDialogs, but leaves the SuperMarket screen open
    void clearDialogsQuietly() {
        if (confirmDialog != null) {
            confirmDialog.getDialog().dismiss();
            confirmDialog = null;
        }
        if (boardHelper != null && boardHelper.isShowing()) {
            boardHelper.cancel();
        }
        if (chatController != null) {
            chatController.close();
        }
        if (betDialog != null) {
            betDialog.dismissDialog();
            betDialog = null;
            if (chestTimeLeft <= 1000) {
                bottomNameView.setEnabled(true);
            }
        }
        final Activity act = Globals.currentActivity;
        // Unlike dismissDialogs, this leaves SuperMarket open.
        if (act instanceof UserProfile || act instanceof Help) {
            act.finish();
        }
        hideMenu();
    }

    // Close dialogs and connections, optionally pay out and show a message, and finish the activity
    void stopGame(String msg, boolean givePot) {
        // The toast is shown only with the payout; a plain stop finishes without a message.
        if (givePot) {
            distributeWinnings();
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }

        showProfilePopup(-1);
        GamePreferences.checkUnlockLevel(0);
        GamePreferences.checkSeatUnlock(0);
        GamePreferences.checkBonusUnlock(0);
        if (Globals.gameMode == 1 &&
                LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("mr_league")) {
            ArrayList<LeagueManager.LeagueTask> tasks = LeagueManager.getInstance().getCurrentTasks();
            tasks.get(3).addWatchProgress(0L);
        }
        clearDialogsQuietly();
        clearMultiplayerState("At StopPlaying");
        HomeScreen.rewardPending = true;
        if (handler != null) {
            // Pending callbacks are dropped. Later code posts only while handler is non-null, so
            // nothing more is scheduled.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(null);
            handler = null;
        }
        instance = null;
        finish();
        this.overridePendingTransition(0, R.anim.intoright);

    }

    private boolean isLoaded;

    private boolean isPaused;

    /**
     * Reset Multiplayer static state and close any connections.
     */
    void clearMultiplayerState(String message) {
        // isHost and the seat offset are reset only when the player list is non-empty.
        if (Multiplayer.players != null && Multiplayer.players.size() > 0) {
            Multiplayer.players.clear();
            Multiplayer.isHost = false;
            CircularIndex.offset = 0;
        }
        if (Multiplayer.hostSession != null) {
            Multiplayer.hostSession.closeAll(this, message);
            Multiplayer.hostSession = null;
        }
        if (Multiplayer.connection != null) {
            Multiplayer.connection.closeSocket("At Playing");
            Multiplayer.connection = null;
        }
    }

    // Takes the stake from every seat and starts the coin animations
    void dealCards() {
        setPosLocation();
        // Without the bottom thrown-tile bounds the game stops with no payout.
        if (hasDrawn && bottomThrownTileRect == null) {
            stopGame("", false);
            return;
        }
        showLeagueRewards();
        SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_3);
        // The stake comes off pendingReward once, not once per seat.
        HomeScreen.pendingReward -= Globals.stakeAmount;
        // Seats run from 3 down to 0; the last flag is true only for seat 0, the final call.
        for (int i = 3; i >= 0; i--) {
            animateAmountChange(i, false, Globals.stakeAmount, i == 0);
        }
    }

    /**
     * Sends a pick message for the given seat.
     */
    void sendPickCard(int idx, boolean isBase) {
        try {
            JSONObject j = new JSONObject();
            j.put("useat", idx);
            j.put("fromDeck", isBase);
            // If the JSON cannot be built, the error is printed and nothing is sent.
            GameMessenger.getInstance().sendMessage(23, j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    class DelayedAction {
        int seat;
        long amount;
        /**
         * effect stays null and amount stays 0 unless they are passed in.
         */
        k.b.a.a.a effect = null;

        public DelayedAction(int seat) {
            this.seat = seat;
        }

        public DelayedAction(int seat, long amount) {
            this.seat = seat;
            this.amount = amount;
        }

        public DelayedAction(int seat, long amount, k.b.a.a.a effect) {
            this.seat = seat;
            this.amount = amount;
            this.effect = effect;
        }
    }

    // Animate a thrown tile to the target position and shake the table
    void animateLastThrownCard(int idx, final Tile lastDiscardedImage) {
        // A null tile shows a toast and sends nothing.
        if (lastDiscardedImage == null) {
            Toast.makeText(this, "Last Thrown Card is Null", Toast.LENGTH_LONG).show();
            return;
        }
        showProfilePopup(-1);
        lastDiscardedImage.setAllImage(indicatorCode);
        lastDiscardedImage.setVisibility(View.VISIBLE);
        lastDiscardedImage.bringToFront();
        SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_1);
        // Seat 0 gets a larger zoom (2.7) and a tilt-and-settle. Other seats spin once at 1.7 and
        // land one scaled unit left of the target.
        if (idx == 0) {
            AnimatorSet anim1 = new AnimatorSet();
            anim1.setDuration(500);
            anim1.playTogether(ObjectAnimator.ofFloat(lastDiscardedImage, View.X, cardTargetYLocation[0] - scaleHeight(40)),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.Y, cardTargetYLocation[1]),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.SCALE_X, 2.7f),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.SCALE_Y, 2.7f));
            anim1.setInterpolator(new j.o.a.a.c_2());

            AnimatorSet anim2 = new AnimatorSet();
            anim2.setDuration(600);
            anim2.playTogether(ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION, 0, 20),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION_Y, 0, 20));
            anim2.setInterpolator(new j.o.a.a.c_2());

            AnimatorSet anim3 = new AnimatorSet();
            anim3.setDuration(600);
            anim3.playTogether(ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION, -30),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION_Y, -30));
            anim3.setInterpolator(new LinearInterpolator());

            AnimatorSet anim3a = new AnimatorSet();
            anim3a.setDuration(200);
            anim3a.playTogether(ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION, -30, 0),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION_Y, 0),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.SCALE_X, 1f),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.SCALE_Y, 1f),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.X, cardTargetYLocation[0]),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.Y, cardTargetYLocation[1])
            );
            anim3a.setInterpolator(new j.o.a.a.b_2());
            AnimatorSet anim4 = new AnimatorSet();
            anim4.setDuration(150);
            // Shakes the table image by 2 degrees each way, twice, within 150 ms.
            anim4.playSequentially(ObjectAnimator.ofFloat(findViewById(R.id.iv_table),
                    View.ROTATION, 0, 2, 0, -2, 0, 2, 0, -2, 0));
            anim4.setInterpolator(new LinearInterpolator());
            AnimatorSet lastThrownAnimSet = new AnimatorSet();
            // sendDiscard fires only after the whole sequence ends, including the table shake.
            lastThrownAnimSet.playSequentially(anim1, anim2, anim3, anim3a, anim4);
            lastThrownAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    sendDiscard(idx, lastDiscardedImage);
                }
            });
            lastThrownAnimSet.start();
        } else {
            AnimatorSet anim1 = new AnimatorSet();
            anim1.setDuration(900);
            anim1.playTogether(ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION, 0, 360),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.ALPHA, lastDiscardedImage.getAlpha(), 1f),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.X, cardTargetYLocation[0] - scaleHeight(40)),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.Y, cardTargetYLocation[1]),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.SCALE_X, 1.7f),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.SCALE_Y, 1.7f));
            anim1.setInterpolator(new j.o.a.a.c_2());
            AnimatorSet anim2 = new AnimatorSet();
            anim2.setDuration(500);
            anim2.playTogether(ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION_Y, -30));
            anim2.setInterpolator(new LinearInterpolator());

            AnimatorSet anim3 = new AnimatorSet();
            anim3.setDuration(200);
            anim3.playTogether(ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION_Y, 0),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.SCALE_X, 1f),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.SCALE_Y, 1f),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.X, cardTargetYLocation[0] - scaleHeight(1)),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.Y, cardTargetYLocation[1])
            );
            anim3.setInterpolator(new j.o.a.a.b_2());
            AnimatorSet anim4 = new AnimatorSet();
            anim4.setDuration(150);
            anim4.playSequentially(ObjectAnimator.ofFloat(findViewById(R.id.iv_table),
                    View.ROTATION, 0, 2, 0, -2, 0, 2, 0, -2, 0));
            anim4.setInterpolator(new LinearInterpolator());
            AnimatorSet lastThrownAnimSet = new AnimatorSet();
            lastThrownAnimSet.playSequentially(anim1, anim2, anim3, anim4);
            lastThrownAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    sendDiscard(idx, lastDiscardedImage);
                }
            });
            lastThrownAnimSet.start();
        }
    }

    /**
     * Sends a throw message with the thrown tile's code.
     */
    void sendDiscardCard(int idx, boolean isLast, Tile lastDiscardedImage) {
        try {
            JSONObject j = new JSONObject();
            j.put("useat", idx);
            // For a throw, the "fromDeck" key carries isLast.
            j.put("fromDeck", isLast);
            j.put("tstr", lastDiscardedImage.getCode());
            GameMessenger.getInstance().sendMessage(24, j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Fills every hand from the deck: 15 tiles for the dealer seat, 14 for the others
    void dealInitialHands() {
        if (Globals.gameMode == 2) {
            dealInitialCards();
        }
        for (int i = 0; i < playerHands.size(); i++) {
            // Seats are filled in CircularIndex.previous order.
            int seat = CircularIndex.previous(i);
            final ArrayList<Tile> items = playerHands.get(seat).getItems();
            // This tops hands up rather than dealing a fixed count, so tiles already placed by
            // dealInitialCards in mode 2 count. The dealer seat gets 15 and the others 14. From
            // empty hands that is 57 tiles, and deck must hold them or get(0) throws.
            while (items.size() < (closeAction == seat ? 15 : 14)) {
                items.add(deck.get(0));
                deck.remove(0);
            }
        }
        // The local player moves first only when seat 0 is the dealer.
        isMyTurn = closeAction == 0;
        closeTileView.setText(String.valueOf(deck.size()));
    }

    /**
     * Fly the thrown tile to the idx's pile.
     */
    void animateThrowCard(int idx, Tile lastDiscardedImage) {
        if (lastDiscardedImage == null) {
            Toast.makeText(this, "Last Thrown Card is Null", Toast.LENGTH_LONG).show();
            return;
        }
        int[] toTogether;
        // Seat 3 throws onto discardPile, seat 1 onto topTiles, and every other seat onto
        // leftTiles, each with its own landing point.
        if (idx == 3) {
            discardPile.add(lastDiscardedImage);
            toTogether = discardPile4_x_y;
        } else if (idx == 1) {
            topTiles.add(lastDiscardedImage);
            toTogether = counts;
        } else {
            leftTiles.add(lastDiscardedImage);
            toTogether = discardPile3_x_y;
        }
        lastDiscardedImage.setAllImage(indicatorCode);
        lastDiscardedImage.setVisibility(View.VISIBLE);
        lastDiscardedImage.bringToFront();
        // The tile leaves the hand before the flight starts.
        playerHands.get(idx).removeItem(lastDiscardedImage);
        SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_1);
        ObjectAnimator animX = ObjectAnimator.ofFloat(lastDiscardedImage, View.X, toTogether[0] + scaleWidth(7));
        ObjectAnimator animY = ObjectAnimator.ofFloat(lastDiscardedImage, View.Y, toTogether[1] + scaleHeight(8));
        AnimatorSet lastThrownAnimSet = new AnimatorSet();
        lastThrownAnimSet.playTogether(animX, animY);
        lastThrownAnimSet.setDuration(500);
        lastThrownAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (lastDiscardedImage != null) {
                    lastDiscardedImage.setVisibility(View.VISIBLE);
                    lastDiscardedImage.bringToFront();
                }
                // Runs once the 500 ms flight ends.
                onThrowFinished(idx);
            }
        });
        lastThrownAnimSet.start();
    }

    public void DoNothing(View v) {
    }

}
