package com.dorlario.okey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import popup.AlertPopup;
import app.chat.kind.CircularIndex;
import threading.DelayedHandler;
import state.TurnState;
import effects.CardGroup;
import net.evtavia.GameMessenger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.MeldSolver;
import utility.ScreenSize;
import utility.SoundManager;
import utility.Tile;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;
import wifiMultiPlayer.MultiPlayerData.Models.PeerInfo;

/**
 * Seat 0 is always the local player. Seats 1 to 3 are the right, top and left opponents, judging
 * by which coin icon each seat shows.
 */
public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {

    private static String logTag = "MyWindows_tag";
    public static Playing_Multiplayer instance;
    public static boolean isMatchActive = false;
    public int gameState;
    public int closeAction;
    public boolean isMyTurn;
    DelayedHandler handler;
    TextView statusText;
    private int greenTileBg;
    private int backResId;

    ArrayList<BoundsItem> playerAreas;
    private ArrayList<Tile> leftTiles;
    private ArrayList<Tile> deck;
    private ArrayList<Tile> discardPile;
    private ArrayList<Integer> shuffledIndexes;
    ArrayList<BoundsItem> slots;
    ImageView[] emojiViews;
    TextView closeTileView;
    // Loc is always given X,Y coordinates
    int[] openTileLocation, cardTargetPos;
    int[] leftSeatPos, bottomSeatPosition, fifthPos;
    int[] discardPosLeft, discardPosBottom, counts, bottomTilePos;
    Rect bottomThrownTileRect;
    Rect boardRect;
    Rect bounds;
    Tile selectedTile;
    private MeldSolver cardDealer;
    private float drawDragOffsetX;
    private float drawDragOffsetY;
    private float cardSpacing;
    public int currentSeat;
    private SparseArray<BalanceView> playerHands;

    Integer[] delaySeconds;
    Integer[] bets;
    Integer[] scores;
    long pot;
    int betIndex;
    String indicatorCode;
    AlertPopup confirmDialog;

    @SuppressLint("HandlerLeak")
    void initMessageHandler() {
        Playing.messageHandler = new DelayedHandler(this, "PlayingHandler") {
            @Override
            public void handleMessage(Message msg) {

                // Message 14 passes the next seat as msg.obj, which must be an Integer or the cast
                // throws.
                if (msg.what == 14) {
                    int nextSeat = (int) msg.obj;
                    currentSeat = nextSeat;
                    highlightTurn(currentSeat);
                    if (deck.size() > 0) {
                        gameState = TurnState.PLAYING;

                        if (currentSeat == 0) {
                            // On the local turn, the lower-right tile is highlighted when isMyTurn
                            // is set or the discard pile is empty. Otherwise the lower-left tile
                            // is highlighted.
                            if (isMyTurn || discardPile.size() <= 0) {
                                findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(greenTileBg);
                                findViewById(R.id.iv_lowerRight_tile).setTag(greenTileBg);
                            } else {
                                findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(greenTileBg);
                                findViewById(R.id.iv_lowerLeft_tile).setTag(greenTileBg);
                            }
                        }

                        if (currentSeat == 0) {
                            showTurnNotification();
                            setTouchEnabled(true);
                        } else {

                            // Only the host drives robot seats. It plays them 1500 ms later, and
                            // the return skips the log below. Seat is copied so the delayed run
                            // uses this turn's seat even if currentSeat changes.
                            if (Multiplayer.isHost && Multiplayer.players.get(currentSeat).isRobot()) {
                                if (handler != null) {
                                    final int seat = currentSeat;
                                    handler.runDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            autoPlayPlayer(seat);
                                        }

                                    }, 1500);
                                    return;
                                }
                            }

                            if (Multiplayer.isHost) {
                                Log.d("PlayMulti_____", "handleMessage: Robot " + Multiplayer.players
                                        .get(CircularIndex.size - currentSeat).isRobot() + "TotalPlayer Seat "
                                        + (CircularIndex.size - currentSeat) + " Seat is " + currentSeat);
                            }
                        }

                    } else {
                        // An empty deck ends the round here instead of passing the turn, and the
                        // OK button counts down on its own.
                        gameState = TurnState.OUT_OF_TILES;
                        highlightTurn(-1);
                        dismissDialogs();
                        confirmDialog = new AlertPopup(Playing_Multiplayer.this,
                                getResources().getString(R.string.T_OutOfTile),
                                getResources().getString(R.string.plm_noMoreTile),
                                getResources().getString(R.string._TextOK), "",
                                27);
                        startOkCountdown(confirmDialog.getLeftButton());
                    }

                } else if (msg.what == 12) {
                    if (GamePreferences.isPremium()) {
                        ((ImageView) findViewById(R.id.iv_pair)).setImageResource(R.drawable.click_pl_pairs_ac);
                    }
                    playerHands.get(0).setVisible(true);
                    GameMessenger.getInstance().sendMessage(26, CircularIndex.offset);

                } else if (msg.what == 24) {
                    if (playerHands.size() > 0) {
                        playerHands.get(0)
                                .setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
                        sendCoins(GamePreferences.getThresholdScore());
                    }

                } else if (msg.what == 8) {
                    if (!isFinishing()) {
                        // msg.obj must be a boxed Long for messages 8 and 9. An Integer would fail
                        // the cast.
                        long pool = (long) msg.obj;

                        SoundManager.getInstance(Playing_Multiplayer.this).playSound(SoundManager.SOUND_ID_3);
                        sendCoins(GamePreferences.getThresholdScore() + pool);
                        animateAmountChange(0, true, pool, false);
                    }
                } else if (msg.what == 9) {
                    long pool = (long) msg.obj;

                    SoundManager.getInstance(Playing_Multiplayer.this).playSound(SoundManager.SOUND_ID_3);
                    sendCoins(GamePreferences.getThresholdScore() + pool);
                    animateAmountChange(0, true, pool, false);
                    // betIndex moves up one per message 9 and stops at the last bet. delaySeconds
                    // must be at least as long as bets, because it is indexed with the same value.
                    // Its value is in seconds, so 5 becomes 5000 ms.
                    betIndex = ((bets.length - 1) == betIndex) ? betIndex : (betIndex + 1);
                    startChestTimer(delaySeconds[betIndex] * 1000);

                    if (isMatchActive) {
                        isMatchActive = false;
                        GamePreferences.resetPendingSave(Playing_Multiplayer.this, null);
                    }
                }
            }
        };

    }

    /**
     * Rank 20 is the wildcard rank here (isSequence names these tiles jokers), so a wildcard at
     * either end makes any pair valid. Only the first and last tiles are compared, and an empty
     * list throws.
     */
    boolean isPair(ArrayList<Tile> tiles) {
        Tile firstDealt = tiles.get(0);
        Tile lastDealt = tiles.get(tiles.size() - 1);

        if (firstDealt.getRank() == 20 || lastDealt.getRank() == 20) {
            return true;
        }

        return firstDealt.getSuit().equals(lastDealt.getSuit())
                && (firstDealt.getRank() == lastDealt.getRank());
    }

    void setPosLocation() {
        Log.d(logTag, "SetPosLocation: Top");
        // cardTargetPos --> always X,Y
        gameState = TurnState.SETTING_UP;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(logTag, "SetPosLocation: ORIENTATION_PORTRAIT");
            return;
        }

        if (fifthPos != null) {
            Log.d(logTag, "SetPosLocation: Loc 0 == " + fifthPos[0]);
            Log.d(logTag, "SetPosLocation: Loc 1 == " + fifthPos[1]);
        } else {
            Log.d(logTag, "SetPosLocation: Enter ");
        }
        // getLocationInWindow writes into the arrays passed in, so each array must already hold at
        // least two ints before this runs.
        closeTileView.getLocationInWindow(cardTargetPos);
        openTileLocation[0] = (int) findViewById(R.id.iv_open_tile).getX();
        openTileLocation[1] = (int) findViewById(R.id.iv_open_tile).getY();

        // Store all the views with their position
        playerHands.get(3).getIconView().getLocationInWindow(leftSeatPos);
        playerHands.get(2).getIconView().getLocationInWindow(bottomSeatPosition);
        playerHands.get(1).getIconView().getLocationInWindow(fifthPos);
        findViewById(R.id.iv_upperLeft_tile).getLocationInWindow(discardPosLeft);
        // counts receives the window position of iv_upperRight_tile.
        findViewById(R.id.iv_upperRight_tile).getLocationInWindow(counts);
        findViewById(R.id.iv_lowerLeft_tile).getLocationInWindow(discardPosBottom);
        findViewById(R.id.iv_lowerRight_tile).getLocationInWindow(bottomTilePos);

        if (fifthPos != null && fifthPos[0] < fifthPos[1]) {
            Log.d(logTag, "SetPosLocation: Height Return");
            // This drops the array that was just filled and puts a fresh {0,0} in its place.
            cardTargetPos = new int[]{0, 0};
            return;
        }
        Log.d(logTag, "SetPosLocation: FirstLoc 0 == " + fifthPos[0]);
        Log.d(logTag, "SetPosLocation: FirstLoc 1 == " + fifthPos[1]);
        generateRectFrames();

    }

    /**
     * Works on a sorted copy, so the caller's list order is never changed. Only indexes 0 and 1
     * are checked for rank 20, so at most two jokers are taken out, and only if sorting puts them
     * first.
     */
    boolean isSequence(ArrayList<Tile> tiles) {
        ArrayList<Tile> tilesData = new ArrayList<>(tiles);
        cardDealer.sortBySuitAndRank(tilesData);
        ArrayList<Tile> jokers = null;
        int jokerCount = 0;
        ArrayList<Integer> indexes = null;

        if (tilesData.get(0).getRank() == 20) {
            jokers = new ArrayList<>(2);
            indexes = new ArrayList<>(2);
            jokers.add(tilesData.get(0));

            if (tilesData.get(1).getRank() == 20) {
                jokers.add(tilesData.get(1));
            }

            tilesData.removeAll(jokers);
            jokerCount = jokers.size();
        }

        // With jokers removed, each neighbour pair must share a suit and either be consecutive or
        // leave a gap a joker can fill. For example, 3 then 5 uses one joker, and 3 then 6 uses
        // two.
        for (int i = 0; i < tilesData.size() - 1; i++) {
            // check if the suit of current tile and next tile are same
            if (!tilesData.get(i).getSuit().equals(tilesData.get(i + 1).getSuit())) {
                return false;
            }

            // Not in normal sequence order
            if (tilesData.get(i).getRank() + 1 != tilesData.get(i + 1).getRank()) {
                // if it is start of sequence [1-13] or [13-1] like ,A,2,3,4 , 9,10,J,Q,K,A
                if (tilesData.get(i).getRank() == 1 && tilesData.get(tilesData.size() - 1)
                        .getRank() == 13) {
                    continue;
                } else if (jokerCount > 0 && ((tilesData.get(i).getRank() + 2) == tilesData.get(i + 1)
                        .getRank())) {
                    // put the joker at tile index + 1
                    indexes.add(i + 1);
                    --jokerCount;
                } else if (jokerCount > 1 && ((tilesData.get(i).getRank() + 3) == tilesData.get(i + 1)
                        .getRank())) {
                    indexes.add(i + 1);
                    indexes.add(i + 1);
                    jokerCount -= 2;
                } else {
                    return false;
                }
            }
        }

        if (indexes != null) {
            for (int i = 0; i < indexes.size(); i++) {
                if (jokers.size() > 0) {
                    tilesData.add(indexes.get(i), jokers.get(0));
                    jokers.remove(0);
                }
            }
        }

        // Jokers not placed in a gap go in front of the run, or after it when the run starts at
        // rank 1, because nothing can come before that.
        if (jokers != null && jokers.size() > 0) {
            if (tilesData.get(0).getRank() != 1) {
                tilesData.addAll(0, jokers);
            } else {
                tilesData.addAll(jokers);
            }
        }

        return true;
    }

    /**
     * The first tile that is not rank 20 fixes the rank. Wildcards after it are skipped, and every
     * other tile must match that rank and pass hasUniqueSuit. An empty or all-wildcard list
     * returns true.
     */
    boolean isSet2(ArrayList<Tile> tiles) {
        int rank = -1;

        for (int i = 0; i < tiles.size(); i++) {
            Tile tile = tiles.get(i);

            if (rank == -1) {
                if (tile.getRank() != 20) {
                    rank = tile.getRank();
                }
            } else {
                if (tile.getRank() == 20) {
                    continue;
                }

                if (tile.getRank() != rank) {
                    return false;
                } else if (!hasUniqueSuit(tile, tiles)) {
                    return false;
                }
            }
        }

        return true;
    }

    // Works out the payout of each winner and hands it to PayoutTask after a delay
    void distributeWin(final int location, String encodedShared, JSONArray melds) {
        // points[1] must exist and be numeric, or split/parseInt throws. A value of 20 counts as
        // an open hand, and so does a visible hand.
        String[] points = encodedShared.split("-");
        boolean openHand = playerHands.get(location).isVisible() || Integer.parseInt(points[1]) == 20;
        final ArrayList<DelayedAction> markedPlayers = new ArrayList<>(4);
        boolean soloWinner = true;
        long shareCount;
        Integer[] points_ = new Integer[4];

        // Outside layout mode 1, the single winner takes four minimum bets less 10%. With minBet
        // 100, that is 400 - 40 = 360.
        if (ScreenSize.layoutMode != 1) {
            shareCount = ScreenSize.minBet;
            SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_5);
            markedPlayers.add(new DelayedAction(location,
                    (long) ((shareCount * 4) - (shareCount * 4 * 0.1f)),
                    createConfetti(location)));
            if (openHand)
                markedPlayers.get(markedPlayers.size() - 1).amount += pot;
        } else {
            points_ = deductScores(location, true, openHand);
            List<Integer> xs = Arrays.asList(scores);
            // Despite the names, winningPoints is the smallest score and lowestPoints the largest.
            // Every seat that holds the largest score is marked.
            int winningPoints = Collections.min(xs);
            int lowestPoints = Collections.max(xs);

            for (int i = 0; i < scores.length; i++) {
                if (scores[i] == lowestPoints) {
                    markedPlayers.add(new DelayedAction(i));
                }
            }

            // If every score is above zero, nobody shares the pool. Only the seat at location gets
            // a flat 200 and the state becomes ROUND_END.
            if (winningPoints > 0) {
                soloWinner = false;
                markedPlayers.clear();
                markedPlayers.add(new DelayedAction(location, 200L));
            } else {
                // The cast is applied before the division, so this is integer division. With
                // minBet 100 and two marked seats, each gets 360 / 2 = 180, and with seven seats
                // the remainder is lost.
                shareCount = (long) ((ScreenSize.minBet * 4) - (ScreenSize.minBet * 4 * 0.1f)) / markedPlayers.size();
                SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_5);
                boolean playerAwarded = false;

                for (int i = 0; i < markedPlayers.size(); i++) {
                    markedPlayers.get(i).amount = shareCount;
                    markedPlayers.get(i).effect = createConfetti(markedPlayers.get(i).seat);

                    // The seat at location gets 200 more on top of its share, or gets a separate
                    // 200 entry if it was not marked.
                    if (markedPlayers.get(i).seat == location) {
                        markedPlayers.get(i).amount += 200L;
                        playerAwarded = true;
                    }
                }

                if (!playerAwarded) {
                    markedPlayers.add(new DelayedAction(location, 200L));
                }
            }

            // The pot is only ever added to the seat at location, and only for an open hand.
            if (openHand) {
                if (pot > 0) {
                    for (int i = 0; i < markedPlayers.size(); i++) {
                        if (markedPlayers.get(i).seat == location) {
                            markedPlayers.get(i).amount += pot;
                        }
                    }
                }
            }
        }

        gameState = soloWinner ? TurnState.PAYOUT : TurnState.ROUND_END;
        if (handler != null) {
            final boolean w = soloWinner;
            final int winner = location;

            final String pts[] = points;
            final boolean fontBg = openHand;
            final String points__ = encodedShared;
            final Integer[] points___ = points_;
            final JSONArray melds_ = melds;

            // The payout waits 2000 ms for a solo winner and 500 ms otherwise.
            handler.runDelayed(new PayoutTask(this, markedPlayers, w, winner, pts, fontBg, points__, points___, melds_), soloWinner ? 2000 : 500);
        }
    }

    // Gives a new robot profile to every robot seat that can no longer cover the minimum bet
    void fillRobotSeats() {
        // Only the host picks robot profiles and sends them to the others. Seat 0 is never
        // replaced.
        if (!Multiplayer.isHost) {
            return;
        }

        if (shuffledIndexes == null || shuffledIndexes.size() == 0) {
            initIndexList();
        }

        // Each avatar index is removed after use, so two robots refilled in one pass never share
        // an avatar. The pool is rebuilt when it runs dry.
        Collections.shuffle(shuffledIndexes);

        for (int i = 1; i < playerHands.size(); i++) {

            if (playerHands.get(i).getBalance() < ScreenSize.minBet && Multiplayer.players
                    .get(i).isRobot()) {

                PeerInfo peer = Multiplayer.players.get(i);
                // refill the avatar pool when it runs out
                if (shuffledIndexes.size() == 0) {
                    initIndexList();
                }

                int seats = shuffledIndexes.get(0);
                // nextInt(25) gives 0..24, so a robot starts with 25 to 49 times minBet. With
                // minBet 100, that is 2500 to 4900.
                peer.update((new Random().nextInt(25) + 25) * ScreenSize.minBet,
                        encodeBitmap(ScreenSize.avatarResIds[seats]),
                        ScreenSize.avatarLevels[seats],
                        "Robot", true);

                if (i == 3) {
                    findViewById(R.id.iv_coin_left).setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    findViewById(R.id.iv_coin_top).setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    findViewById(R.id.iv_coin_right).setVisibility(View.VISIBLE);
                }


                try {
                    JSONObject data = new JSONObject();
                    data.put("useat", i);
                    data.put("uuid", peer.getUuid());
                    data.put("uname", peer.getName());
                    data.put("uimg", peer.getImage());
                    data.put("ucoin", peer.getCoins());
                    GameMessenger.getInstance().sendMessage(27, data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This local handler hides the DelayedHandler field for the rest of the loop.
                BalanceView handler = playerHands.get(i);
                handler.setLabel(peer.getName());
                handler.setBalanceAndRefresh(peer.getCoins(), i);
                handler.getIconView().setImageResource(ScreenSize.avatarResIds[seats]);

                // Consume the avatar if used
                shuffledIndexes.remove(0);
            }
        }
    }

    // table colour selected in this screen
    void setTableColor(int value) {

        for (int i = 0; i < emojiViews.length; i++) {
            emojiViews[i].setImageResource(-1);
        }

        emojiViews[value].setImageResource(R.drawable.pl_select_table);
        GamePreferences.setCurrentRound(value);

        if (value == 0) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_green_table);
            greenTileBg = R.drawable.pl_tile_bkg_ac_green;
            backResId = R.drawable.pl_finish_glow_green;

        } else if (value == 1) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_purple_table);
            greenTileBg = R.drawable.pl_tile_bkg_ac_pink;
            backResId = R.drawable.pl_finish_glow_pink;

        } else if (value == 2) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_blue_table);
            greenTileBg = R.drawable.pl_tile_bkg_ac_bule;
            backResId = R.drawable.pl_finish_glow_blue;

        } else if (value == 3) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_red_table);
            greenTileBg = R.drawable.pl_tile_bkg_ac_red;
            backResId = R.drawable.pl_finish_glow_red;
        }

        // This runs last so the tiles pick up the greenTileBg that was just chosen.
        resetTileBackgrounds();
    }

    // Gives a robot profile to every seat held by a machine
    void fillMachineSeats() {
        if (!Multiplayer.isHost) {
            return;
        }

        if (shuffledIndexes == null || shuffledIndexes.size() == 0) {
            initIndexList();
        }

        Collections.shuffle(shuffledIndexes);

        for (int i = 1; i < Multiplayer.players.size(); i++) {

            if (Multiplayer.players.get(i).getUuid().equals("machine")) {

                PeerInfo peer = Multiplayer.players.get(i);
                // refill the avatar pool when it runs out
                if (shuffledIndexes.size() == 0) {
                    initIndexList();
                }

                int seats = shuffledIndexes.get(0);
                peer.update((new Random().nextInt(25) + 25) * ScreenSize.minBet,
                        encodeBitmap(ScreenSize.avatarResIds[seats]),
                        ScreenSize.avatarLevels[seats],
                        "Robot", true);

                if (i == 3) {
                    findViewById(R.id.iv_coin_left).setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    findViewById(R.id.iv_coin_top).setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    findViewById(R.id.iv_coin_right).setVisibility(View.VISIBLE);
                }

                try {
                    JSONObject data = new JSONObject();
                    data.put("useat", i);
                    data.put("uuid", peer.getUuid());
                    data.put("uname", peer.getName());
                    data.put("uimg", peer.getImage());
                    data.put("ucoin", peer.getCoins());

                    GameMessenger.getInstance()
                            .sendMessage(14, data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                BalanceView handler = playerHands.get(i);
                handler.setLabel(peer.getName());
                handler.setBalanceAndRefresh(peer.getCoins(), i);
                handler.getIconView().setImageResource(ScreenSize.avatarResIds[seats]);

                // Consume the avatar if used
                shuffledIndexes.remove(0);
            }
        }
    }

    // Helper methods
    void placeTiles(ArrayList<Tile> tiles, int location[]) {

        for (int j = 0; j < tiles.size(); j++) {
            // Every tile gets the same position, offset by a scaled 7 by 8 from location.
            tiles.get(j).setX(location[0] + scaleWidth(7));

            tiles.get(j).setY(location[1] + scaleHeight(8));
        }
    }

    // Hides the system bars and hides them again whenever they come back
    public void setImmersiveMode() {

        int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            // The listener puts the flags back whenever the status bar returns, so the bars hide
            // again after a swipe.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Note that system bars will only be "visible" if none of the
                    // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.
                                    LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                        }
                    }
                }

            });
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.
                    LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    /**
     * The hand counts when findMeldsSimple returns four or more melds.
     */
    boolean hasQuad(int seat) {
        return cardDealer.findMeldsSimple(playerHands.get(seat).getItems()).size() >= 4;
    }

    void updateTilePositions() {

        // Without player frames there is no anchor for seat 0, so nothing is moved.
        if (playerAreas.size() <= 0) {
            return;
        }

        // Move the tiles in each of the user turn cards
        for (int i = 0; i < playerHands.size(); i++) {
            int[] pos = new int[2];
            // Hands are walked in CircularIndex.previous order. Seat 0 is anchored to its frame
            // and the others to their avatar icons.
            int curPos = CircularIndex.previous(i);

            if (curPos == 0) {
                pos[0] = playerAreas.get(0).getBounds().left;
                pos[1] = playerAreas.get(0).getBounds().top;
            } else {
                playerHands.get(curPos).getIconView().getLocationInWindow(pos);
            }

            ArrayList<Tile> tiles = playerHands.get(curPos).getItems();

            for (int j = 0; j < tiles.size(); j++) {
                tiles.get(j).setX(pos[0]);
                tiles.get(j).setY(pos[1]);
            }
        }

        int[] pos = new int[2];
        closeTileView.getLocationInWindow(pos);

        // All remaining deck tiles are stacked on the closed-tile view.
        for (int i = 0; i < deck.size(); i++) {
            deck.get(i).setX(pos[0]);
            deck.get(i).setY(pos[1]);
        }
    }

    /**
     * Holds one payout entry. amount starts at 0 and effect at null unless set.
     */
    class DelayedAction {
        int seat;
        CardGroup effect = null;
        long amount;

        public DelayedAction(int seat) {
            this.seat = seat;
        }

        public DelayedAction(int seat, long amount) {
            this.seat = seat;
            this.amount = amount;
        }

        public DelayedAction(int seat, long amount, CardGroup effet) {
            this.seat = seat;
            this.amount = amount;
            this.effect = effet;
        }
    }
}
