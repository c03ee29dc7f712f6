package com.dorlario.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import timing.DelayedHandler;

import app.popup.TwoPairsDialog;
import java.util.ArrayList;
import java.util.Arrays;

import app.chat.kind.CircularIndex;

import state.TurnState;

import effects.CardGroup;

import tg777.casino.R;

import utility.BalanceView;
import utility.BoundsItem;
import utility.ConfettiBurst;
import utility.FormatUtils;
import utility.GamePreferences;
import utility.ItemList;
import utility.MeldSolver;
import utility.ScreenSize;
import utility.SoundManager;
import utility.Tile;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;

/**
 * Multiplayer table screen: it deals and moves tiles between the deck, the side piles and the
 * seats, and runs the round and close countdowns.
 */
public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {

    private static String TAG = "MyWindows_tag";
    public static Playing_Multiplayer instance;
    private ArrayList<Tile> deck;
    // Side piles, one per seat
    private ArrayList<Tile> leftTiles;
    private ArrayList<Tile> discardPile;
    private ArrayList<Tile> topTiles;
    private ArrayList<Tile> bottomTiles;
    private SparseArray<BalanceView> playerHands;
    private MeldSolver cardDealer;
    private TwoPairsDialog boardHelper;
    DelayedHandler handler;
    ArrayList<BoundsItem> slots;
    int[] cardTargetPos;
    int[] rightSeatPosition;
    int[] bottomSeatPosition;
    int[] fifthPos;
    int[] extraPosition;
    TextView statusText, continueButton;
    Dialog dialog;
    Tile selectedTile;
    Rect bounds;
    BoundsItem activeSeat;
    Animation animation;
    Animation animationIn;
    Animation animationOut;
    TextView bottomNameView;
    TextView closeTileView;
    long chestTimeLeft;
    long pot;
    int pendingCount;
    private float scaleFactor;
    int selectedSlot;
    // Per-instance multiplayer control variables
    public int currentSeat;
    public int closeAction;
    public int gameState;
    public boolean isMyTurn;
    public boolean isWaiting;
    public boolean isClosing;
    public String pendingMessage;
    boolean isReady;
    /**
     * Holds the single chest countdown, replaced on each start.
     */
    private CountDownTimer turnTimer;

    private CardGroup createConfetti(int resId) {
        int[] loc = new int[2];
        int[] pieces = new int[]{
                getResources().getColor(R.color.confetti1),
                getResources().getColor(R.color.confetti2),
                getResources().getColor(R.color.confetti3),
                getResources().getColor(R.color.confetti4)
        };
        // resId is used as the seat key into playerHands.
        View iv = playerHands.get(resId).getIconView();
        iv.getLocationInWindow(loc);
        // Centre of the seat icon in window coordinates. With loc (100, 200) and a 80×60 icon, the
        // burst starts at (140, 230).
        int cx = loc[0] + iv.getWidth() / 2;
        int cy = loc[1] + iv.getHeight() / 2;
        ConfettiBurst burst = ConfettiBurst.create((ViewGroup) findViewById(R.id.frm_confetti), cx, cy, pieces);
        CardGroup groupConfetti = burst.play();
        return groupConfetti;
    }

    private void startChestTimer(long millis) {
        // Any earlier timer is cancelled so that only one countdown writes to bottomNameView.
        if (turnTimer != null) {
            turnTimer.cancel();
        }

        ImageView chestIv = findViewById(R.id.iv_chest);
        chestIv.setImageResource(R.drawable.pl_chest_close);

        turnTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes wrap at 60, so hours are not shown. Example: 125000 ms shows "02 : 05",
                // and 3700000 ms shows "01 : 40".
                int min = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int sec = (int) ((millisUntilFinished / 1000) % 60);
                // The remaining time is stored on every tick.
                chestTimeLeft = millisUntilFinished;
                bottomNameView.setText(String.format("%02d : %02d", min, sec));
            }

            @Override
            public void onFinish() {
                // The view becomes clickable only when the countdown is over.
                bottomNameView.setEnabled(true);
                bottomNameView.setText(getString(R.string._TextCollectUPPER));
                ImageView chestIv = findViewById(R.id.iv_chest);
                chestIv.setImageResource(R.drawable.pl_chest_open);
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_2);
            }
        }.start();
    }

    // Removes all queued handler messages
    private void clearPendingCallbacks() {
        // A null token removes every queued callback and message on the shared handler.
        if (Multiplayer.mpHandler != null) {
            Multiplayer.mpHandler.removeCallbacksAndMessages(null);
            Multiplayer.mpHandler.removeCallbacks(null);
        }
    }

    /**
     * Animates a tile from the center deck to the target seat position.
     */
    private void dealFromDeck(final int seat) {
        // When the deck is empty, only a toast is shown; no hand or counter changes.
        if (deck.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.txt_DeckEmpty), Toast.LENGTH_LONG).show();
            return;
        }
        final Tile movingTile = deck.get(0);
        deck.remove(0);
        closeTileView.setText(String.valueOf(deck.size()));
        // The tile joins the hand before the animation starts, so hand contents are already up to
        // date while it is still moving.
        playerHands.get(seat).addItem(movingTile);
        movingTile.setVisibility(View.VISIBLE);
        movingTile.refreshView();
        movingTile.bringToFront();

        final int[] targetPos;
        // Seat 3 flies to the right spot and seat 1 to fifthPos; seats 0 and 2 both use
        // bottomSeatPosition.
        if (seat == 3) {
            targetPos = rightSeatPosition;
        } else if (seat == 1) {
            targetPos = fifthPos;
        } else {
            targetPos = bottomSeatPosition;
        }
        SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_1);

        ObjectAnimator animX = ObjectAnimator.ofFloat(movingTile, View.X, targetPos[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(movingTile, View.Y, targetPos[1]);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY);
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                movingTile.setVisibility(View.GONE);
                // Only the host triggers the discard for auto-played seats, once the tile has
                // landed.
                if (Multiplayer.isHost && Multiplayer.players.get(seat).isAutoPlayed()) {
                    autoDiscard(seat);
                }
            }
        });
        set.start();
    }

    /**
     * Animates a tile from a side's discard pile to the target seat position.
     */
    private void takeFromPile(final int seat, final ArrayList<Tile> sourcePile) {
        // The pile must not be empty. Its last element is the top tile taken.
        final Tile movingTile = sourcePile.get(sourcePile.size() - 1);
        sourcePile.remove(movingTile);
        playerHands.get(seat).addItem(movingTile);

        final int[] targetPos;
        if (seat == 3) {
            targetPos = rightSeatPosition;
        } else if (seat == 1) {
            targetPos = fifthPos;
        } else {
            targetPos = bottomSeatPosition;
        }
        SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_1);

        ObjectAnimator animX = ObjectAnimator.ofFloat(movingTile, View.X, targetPos[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(movingTile, View.Y, targetPos[1]);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY);
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                movingTile.setVisibility(View.GONE);
                if (Multiplayer.isHost && Multiplayer.players.get(seat).isAutoPlayed()) {
                    autoDiscard(seat);
                }
            }
        });
        set.start();
    }

    final void animateAmountChange(final int seat, final boolean addCoins, final long amount, final boolean nextTurn) {

        if (isFinishing() || Multiplayer.players == null || Multiplayer.players.size() == 0)
            return;

        // If the seat after this one is a "machine" player, the method returns here, so neither
        // the balance nor the label changes for this call.
        if (Multiplayer.players.get(CircularIndex.next(seat)).getPlayerType().equals("machine")) {
            return;
        }

        final int[] originLoc = new int[2];
        playerHands.get(seat).getIconView().getLocationInWindow(originLoc);
        final ImageView animAmount = new ImageView(this);

        animAmount.setImageBitmap(buildTileBitmap((addCoins ? "+" : "-") + FormatUtils.formatCompact(amount)));
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout frm = (FrameLayout) (findViewById(R.id.frmUserCards));
        frm.addView(animAmount, lp);
        animAmount.setX(originLoc[0]);

        if (Multiplayer.players != null && Multiplayer.players.get(CircularIndex.next(seat)).getPlayerType().equals("machine")) {
            animAmount.setVisibility(View.GONE);
        }

        if (nextTurn) {
            gameState = (TurnState.COLLECTING);
        }
        ObjectAnimator objectAnimator;
        if (addCoins) {
            // The balance changes at once; the floating label is only a display that follows it.
            playerHands.get(seat).addBalance(amount, seat);
            animAmount.setY(originLoc[1]);
            objectAnimator = ObjectAnimator.ofFloat(animAmount, View.TRANSLATION_Y, originLoc[1] + playerHands.get(seat).getIconView().getHeight());
        } else {
            playerHands.get(seat).subtractBalance(amount, seat);
            animAmount.setY(originLoc[1] + playerHands.get(seat).getIconView().getHeight());
            objectAnimator = ObjectAnimator.ofFloat(animAmount, View.TRANSLATION_Y, originLoc[1]);
        }

        objectAnimator.setDuration(1200).start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    animAmount.setVisibility(View.GONE);
                    ((ViewGroup) animAmount.getParent()).removeView(animAmount);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only when nextTurn is set, 500 ms after the label ends, the pot grows by 10% of
                // four bets. For betAmount 1000: pot += 400, and tv_coin shows 4000 - 400 = 3600.
                // Only the host then schedules auto-play.
                if (nextTurn && handler != null)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Move the table's cut of the four bets into the pot
                            pot += (long) (ScreenSize.betAmount * 4 * 0.10f);

                            ((TextView) findViewById(R.id.tv_coin)).setText(FormatUtils.formatNumber(false, (long) ((ScreenSize.betAmount * 4) - ((ScreenSize.betAmount * 4) * 0.10f))));
                            ((TextView) findViewById(R.id.tv_pot)).setText(FormatUtils.formatNumber(false, pot));
                            if (Multiplayer.isHost)
                                scheduleAutoPlay();
                        }
                    }, 500);
            }
        });
    }

    private void dealInitialCards() {

        // Each hand gets up to six tiles from the deck: first a run of 3, then a rank set of 3. A
        // null result adds nothing. The tiles go to the hand at CircularIndex.previous(i) and are
        // removed from the deck so they cannot be dealt twice.
        for (int i = 0; i < playerHands.size(); i++) {
            boolean donotFindRun = true;
            for (int j = 0; j < 2; j++) {
                ArrayList<Tile> runTile;
                if (donotFindRun) {
                    runTile = cardDealer.findRunFrom(deck, 3);
                    donotFindRun = false;
                } else
                    runTile = cardDealer.findRankSet(deck, 3);

                if (runTile != null) {
                    playerHands.get(CircularIndex.previous(i)).getItems().addAll(runTile);
                    deck.removeAll(runTile);
                }
            }
        }

    }

    void combineFourDecks() {

        for (int k = 0; k < leftTiles.size() - 1; k++) {

            final Tile movingTile = leftTiles.get(k);

            ObjectAnimator animX = ObjectAnimator.ofFloat(movingTile, View.X, cardTargetPos[0]);
            ObjectAnimator animY = ObjectAnimator.ofFloat(movingTile, View.Y, cardTargetPos[1]);

            AnimatorSet set = new AnimatorSet();

            set.playTogether(animX, animY);
            // Tiles start 100 ms apart, so the 11th tile (k = 10) starts moving after 1000 ms.
            set.setStartDelay(k * 100);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    movingTile.setVisibility(View.GONE);
                }
            });
        }

        for (int k = 0; k < topTiles.size() - 1; k++) {

            final Tile movingTile = topTiles.get(k);
            ObjectAnimator animX = ObjectAnimator.ofFloat(movingTile, View.X, cardTargetPos[0]);
            ObjectAnimator animY = ObjectAnimator.ofFloat(movingTile, View.Y, cardTargetPos[1]);

            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(k * 100);
            set.playTogether(animX, animY);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    movingTile.setVisibility(View.GONE);
                }
            });
        }

        for (int k = 0; k < discardPile.size() - 1; k++) {
            final Tile movingTile = discardPile.get(k);
            ObjectAnimator animX = ObjectAnimator.ofFloat(movingTile, View.X, cardTargetPos[0]);
            ObjectAnimator animY = ObjectAnimator.ofFloat(movingTile, View.Y, cardTargetPos[1]);

            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(k * 100);
            set.playTogether(animX, animY);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    movingTile.setVisibility(View.GONE);
                }
            });
        }

        for (int k = 0; k < bottomTiles.size() - 1; k++) {
            final Tile movingTile = bottomTiles.get(k);
            ObjectAnimator animX = ObjectAnimator.ofFloat(movingTile, View.X, cardTargetPos[0]);
            ObjectAnimator animY = ObjectAnimator.ofFloat(movingTile, View.Y, cardTargetPos[1]);

            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(k * 100);
            set.playTogether(animX, animY);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    movingTile.setVisibility(View.GONE);
                }
            });
        }
        // Add every side pile back into the deck, going round the seats once
        boolean isNotFourthSeat = true;
        // The walk starts at CircularIndex.next(0), wraps from seat 3 to 0 and stops on returning
        // to the start, so each of the four piles is added exactly once. The loop only ends if
        // next(0) is in 0–3; any other start value would never come round again.
        int i = CircularIndex.next(0);
        do {
            Log.d("PlayMulti_____", "FourDeckCombine: ServerSeat==========>  " + CircularIndex.previous(i));
            Log.d("PlayMulti_____", "FourDeckCombine: LocalSeat===========>  " + (i));

            if (i == 0) {
                deck.addAll(discardPile);
                Log.d("PlayMulti_____", "FourDeckCombine: Added LowerLeft " + Arrays.asList(discardPile).toString());
            } else if (i == 3) {
                deck.addAll(bottomTiles);

                Log.d("PlayMulti_____", "FourDeckCombine: Added LowerRight " + Arrays.asList(bottomTiles).toString());
            } else if (i == 2) {
                deck.addAll(topTiles);

                Log.d("PlayMulti_____", "FourDeckCombine: Added UpperRight " + Arrays.asList(topTiles).toString());
            } else if (i == 1) {
                deck.addAll(leftTiles);

                Log.d("PlayMulti_____", "FourDeckCombine: Added UpperLeft " + Arrays.asList(leftTiles).toString());
            }

            if (i == 3)    //index 3 right side
                i = 0;
            else
                i++;
            if (CircularIndex.next(0) == i) {
                isNotFourthSeat = false;
            }

        } while (isNotFourthSeat);


        // Each side pile is cut back to its last tile, the one left visible because the loops
        // above animate only indexes 0 to size-2. On an empty pile those loops run zero times and
        // this block is skipped.
        if (leftTiles.size() > 0) {
            Tile movingTile = leftTiles.get(leftTiles.size() - 1);
            leftTiles.clear();
            leftTiles.add(movingTile);
        }
        if (topTiles.size() > 0) {
            Tile movingTile = topTiles.get(topTiles.size() - 1);
            topTiles.clear();
            topTiles.add(movingTile);
        }
        if (discardPile.size() > 0) {
            Tile movingTile = discardPile.get(discardPile.size() - 1);
            discardPile.clear();
            discardPile.add(movingTile);
        }
        if (bottomTiles.size() > 0) {
            Tile movingTile = bottomTiles.get(bottomTiles.size() - 1);
            bottomTiles.clear();
            bottomTiles.add(movingTile);
        }
        closeTileView.setText(String.valueOf(deck.size()));
        boardHelper.clearAllLayouts();

        // The turn passes on 1 s after the piles are merged.
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postPlayerIndex(currentSeat);

                }
            }, 1000);
    }

    void startRoundCountdown(long duration, final boolean isGameMatch) {
        // duration is in seconds: the value counts down from duration to 0 over duration × 1000
        // ms.
        final ValueAnimator animation = ValueAnimator.ofInt((int) duration, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(duration * 1000);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                if (isGameMatch)
                    statusText.setText(getResources().getString(R.string.plm_startNewgame) + " " + progress + " " + getResources().getString(R.string.plm_second));
                else
                    statusText.setText(getResources().getString(R.string.plm_startnewRound) + " " + progress + " " + getResources().getString(R.string.plm_second));

                if (continueButton != null)
                    continueButton.setText(getResources().getString(R.string.continue_Text) + " (" + progress + ")");

                // When two seconds are left in a game match and the threshold score is below the
                // bet, the activity stops and finishes. Listeners are removed and the animator
                // cancelled, so the zero branch below is not reached.
                if (progress == 2) {
                    if (isGameMatch && GamePreferences.getThresholdScore() < ScreenSize.betAmount) {
                        HomeScreen.returnedFromAd = true;
                        stopGame("", false);
                        instance = null;
                        finish();
                        animation.removeAllListeners();
                        animation.cancel();
                    }
                }
                if (progress == 0) {
                    if (isFinishing())
                        return;
                    // The result dialog is closed before continueButton is clicked and the next
                    // round starts.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                        dialog = null;
                    }

                    if (continueButton != null)
                        continueButton.performClick();

                    statusText.setVisibility(View.GONE);
                    // isReady limits the ad to one showing per activity, and it is never shown
                    // when adFree is set.
                    if (!isReady && !ScreenSize.adFree) {
                        GamePreferences.showAdWithFlags(Playing_Multiplayer.this, false);
                        isReady = true;
                    }
                    startNextRound();
                }
            }
        });
        animation.start();
    }

    void startOkCountdown(TextView okButton) {

        final ValueAnimator animation = ValueAnimator.ofInt(5, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(5000).start();
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                if (okButton != null) {
                    okButton.setText(getResources().getString(R.string._TextOK) + "(" + progress + ")");
                }

                // At zero, the piles are merged and the dialogs closed after 200 ms, and the state
                // becomes COMBINED.
                if (progress == 0) {
                    if (handler != null)
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                combineFourDecks();
                                dismissDialogs();
                                gameState = (TurnState.COMBINED);
                            }
                        }, 200);
                }

            }
        });

    }

    ArrayList<Tile> collectSequence(int startIdx) {
        ArrayList<Tile> seq = new ArrayList<>();
        // Collects consecutive filled slots from startIdx and stops at the first empty slot. It
        // also stops at pendingCount unless the walk started there. With pendingCount 7 and slots
        // 4–9 filled, start 4 gives slots 4, 5 and 6, while start 7 gives 7, 8 and 9.
        for (int i = startIdx; i < slots.size(); i++) {
            if (slots.get(i).getTile() == null)
                break;
            if (i == pendingCount && startIdx != pendingCount)
                break;
            seq.add(slots.get(i).getTile());
        }
        return seq;
    }

    void startCloseCountdown() {
        final ValueAnimator animation = ValueAnimator.ofInt(5, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(5000).start();
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int progress = (int) animation.getAnimatedValue();
                if (continueButton != null)
                    continueButton.setText(getResources().getString(R.string.plm_closeIn) + " (" + progress + ")");

                // At zero the dialog is closed, the state becomes CLOSED and closeAction is posted
                // as the next player index.
                if (progress == 0) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                        dialog = null;
                    }
                    gameState = (TurnState.CLOSED);
                    postPlayerIndex(closeAction);
                }
            }
        });
    }

    void handleDiscard(int closeIndex, Tile discardTile) {

        ArrayList<ItemList> meldClusters = cardDealer.findMeldsSimple(playerHands.get(closeIndex).getItems());
        ArrayList<Tile> closeTiles = new ArrayList<Tile>(playerHands.get(closeIndex).getItems());

        ArrayList<Tile> nextPlayerTiles;

        // Seat 3 takes from leftTiles, seat 2 from topTiles, and every other seat from
        // bottomTiles.
        if (closeIndex == 3) {
            nextPlayerTiles = leftTiles;
        } else if (closeIndex == 2) {
            nextPlayerTiles = topTiles;
        } else {
            nextPlayerTiles = bottomTiles;
        }

        // What remains in closeTiles are the hand's tiles outside every meld found by
        // findMeldsSimple. Only these are compared with the pile's top tile.
        for (int k = 0; k < meldClusters.size(); k++) {
            closeTiles.removeAll(meldClusters.get(k).getItems());
        }
        // Take the pile's top tile when it has rank 20 or matches a tile outside the melds, else draw from the deck
        if (nextPlayerTiles.get(nextPlayerTiles.size() - 1).getRank() == 20) {

            // The pick is announced with false for the pile before the tile moves locally. The
            // deck branch below sends true.
            sendPickCard(closeIndex, false);
            takeFromPile(closeIndex, nextPlayerTiles);
        } else {

            boolean cardMatched = false;

            for (int i = 0; i < closeTiles.size(); i++) {
                // A match needs both the same rank and the same suit.
                if (closeTiles.get(i).getRank() == nextPlayerTiles.get(nextPlayerTiles.size() - 1).getRank() && closeTiles.get(i).getSuit().equals(nextPlayerTiles.get(nextPlayerTiles.size() - 1).getSuit())) {

                    cardMatched = true;
                    break;
                }
            }
            if (cardMatched) {
                sendPickCard(closeIndex, false);
                takeFromPile(closeIndex, nextPlayerTiles);
            } else {
                sendPickCard(closeIndex, true);
                dealFromDeck(closeIndex);
            }

        }
    }

}
