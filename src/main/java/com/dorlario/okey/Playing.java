package com.dorlario.okey;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.nativead.NativeAd;

import app.chat.AutoBotChat;
import popup.AlertPopup;
import app.popup.LevelUpDialog;
import app.popup.TwoPairsDialog;

import handler.DelayedHandler;

import state.TurnState;

import java.util.ArrayList;

import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.MeldSolver;
import utility.SoundManager;
import utility.Tile;
import utility.TurnIndicator;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Message;
import android.util.Base64;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import org.json.JSONObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import utility.FormatUtils;
import utility.ItemList;
import utility.ScreenSize;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.util.TypedValue;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.ironsource.mediationsdk.IronSource;
import app.ads.IronSourceAds;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import solvanix.NativeAdCallback;
import solvanix.RewardAdManager;
import app.popup.CoinsConverterDialog;
import app.popup.DialogCallback;
import java.util.List;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.animation.RotateAnimation;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import android.content.Context;
import android.os.Vibrator;
import android.view.animation.AnimationUtils;
import me.grantland.widget.AutofitTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.ViewGroup;
import android.widget.Toast;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.gms.tasks.Task;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import solvanix.ActionCallback;
import utility.AdPlacements;
import effects.CardGroup;
import android.content.res.Resources;
import com.google.android.gms.ads.nativead.NativeAdView;
import constants.SaveKeys;
import org.json.JSONException;
import utility.ConfettiBurst;
import league.LeagueManager;
import league.LeaguePrefs;
import notification.ToastNotifier;
import android.graphics.BitmapFactory;
import android.view.Window;
import com.bumptech.glide.RequestBuilder;
import league.LeagueConfig;
import org.json.JSONArray;
import utility.ScreenUtils;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.os.Build;
import android.os.Bundle;
import league.LoadingDialog;
import game.GameSaver;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Game screen activity. Three touch listeners drive the drags from the rack, the closed deck and
 * the lower-left stack. actionPending lets only one drag run at a time, and every path that ends a
 * drag clears it before returning.
 *
 * Game table screen. Every size is derived from a design-unit value through
 * scaleDimension/scaleWidth, and the fixed ratios below keep each image's aspect when the scale
 * changes.
 *
 * Game table activity. Tile lists hold the tile views themselves, so moving a tile between lists
 * and animating it go together. Seat panels in players are read by key, from 0 to size()-1.
 *
 * Table screen for a four-seat tile game. Seat-indexed state such as players and dealValues is
 * read by seat number, so every seat used here must have an entry.
 *
 * Game screen activity. It handles its own clicks, lays out the chat panel and deals the tiles for
 * a round.
 */
public class Playing extends Activity implements View.OnClickListener  {


    private TurnIndicator leftMeldPanel, rightMeldPanel;

    private TurnIndicator board;

    AlertPopup adLoader;
    LevelUpDialog levelUpDialog;
    Animation animation;
    /**
     * One value per seat, read by seat index in the result popup.
     */
    Integer[] dealValues;
    Integer[] betValues;
    Tile draggedTile;
    Tile blindDeckTile;
    AnimatorSet animator;
    Rect bounds;
    Rect boundsLeft;
    Rect bottomThrownTileRect; // Bottom Thrown Tile Slot
    Rect boundsRight;
    BoundsItem activeSlot;
    String[] textValues;
    Animation fadeInAnimation;
    Animation fadeAnimation;
    AnimatorSet handAnimator;
    Animation fadeAnimation2;
    Animation outLeftRightAnim;
    private CountDownTimer countDownTimer;
    TextView statusText;
    /**
     * Its window position is where undealt tiles are placed after a deal.
     */
    TextView deckCountText;
    FrameLayout blindDeckFrame;
    DelayedHandler delayedHandler;


    ArrayList<BoundsItem> columnSlots;

    ArrayList<BoundsItem> discardPile;
    ArrayList<BoundsItem> tileSlots;
    /**
     * Draw pile. distributeTiles always takes tiles from index 0.
     */
    ArrayList<Tile> deckTiles; // Main Desk Tiles
    private ArrayList<Tile> upperLeftTiles;
    ArrayList<Tile> lowerLeftTiles;
    private ArrayList<Tile> upperRightTiles;

    private ArrayList<Tile> lowerRightTiles; // User Thrown Tiles

    /**
     * Keyed by seat 0 to 3; seat 0 is the local player.
     */
    private SparseArray<BalanceView> players;
    private MeldSolver meldChecker;

    private TurnIndicator bottomPlayer;

    int columnCount;
    int roundNumber;

    int discardMode = 1;

    /**
     * Both clickListener and the throttled branch of buttonClickListener use this, so an accepted
     * tap on one also throttles the other.
     */
    private long lastClickTime = 0;

    long chestRemainingMs = 0;
    long potAmount = 0;

    public static DelayedHandler messageHandler;
    public static boolean pendingRefresh;

    final int defaultTileBg = 1;
    final int playerCount = 2;
    private int tileBackgroundRes = R.drawable.pl_tile_bkg_ac_green;

    private int tileGlowRes = R.drawable.pl_finish_glow_green;

    int contentOffsetX = 0;
/**
 * currentSeat starts at 0 and lastSeat at 2.
 */
int currentSeat, lastSeat = 2;

    /**
     * Seat that starts the round. distributeTiles tops this seat up to 15 tiles and every other
     * seat to 14. canDiscard starts true only when this is seat 0.
     */
public int currentSeat2 = 0;

public int activeSeat;

public int gameState = 0;

public boolean busy = false;

    /**
     * False until the player has drawn this turn. setTilesEnabled(false) sets it to true, and it
     * stops the draw listeners from being attached again.
     */
public boolean canDiscard = false;

public boolean actionPending = false;

private boolean isPaused = false;
private boolean hasDiscarded = false;

public String lastMessage = null;
    // Chest timer durations in seconds
    Integer[] payoutPoints = { 120, 240, 480, 900 };

    int passCount = 0;
    Tile trumpTile = null;
    /**
     * The finger-to-tile distance is captured on ACTION_DOWN so the tile keeps its grip point
     * while moving, instead of snapping its corner under the finger.
     */
    private float dragOffsetX = 0;
    private float dragOffsetY = 0;
    private float blindDragOffsetX = 0;
    private float blindDragOffsetY = 0;
    private float rackDragOffsetX = 0;


    /**
     * Holds the vertical grab offset for lower-left stack drags and pairs with rackDragOffsetX.
     */
    private float dragScale = 0;
    boolean clpVisible = false;
    public int tileWidth;
    public int tileHeight;



    // Tag for Android Log
    public String logTag = "My_Touch_Events";
private final String blindDeckLogTag = "BlindDeckTouch___";
    private RecyclerView emojiList;

    AutoBotChat chatBubbleController;
    ArrayList<String> emojiNames;

    private boolean extraTilesAllowed = true;
    private boolean chatMuted = false;
    boolean isPending = false;
    private Tile luckTile = null;
    String expectedNextKey;

    private RecyclerView bottomCardsList;
    private NativeAd nativeAd;
    private ReviewManager reviewManager;
    boolean fastMode = false;

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // A tap within 700 ms of the last accepted tap is dropped. Any other tap records its
            // time.
            if (SystemClock.elapsedRealtime() - lastClickTime < 700){
                return;
            }else {
                lastClickTime = SystemClock.elapsedRealtime();
            }

            if (view.getId() == R.id.imgRedistribution_rd) {
                SoundManager.getInstance(getApplicationContext()).playSound(
                        SoundManager.SOUND_ID_4);
                lastClickTime = SystemClock.elapsedRealtime();
                showRewardedVideo(true, false);
            } else if (view.getId() == R.id.imgTileChange_rd) {
                SoundManager.getInstance(getApplicationContext()).playSound(
                        SoundManager.SOUND_ID_4);
                lastClickTime = SystemClock.elapsedRealtime();
                showRewardedVideo(false, false);
            } else if (view.getId() == R.id.iv_popup_close_rd) {
                SoundManager.getInstance(Playing.this).playSound(SoundManager.SOUND_ID_4);
                // gameState is switched before persistAndSync runs, so anything it records sees
                // PLAYING.
                Playing.this.sendMessage(currentSeat2);
                gameState = TurnState.PLAYING;
                persistAndSync();
                hideClpMain();
            }

        }
    };

    final View.OnTouchListener tileTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getActionMasked();
            // While chatMuted is set, rack tiles ignore touches unless tutorialStep is 9.
            if (chatMuted && tutorialStep != 9) {
                return false;
            }
            // Refreshes contentOffsetX. Every raw-X hit test below subtracts it to bring screen X
            // into the same space as the bound rects.
            computeContentOffset();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isPending = true;
                    // Tags every rack tile as belonging to the user rack. This runs even when a
                    // drag is already active and the touch is rejected next.
                    for (int i2 = 0; i2 < players.get(0).getItems().size(); i2++) {
                         players.get(
                                0).getItems().get(i2).setParentArray(Tile.PARENT_USER_RACK);
                    }
                    // A second finger or an overlapping drag is refused while one is in progress.
                    if (actionPending) {
                        return false;
                    }
                    actionPending = true;
                     draggedTile = (Tile) view;
                     draggedTile.bringToFront();
                    ((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();


                    // The slot that held the tile is emptied now and remembered in activeSlot, so
                    // any failed drop can put the tile back there.
                    for (int i = 0; i < tileSlots.size(); i++) {
                        Tile item = tileSlots.get(i).getItem();
                        if (item != null) {
                            if (item.equals(draggedTile)) {
                                 activeSlot = tileSlots.get(i);
                                 activeSlot.setItem(null);
                                break;
                            }
                        }
                    }

                    dragOffsetX = event.getRawX() - draggedTile.getX();
                    dragOffsetY = event.getRawY() - draggedTile.getY();

                    // updateStockTile(true) runs only when a discard is owed and
                    // checkGroups(false) passes. The discard and return paths of ACTION_UP call
                    // updateStockTile(false); the finishing drop does not.
                    if (canDiscard && checkGroups(false)) {
                        updateStockTile(true);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    draggedTile.setX(event.getRawX() - dragOffsetX);
                    draggedTile.setY(event.getRawY() - dragOffsetY);

                    draggedTile.bringToFront();
                    ((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();

                    break;

                // A cancelled gesture returns the tile to the slot it left.
                case MotionEvent.ACTION_CANCEL:

                    actionPending = false;

                     activeSlot.setItem(draggedTile);
                    moveTileToSlot(draggedTile,  activeSlot);


                    break;

                case MotionEvent.ACTION_UP:

                    // Discard drop: the finger is inside the bottom discard slot, a discard is
                    // owed, and the clp popup is not showing.
                    if (bottomThrownTileRect.contains((int)event.getRawX() - contentOffsetX, (int)event.getRawY())
                            && canDiscard
                             && !clpVisible ) {


                        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_1);
                        //Discard
                        draggedTile.setOnTouchListener(null);
                        // The listener was removed first so the discarded tile can't be dragged
                        // again. The tile then leaves the rack, and canDiscard is cleared so only
                        // one discard happens per turn.
                        lowerRightTiles.add(draggedTile);

                         actionPending = false;
                        updateStockTile(false);
                        View imageView = findViewById(R.id.iv_lowerRight_tile);
                        imageView.setBackgroundResource(R.drawable.pl_tile_bkg);
                        imageView.setTag(R.drawable.pl_tile_bkg);
                        moveBlindDeckTo(findViewById(R.id.iv_lowerRight_tile));
                        players.get(0).removeItem(draggedTile);  // Remove tile from rack
                         canDiscard = false;

                        // In the tutorial the step advances instead of passing the turn to the
                        // next seat.
                        if (chatMuted) {
                            setHandHintVisible(false, false);
                            advanceTutorial();
                        } else {
                            sendSeatMessage(0);
                        }

                        return true;

                    } else {
                        // Finishing drop on the right area needs checkGroups(true). On success
                        // every rack tile loses its listener and animateThrownTile takes over. On
                        // failure, handling falls through to the checks below.
                        if (boundsRight.contains((int) event.getRawX() - contentOffsetX, (int) event.getRawY()) && canDiscard) {

                            if (checkGroups(true)) {

                                 actionPending = false;
                                setTilesEnabled(false);
                                View imageView = findViewById(R.id.iv_lowerRight_tile);
                                imageView.setBackgroundResource(R.drawable.pl_tile_bkg);
                                imageView.setTag(R.drawable.pl_tile_bkg);


                                    for (int t = 0; t < players.get(0).getItems().size(); t++) {
                                        players.get(0).getItems().get(t).setOnTouchListener(null);
                                    }

                                animateThrownTile(0, draggedTile);
                                return true;

                            }
                        }
                    }
                    // A rack of 15 or more tiles dropped on the right area during the user's seat,
                    // without a valid finish, gets its invalid melds highlighted and a notice
                    // shown.
                    if (players.get(0).getItems().size() >= 15 && activeSeat == 0
                            && boundsRight.contains((int) event.getRawX()
                            - contentOffsetX, (int) event.getRawY())) {

                         isPending = false;
                        highlightInvalidMelds();
                        showNotification(getResources().getString(
                                R.string._TextInvalidMeldInRack));
                    }

                    updateStockTile(false);
                    boolean userClosestBound = bounds.contains((int) event.getRawX()
                            - contentOffsetX, (int) event.getRawY());
                    boolean leftClosestBound = boundsLeft.contains(
                            (int) event.getRawX() - contentOffsetX,
                            (int) event.getRawY());


                    // Only drops inside bounds or boundsLeft look for a target slot. Anything else
                    // reaches the return-to-origin code at the end.
                    if (userClosestBound || leftClosestBound) {
                        for (int i = 0; i < tileSlots.size(); i++) {
                            BoundsItem slot = tileSlots.get(i);

                            if (slot.getBounds().contains(
                                    (int) event.getRawX() - contentOffsetX,
                                    (int) event.getRawY())) {

                                if (slot.getItem() == null) {
                                    slot.setItem(draggedTile);
                                    moveTileToSlot(draggedTile, slot);
                                     actionPending = false;
                                } else {
                                     actionPending = false;

                                    // For an occupied slot, moveTile gets 11 for a drop in bounds
                                    // and 22 for one in boundsLeft. When it returns false, the
                                    // tile goes back to activeSlot.
                                    if (moveTile(slot, userClosestBound
                                            ? 11
                                            : 22, draggedTile))
                                        return true;

                                     activeSlot.setItem(draggedTile);
                                    moveTileToSlot(draggedTile,  activeSlot);
                                }
                                return true;
                            }
                        }
                    }

                     actionPending = false;

                     activeSlot.setItem(draggedTile);
                    moveTileToSlot(draggedTile,  activeSlot);
                    break;

                default:
                    return false;
            }


            return true;
        }

    };

    final View.OnTouchListener blindDeckTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    if (actionPending) {
                        return false;
                    }
                     // The top of the closed deck is the last list element. It stays in deckTiles
                     // until a drop succeeds, so a cancelled or missed drag leaves the count
                     // unchanged.
                     draggedTile = deckTiles.get(deckTiles.size() - 1);
                     blindDeckTile =  draggedTile;
                     blindDeckTile.prepareForDraw();

                     draggedTile.setVisibility(View.VISIBLE);
                     draggedTile.bringToFront();
                    ((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();
                     actionPending = true;

                    blindDragOffsetX = event.getRawX() - blindDeckTile.getX();
                    blindDragOffsetY = event.getRawY() - blindDeckTile.getY();
                    Log.d(blindDeckLogTag, "onTouch: " +
                            "--------- ACTION_DOWN ( "
                            + draggedTile.toString() + " )");
                    break;

                case MotionEvent.ACTION_MOVE:
                     draggedTile.setX(event.getRawX() - blindDragOffsetX);
                     draggedTile.setY(event.getRawY() - blindDragOffsetY);

                     draggedTile.bringToFront();
                    ((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();
                    Log.d(blindDeckLogTag, "onTouch: " +
                            "--------- ACTION_MOVE ( "
                            + draggedTile.toString() + " )");

                    break;

                case MotionEvent.ACTION_CANCEL:

                     actionPending = false;

                    returnBlindDeck();

                    Log.d(blindDeckLogTag, "onTouch: " +
                            "--------  ACTION_CANCEL");

                    break;

                case MotionEvent.ACTION_UP:
                    // Deck drops are tested at the tile's centre in view coordinates, not at the
                    // raw finger position used for rack tiles, so contentOffsetX is not applied.
                    // For example, with tileWidth 60 and the tile at x 100, posX is 130.
                    int posX = (int) draggedTile.getX() + tileWidth / 2;
                    int posY = (int) draggedTile.getY() + tileHeight / 2;
                    Rect rect;

                    boolean userClosestBounds = bounds.contains(posX, posY);
                    boolean leftClosestBounds = boundsLeft.contains(posX, posY);

                    if (userClosestBounds || leftClosestBounds) {
                        for (int i = 0; i < tileSlots.size(); i++) {
                            BoundsItem slot = tileSlots.get(i);
                            rect = slot.getBounds();

                            if (rect.contains(posX, posY)) {
                                if (slot.getItem() == null) {
                                     slot.setItem(draggedTile);
                                    moveTileToSlot(draggedTile, slot);
                                } else {

                                    if (moveTile(slot, userClosestBounds
                                            ? 11
                                            : 22, draggedTile)) {

                                        Log.d(blindDeckLogTag, "onTouch: " +
                                                "--------- SetToPositions");

                                    }else{
                                         // If the occupied slot can't make room, the drag ends
                                         // with the tile back on the deck.
                                         actionPending = false;
                                        returnBlindDeck();
                                        Log.d(blindDeckLogTag, "onTouch: " +
                                                "--------- !SetToPositions");

                                        return true;

                                    }

                                }

                                 actionPending = false;


                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_1);
                                 // On a successful draw the tile gets the rack listener and its
                                 // face image. Only now does it leave deckTiles, and the counter
                                 // is refreshed from the new size.
                                 draggedTile.setOnTouchListener(tileTouchListener);
                                 draggedTile.setAllImage(expectedNextKey);
                                 draggedTile.setVisibility(View.VISIBLE);
                                 deckTiles.remove(deckTiles.size() - 1);
                                 deckCountText.setText(String
                                        .valueOf(deckTiles.size()));

                                players.get(0).addItem(draggedTile);

                                if (chatMuted) {
                                    setHandHintVisible(false, true);
                                    advanceTutorial();
                                }

                                setTilesEnabled(false);

                                // The deck frame is hidden once a tile has been drawn.
                                blindDeckFrame.setVisibility(View.GONE);
                                checkLeagueMissions();
                                Log.d(blindDeckLogTag, "onTouch: " +
                                        "------------ AnimateUserTileToFrm ");

                                return true;
                            }
                        }
                    }

                     actionPending = false;
                    returnBlindDeck();
                    Log.d(blindDeckLogTag, "onTouch: " +
                            "---------- AnimateUserTileToCloseDeck");

                    break;

                default:
                    return false;
            }

            return true;
        }

    };

    final View.OnTouchListener lowerLeftTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getActionMasked();

            // During the tutorial the lower-left stack can't be touched at all.
            if (chatMuted) {
                return false;
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    if (actionPending) {
                        return false;
                    }
                    // The dragged tile is the last one in lowerLeftTiles, but the emptiness test
                    // is on discardPile. An empty discardPile refuses the drag.
                    if (discardPile.size() != 0) {
                         draggedTile = lowerLeftTiles.get(lowerLeftTiles.size() - 1);
                         draggedTile.bringToFront();
                        ((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();
                         actionPending = true;
                        rackDragOffsetX = event.getRawX() - draggedTile.getX();
                        dragScale = event.getRawY() - draggedTile.getY();
                    } else {


                        return false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                     draggedTile.setX(event.getRawX() - rackDragOffsetX);
                     draggedTile.setY(event.getRawY() - dragScale);

                     draggedTile.bringToFront();
                    ((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:

                     actionPending = false;
                    moveBlindDeckTo(findViewById(R.id.iv_lowerLeft_tile));
                    break;

                case MotionEvent.ACTION_UP:

                    // Uses the same centre-point hit test as the deck drag.
                    int posX = (int) draggedTile.getX() + tileWidth / 2;
                    int posY = (int) draggedTile.getY() + tileHeight / 2;


                    boolean userClosestBounds = bounds.contains(posX, posY);
                    boolean leftClosestBounds = boundsLeft.contains(posX, posY);

                    if (userClosestBounds || leftClosestBounds) {
                        for (int i = 0; i < tileSlots.size(); i++) {
                            BoundsItem slot = tileSlots.get(i);
                            Rect rect = slot.getBounds();
                            if (rect.contains(posX, posY)) {
                                if (slot.getItem() == null) {

                                    Log.d(logTag, "*****************");
                                    Log.d(logTag, "onTouch: rect left" + rect);
                                    Log.d(logTag, "onTouch: rect top" + rect);
                                    Log.d(logTag, "onTouch: posX" + posX);
                                    Log.d(logTag, "onTouch: posY" + posY);

                                    slot.setItem(draggedTile);
                                    moveTileToSlot(draggedTile, slot);
                                } else {

                                    if (!moveTile(slot, userClosestBounds ? 11 : 22,
                                            draggedTile)) {
                                         actionPending = false;
                                        moveBlindDeckTo(
                                                findViewById(R.id.iv_lowerLeft_tile));
                                        return true;
                                    }

                                }

                                 actionPending = false;
                                 draggedTile.setOnTouchListener(tileTouchListener);
                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_1);

                                // This call receives the stack size before the removal below, so
                                // the count still includes the dragged tile. Keep it ahead of the
                                // remove.
                                if(GamePreferences.isPremium()){
                                    	adManager
                                            .removeLastLowerLeftTile(lowerLeftTiles.size());
                                }







                                // The tile moves from the stack to the rack only after it has a
                                // slot.
                                lowerLeftTiles.remove(lowerLeftTiles.size() - 1);
                                players.get(0).addItem(draggedTile);  // Add Tile

                                blindDeckFrame.setVisibility(View.GONE);
                                setTilesEnabled(false);
                                checkLeagueMissions();
                                return true;
                            }
                        }
                    }

                     // Any drop outside a slot sends the tile back to the lower-left stack image.
                     actionPending = false;
                    moveBlindDeckTo(findViewById(R.id.iv_lowerLeft_tile));
                    return true;

                default:
                    return false;
            }

            return true;
        }

    };

    final View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_speed) {
                SoundManager.getInstance(getApplicationContext()).playSound(
                        SoundManager.SOUND_ID_4);

                // Speed cycles 1.0, then 0.65, then 0.45, then back to 1.0. The comparison is
                // exact, so a stored value other than these three leaves the speed unchanged.
                float d = GamePreferences.getDifficulty();
                {
                    if (d == 1.0F)
                        setGameSpeed(0.65F);
                    else if (d == 0.65F)
                        setGameSpeed(0.45F);
                    else if (d == 0.45F)
                        setGameSpeed(1.0F);
                }
            } else if (view.getId() == R.id.iv_sound) {

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                boolean flag = GamePreferences.isVoiceChatOn();
                GamePreferences.setVibration(!flag);
            } else if (view.getId() == R.id.iv_vibration) {

                SoundManager.getInstance(getApplicationContext()).playSound(
                        SoundManager.SOUND_ID_4);
                boolean flag2 = GamePreferences.isAutoPlay();
                GamePreferences.setAutoPlay(!flag2);
            } else {

                // The speed, sound and vibration buttons above skip this check. Only the remaining
                // buttons are limited to one accepted tap per 600 ms.
                if (SystemClock.elapsedRealtime() - lastClickTime < 600)
                {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (view.getId() == R.id.iv_close_menu) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                        hideMenu();

                }else if (view.getId() == R.id.iv_leave) {

                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                    showLeaveDialog();



                } else if (view.getId() == R.id.iv_help) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                    startActivity(new Intent(Playing.this, Help.class));
                    overridePendingTransition(R.anim.outfromleft, 0);

                } else if (view.getId() == R.id.iv_store) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                    hideMenu();
                    startActivity(new Intent(Playing.this,SuperMarket.class).putExtra("IsCoinsStore", true));
                    overridePendingTransition(R.anim.outfromleft, 0);
                }
            }
        }

    };



    /**
     * new Handler() binds to the Looper of the thread that constructs the activity.
     */
    final Handler uiHandler = new Handler();

    private final  int[] highlightIds = {
            R.id.lin_coin, R.id.lin_pot, R.id.lin_chest, R.id.iv_pair, R.id.tv_close_tile, R.id.tv_close_tile, R.id.tv_close_tile,
            R.id.iv_sort, R.id.iv_lowerRight_tile, R.id.tv_close_tile
    };
    // Tutorial
int tutorialStep = 0;

        private CountDownTimer turnTimer;
        TextView chestText;
        DelayedHandler handler;
        int fixedValue;
        int resumeLoadCode = 1, resumeProcessCode = 2;
        int resumeAction = 0;
        private boolean paused = false;
        private float dragOffset = 0.0F;

        private void buildGroups(ArrayList<Tile> normalHand, ArrayList<ItemList> groups)
        {
                // The hand is sorted first so findSequencePair sees tiles in suit and rank order.
                meldChecker.sortBySuitAndRank(normalHand);
                ArrayList<Tile> pair = findSequencePair(normalHand);
                while (pair != null)
                {
                        // Each found pair is removed before the next search, so a tile joins at
                        // most one group. The loop ends when no pair remains, and both caller
                        // lists are modified.
                        normalHand.removeAll(pair);
                        ItemList grp = new ItemList();
                        grp.setItems(pair);
                        grp.setPosition(2);
                        groups.add(grp);
                        pair = findSequencePair(normalHand);
                }
        }

        private void computeContentOffset()
        {
                int[] content = new int[2];
                int[] state = new int[2];
                getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(content);
                getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(state);
                // This is the horizontal gap between the screen and window coordinates of the
                // content view. A content view at screen x 80 and window x 0 gives 80.
                this.contentOffsetX = state[0] - content[0];
        }

        // Builds the drop rectangles and the stand slots once the table layout has been measured
        final void generateRectFrame(final Callback cb)
        {
                // The rects are built only once. When bottomThrownTileRect is already set, the
                // callback runs straight away without re-measuring.
                if (this.bottomThrownTileRect != null)
                {
                        Log.d("__NEW__", "GenerateRectFrame: _____(BottomThrownTileRect != null)");
                        cb.onAction();
                        return;
                }
                if (this.handler != null)
                {
                        this.handler.postDelayed(new Runnable()
                        {
                                @Override
                                public void run()
                                {
                                        // The 200 ms delay plus a post on the root view lets the
                                        // layout finish measuring before any widths or positions
                                        // are read.
                                        findViewById(R.id.frm_parentHome).post(new Runnable()
                                        {
                                                @Override
                                                public void run()
                                                {
                                                        // columnCount is reset here because the loop below
                                                        // increments it on every run.
                                                        columnCount = 0;
                                                        Log.d("__NEW__", "Width:  " + findViewById(R.id.frm_parentHome).getWidth() + "  /  " + ScreenSize.width);
                                                        Log.d("__NEW__", "Height:  " + findViewById(R.id.frm_parentHome).getHeight() + "  /  " + ScreenSize.height);
                                                        Configuration cfg = getResources().getConfiguration();
                                                        // Each early return leaves bottomThrownTileRect null
                                                        // and skips the callback, so a later call measures
                                                        // again.
                                                        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
                                                        {
                                                                Log.d("__NEW__", "Configuration.ORIENTATION_PORTRAIT: ");
                                                                return;
                                                        }
                                                        if (findViewById(R.id.iv_lowerRight_tile).getX() <= 0)
                                                        {
                                                                Log.d("__NEW__", "getX() <= 0: ");
                                                                return;
                                                        }
                                                        // A root narrower than ScreenSize.width means the
                                                        // layout has not reached full size yet.
                                                        if (findViewById(R.id.frm_parentHome).getWidth() < ScreenSize.width)
                                                        {
                                                                Log.d("__NEW__", "getHeight() > StaticHelper.gameHeight: ");
                                                                return;
                                                        }
                                                        Log.d("__NEW__", "GenerateRectFrame (start): ");
                                                        View bottomDrop = findViewById(R.id.iv_lowerRight_tile);
                                                        // getX/getY are relative to the parent view, while
                                                        // the stand bounds below use window coordinates from
                                                        // getLocationInWindow.
                                                        bottomThrownTileRect = new Rect((int) bottomDrop.getX(), (int) bottomDrop.getY(), (int) bottomDrop.getX() + bottomDrop.getWidth(), (int) bottomDrop.getY() + bottomDrop.getHeight());
                                                        boundsRight = new Rect((int) deckCountText.getX(), (int) deckCountText.getY(), (int) deckCountText.getX() + deckCountText.getWidth(), (int) deckCountText.getY() + deckCountText.getHeight());
                                                        int step;
                                                        int[] locParent = new int[2];
                                                        View lin_upper_stand = findViewById(R.id.lin_upper_stand);
                                                        lin_upper_stand.callOnClick();
                                                        lin_upper_stand.getLocationInWindow(locParent);
                                                        bounds = new Rect(locParent[0], locParent[1], locParent[0] + lin_upper_stand.getWidth(), locParent[1] + lin_upper_stand.getHeight());
                                                        int remainingWidth = lin_upper_stand.getWidth();
                                                        int totalColumnsWidth = 0;
                                                        // Count how many tile columns fit on the stand
                                                        while (remainingWidth > totalColumnsWidth + tileWidth)
                                                        {
                                                                ++columnCount;
                                                                totalColumnsWidth += tileWidth;
                                                        }
                                                        // The vertical space left after one tile row.
                                                        int remainingHeight = lin_upper_stand.getHeight() - tileHeight;
                                                        // The leftover width is split evenly on both sides.
                                                        // In the 1000/90 case startX is (1000 - 990) / 2 =
                                                        // 5, and the lower row reuses that margin so its
                                                        // slots line up with the upper ones.
                                                        int startX = (remainingWidth - totalColumnsWidth) / 2;
                                                        // This centres a tile vertically on the stand: a 140
                                                        // px stand with 100 px tiles gives startY 20.
                                                        int startY = remainingHeight / 2;
                                                        for (step = startX; remainingWidth > step + tileWidth; step += tileWidth)
                                                        {
                                                                BoundsItem b = new BoundsItem(Playing.this, new Rect(locParent[0] + step, locParent[1] + startY, locParent[0] + step + tileWidth, locParent[1] + tileHeight));
                                                                columnSlots.add(b);
                                                                tileSlots.add(b);
                                                        }
                                                        View lin_lower_stand = findViewById(R.id.lin_lower_stand);
                                                        lin_lower_stand.getLocationInWindow(locParent);
                                                        boundsLeft = new Rect(locParent[0], locParent[1], locParent[0] + lin_lower_stand.getWidth(), locParent[1] + lin_lower_stand.getHeight());
                                                        remainingWidth = lin_lower_stand.getWidth();
                                                        int centeredY = (lin_lower_stand.getHeight() - tileHeight) / 2;
                                                        // The lower row starts at the upper row's left
                                                        // margin and adds slots while a full tile still fits
                                                        // before the stand's width.
                                                        while (remainingWidth > tileWidth + startX)
                                                        {
                                                                BoundsItem b = new BoundsItem(Playing.this, new Rect(locParent[0] + startX, locParent[1] + centeredY, locParent[0] + startX + tileWidth, locParent[1] + tileHeight));
                                                                discardPile.add(b);
                                                                tileSlots.add(b);
                                                                startX += tileWidth;
                                                        }
                                                        Log.d("__NEW__", "GenerateRectFrame (end): ");
                                                        // With no callback, a pending resume request runs
                                                        // once: resumeAction is cleared before the round
                                                        // starts or the saved result is replayed.
                                                        if (cb != null)
                                                        {
                                                                cb.onAction();
                                                        } else
                                                        {
                                                                Log.d("__NEW__", "GenerateRectFrame (ResumePerformIndex: " + resumeAction);
                                                                if (resumeAction == resumeLoadCode)
                                                                {
                                                                        Log.d("__NEW__", "GenerateRectFrame: _____LoadResumeGame");
                                                                        resumeAction = 0;
                                                                        startRound();
                                                                } else if (resumeAction == resumeProcessCode)
                                                                {
                                                                        Log.d("__NEW__", "GenerateRectFrame: _____LoadResumeGame");
                                                                        resumeAction = 0;
                                                                        findViewById(R.id.processfrm).setVisibility(View.GONE);
                                                                        // The processing overlay is hidden before the saved
                                                                        // JSON is replayed through handleResult.
                                                                        JSONObject responseObj = GameSaver.load(Playing.this);
                                                                        handleResult(responseObj);
                                                                }
                                                        }
                                                }
                                        });
                                }
                        }, 200L);
                }
        }

        // Reveals the text one character at a time
        private void typeText(final TextView target, final String fullText)
        {
                // Typing runs only when chatMuted is true; otherwise the target keeps its current
                // text.
                if (!chatMuted)
                        return;
                findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
                target.setText("");
                // The count lives in a one-element array so the anonymous Runnable can update it.
                final int[] charCount = {0};
                // This clears every pending callback on uiHandler, so an earlier typing run cannot
                // keep writing into the view.
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.postDelayed(new Runnable()
                {
                        @Override
                        public void run()
                        {
                                // The first tick shows no characters, and typing stops once the
                                // count passes the length, so "Hi" takes three ticks ("", "H",
                                // "Hi") at 50 ms each before the next button may appear.
                                target.setText(fullText.subSequence(0, charCount[0]++));
                                if (charCount[0] <= fullText.length())
                                {
                                        uiHandler.postDelayed(this, 50L);
                                } else if (tutorialStep <= 5 || tutorialStep == highlightIds.length)
                                {
                                        findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
                                }
                        }
                }, 50L);
        }

        private void setupPlayers(boolean skipShuffle)
        {
                ImageView[] avatarViews = new ImageView[]{
                        findViewById(R.id.iv_profile_bottom),
                        findViewById(R.id.iv_profile_left),
                        findViewById(R.id.iv_profile_top),
                        findViewById(R.id.iv_profile_right)
                };
                TextView[] nameViews = new TextView[]{
                        findViewById(R.id.tv_name_bottom),
                        findViewById(R.id.tv_name_left),
                        findViewById(R.id.tv_name_top),
                        findViewById(R.id.tv_name_right)
                };
                TextView[] scoreViews = new TextView[]{
                        findViewById(R.id.tv_usercoin_bottom),
                        findViewById(R.id.tv_usercoin_left),
                        findViewById(R.id.tv_usercoin_top),
                        findViewById(R.id.tv_usercoin_right)
                };

                // Seats are indexed 0 bottom, 1 left, 2 top, 3 right, in the same order as the
                // three view arrays above.
                players = new SparseArray(4);
                for (int i = 0; i < 4; i++)
                        players.put(i, new BalanceView(nameViews[i], scoreViews[i], avatarViews[i]));

                if (skipShuffle)
                        return;

                // The shuffled avatar indices give each bot a different avatar. Seats 1 to 3 read
                // indices 1 to 3, so avatarResIds needs at least four entries.
                ArrayList<Integer> indices = new ArrayList();
                for (int i = 0; i < ScreenSize.avatarResIds.length; i++)
                        indices.add(i);
                Collections.shuffle(indices);

                for (int i = 0; i < players.size(); i++)
                {
                        if (i == 0)
                        {
                                // Seat 0 is the local player. It takes the stored score and avatar
                                // label, and its picture comes from the session token.
                                players.get(i).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
                                players.get(i).setLabel(GamePreferences.getPlayerAvatar());
                                players.get(i).getTitleView().setSelected(true);
                                loadProfileImage(players.get(i).getIconView());
                        } else
                        {
                                // Bot balances are 25 to 49 times coinMultiplier; with a
                                // multiplier of 100 that is 2500 to 4900.
                                players.get(i).setBalanceAndRefresh((new Random().nextInt(25) + 25) * ScreenSize.coinMultiplier, i);
                                players.get(i).setLabel(ScreenSize.avatarNames[indices.get(i)].toUpperCase());
                                players.get(i).setType(indices.get(i));
                                players.get(i).getIconView().setImageResource(ScreenSize.avatarResIds[indices.get(i)]);
                        }
                }
        }

        private void loadProfileImage(ImageView target)
        {
                // No image load is started for an activity that is already finishing.
                if (isFinishing())
                        return;
                // The token is decoded with DEFAULT flags and loaded as raw image bytes, so disk
                // caching is turned off.
                byte[] imgData = Base64.decode(GamePreferences.getSessionToken(), 0);
                Glide.with(this).load(imgData).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.default_img).placeholder(R.drawable.default_img).into(target);
        }

        private void sendMessage(int messageType)
        {
                try
                {
                        // The message type rides in obj. Any failure, including an unset
                        // messageHandler, is only printed.
                        Message msg = new Message();
                        msg.obj = messageType;
                        msg.what = 14;
                        messageHandler.send(msg);
                } catch (Exception e)
                {
                        e.printStackTrace();
                }
        }

        private void setHandHintVisible(boolean show, boolean onDialog)
        {
                ImageView handIcon = findViewById(R.id.HandIcon);
                handIcon.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show)
                {
                        findViewById(R.id.frm_tutorial).setVisibility(View.GONE);

                        int[] loc = new int[]{0, 0};
                        float targetX, targetY;

                        if (onDialog)
                        {
                                View closeDialog = findViewById(R.id.tv_close_tile);
                                closeDialog.getLocationInWindow(loc);
                                handIcon.setX(loc[0] + closeDialog.getWidth() / 2);
                                handIcon.setY(loc[1] + closeDialog.getHeight() / 2);
                                // These targets feed TRANSLATION_X/Y, so they count from the
                                // view's layout position. A 1920x1080 screen gives 1280 and 900.
                                targetX = (float)(ScreenSize.width / 1.5);
                                targetY = (float)(ScreenSize.height / 1.2);
                        } else
                        {
                                int[] tileCenter = getLastTileCenter();
                                handIcon.setX(tileCenter[0]);
                                handIcon.setY(tileCenter[1]);
                                View discardTile = findViewById(R.id.iv_lowerRight_tile);
                                // The same array is reused: it first held the last tile centre for
                                // the start point, then it takes the discard slot's window
                                // location.
                                discardTile.getLocationInWindow(tileCenter);
                                targetX = tileCenter[0] + discardTile.getWidth() / 2;
                                targetY = tileCenter[1] + discardTile.getHeight() / 2;
                        }

                        ObjectAnimator moveX = ObjectAnimator.ofFloat(handIcon, View.TRANSLATION_X, new float[]{targetX});
                        // The hand loops forever with restart; only a call with show false cancels
                        // it.
                        moveX.setRepeatCount(ValueAnimator.INFINITE);
                        moveX.setRepeatMode(ValueAnimator.RESTART);

                        ObjectAnimator moveY = ObjectAnimator.ofFloat(handIcon, View.TRANSLATION_Y, new float[]{targetY});
                        moveY.setRepeatCount(ValueAnimator.INFINITE);
                        moveY.setRepeatMode(ValueAnimator.RESTART);

                        handAnimator = new AnimatorSet();
                        handAnimator.setDuration(1500L);
                        handAnimator.setInterpolator(new LinearInterpolator());
                        handAnimator.playTogether(new Animator[]{moveX, moveY});
                        handAnimator.start();
                } else if (handAnimator != null)
                {
                        handAnimator.cancel();
                        handAnimator = null;
                }
        }

        private void updateRedistributeTexts()
        {
                FormatUtils.setLanguage(this, GamePreferences.getLanguage());
                runOnUiThread(new Runnable()
                {
                        @Override
                        public void run()
                        {
                                ((TextView) findViewById(R.id.tvTitle_rd)).setText(getResources().getString(R.string._TextReDistributeDesc));
                                ((TextView) findViewById(R.id.txt_1_rd)).setText(getResources().getString(R.string._TextWatchAd));
                                ((TextView) findViewById(R.id.txt_2_rd)).setText(getResources().getString(R.string._TextWatchAd));
                                ((TextView) findViewById(R.id.tv_txt)).setText(getResources().getString(R.string._TextDontShow));
                                boolean englishLang = GamePreferences.getLanguage().equals("en");
                                ((ImageView) findViewById(R.id.img_text1_rd)).setImageResource(englishLang ? R.drawable.text_tile_redistribute_eng : R.drawable.text_tile_redistribute_tr);
                                ((ImageView) findViewById(R.id.img_text2_rd)).setImageResource(englishLang ? R.drawable.text_okey_change_eng : R.drawable.text_okey_change_tr);
                        }
                });
        }

        private void startChestTimer(long timeMillis)
        {
                // Any previous countdown is cancelled so only one timer updates chestText.
                if (turnTimer != null)
                        turnTimer.cancel();
                ImageView iv_chest = findViewById(R.id.iv_chest);
                iv_chest.setImageResource(R.drawable.pl_chest_close);
                turnTimer = new CountDownTimer(timeMillis, 1000L)
                {

                        public void onFinish()
                        {
                                runOnUiThread(new Runnable()
                                {
                                        public void run()
                                        {
                                                // The collect text is enabled only when chatMuted is
                                                // false.
                                                if (!chatMuted)
                                                        chestText.setEnabled(true);
                                                // A remaining time of zero marks the chest as ready
                                                // to collect.
                                                chestRemainingMs = 0;
                                                chestText.setText(getString(R.string._TextCollectUPPER));
                                                ImageView iv_chest = findViewById(R.id.iv_chest);
                                                iv_chest.setImageResource(R.drawable.pl_chest_open);
                                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_2);
                                        }
                                });
                        }

                        public void onTick(final long millisUntilFinished)
                        {
                                runOnUiThread(new Runnable()
                                {
                                        public void run()
                                        {
                                                long timeToTimeGeneral = millisUntilFinished;
                                                // Shows minutes and seconds only, with hours dropped
                                                // by the % 60; 125000 ms becomes "02 : 05".
                                                String minutes = String.format("%02d : %02d", new Object[]{Integer.valueOf((int) (timeToTimeGeneral / 60000L % 60L)), Integer.valueOf((int) (timeToTimeGeneral / 1000L % 60L))});
                                                chestRemainingMs = millisUntilFinished;
                                                chestText.setText(minutes);
                                        }
                                });
                        }
                }.start();
        }

        private void resetTileBackgrounds()
        {
                // Each tag holds the background resource last applied, so it must be an Integer. A
                // view is reset only when it has a tag that differs from pl_tile_bkg.
                if (findViewById(R.id.iv_lowerRight_tile).getTag() != null && (Integer) findViewById(R.id.iv_lowerRight_tile).getTag() != R.drawable.pl_tile_bkg)
                {
                        findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(tileBackgroundRes);
                        findViewById(R.id.iv_lowerRight_tile).setTag(tileBackgroundRes);
                }
                if (findViewById(R.id.iv_lowerLeft_tile).getTag() != null && (Integer) findViewById(R.id.iv_lowerLeft_tile).getTag() != R.drawable.pl_tile_bkg)
                {
                        findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(tileBackgroundRes);
                        findViewById(R.id.iv_lowerLeft_tile).setTag(tileBackgroundRes);
                }
                // The deck counter switches to tileGlowRes unless its tag already names
                // tile_stock.
                if (deckCountText != null && deckCountText.getTag() != null && (Integer) deckCountText.getTag() != R.drawable.tile_stock)
                {
                        deckCountText.setBackgroundResource(tileGlowRes);
                        deckCountText.setTag(tileGlowRes);
                }
        }

        private void drawLuckTile()
        {
                findViewById(R.id.frmDonothing).setVisibility(View.VISIBLE);
                Tile extraTile = null;
                for (int i = 0; i < deckTiles.size(); i++)
                {
                        // The luck tile itself is taken from the deck. Failing that,
                        // the first deck tile is used, so the deck must not be empty.
                        if (deckTiles.get(i).equals(luckTile))
                        {
                                extraTile = deckTiles.get(i);
                                deckTiles.remove(i);
                                break;
                        }
                }
                if (extraTile == null)
                        extraTile = deckTiles.remove(0);
                players.get(0).getItems().add(extraTile);
                blindDeckFrame.setVisibility(View.GONE);
                GamePreferences.setBlindDeckHintOn(false);
                analytics.Analytics.getInstance().logEvent(analytics.AnalyticsEvent.LuckTile.name(), buildDebugInfo(""));
                extraTile.reveal();
                extraTile.setVisibility(View.VISIBLE);

                ObjectAnimator translateX = ObjectAnimator.ofFloat(extraTile, View.X, new float[]{(float) findViewById(R.id.tv_close_tile).getX()});
                ObjectAnimator translateY = ObjectAnimator.ofFloat(extraTile, View.Y, new float[]{(float) findViewById(R.id.tv_close_tile).getY()});
                // Rotating from -90 to 0 degrees makes the tile appear to turn face up as it flies
                // to the closed-tile spot.
                ObjectAnimator flip = ObjectAnimator.ofFloat(extraTile, View.ROTATION_Y, new float[]{-90f, 0f});

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(translateX, translateY, flip);
                animSet.setDuration(500L).start();
                animSet.setInterpolator(new LinearInterpolator());
                // Bringing the tile to the front keeps it above the other tiles during the move.
                extraTile.bringToFront();
                animSet.addListener(new TileMoveAnimatorListener(this, extraTile));
        }

        private void hideNativeAd()
        {
                // The ad is destroyed only while its frame is showing; otherwise the NativeAd
                // object is kept. fastMode is cleared in both cases.
                if (nativeAd != null && findViewById(R.id.frm_nativeAd).getVisibility() == View.VISIBLE)
                {
                        nativeAd.destroy();
                        nativeAd = null;
                }
                fastMode = false;
                findViewById(R.id.frm_nativeAd).setVisibility(View.INVISIBLE);
        }

        // Fills the deck with two copies of every tile type unless it is already complete
        private void createTiles()
        {
                // A deck that is neither empty nor full is reported before it is rebuilt.
                if (deckTiles.size() != Tile.types.length * 2 && !deckTiles.isEmpty())
                {
                        analytics.Analytics.getInstance().logEvent(analytics.AnalyticsEvent.InitTile.name(), buildDebugInfo(""));
                        analytics.Analytics.getInstance().flush();
                }
                // A deck of exactly twice Tile.types.length counts as complete and is left
                // untouched.
                if (deckTiles.size() == Tile.types.length * 2)
                        return;
                deckTiles.clear();
                ArrayList tileTypes = new ArrayList(Arrays.asList(Tile.types));
                // One LayoutParams instance sizes every new tile at tileWidth by tileHeight.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tileWidth, tileHeight);
                // Two passes over the type names add two tiles per type, each also attached to
                // frmUserCards.
                for (int cycle = 0; cycle < 2; cycle++)
                        for (int i = 0; i < tileTypes.size(); i++)
                        {
                                Tile newTile = new Tile(this);
                                newTile.setName((String) tileTypes.get(i));
                                deckTiles.add(newTile);
                                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(newTile, lp);
                        }
        }

        /**
         * The action run once the drop rectangles are ready.
         */
        interface Callback
        {
                void onAction();
        }

	String[] tutorialTexts;

	/**
	 * One payout entry: the seat paid, the coin amount, and an optional confetti group.
	 */
	class Bid
	{
		CardGroup payload = null;
		final int seat;
		long amount;

		public Bid(int seat)
		{
			this.seat = seat;
		}

		public Bid(int seat, long amount)
		{
			this.seat = seat;
			this.amount = amount;
		}

		public Bid(int seat, long amount, CardGroup payload)
		{
			this.seat = seat;
			this.amount = amount;
			this.payload = payload;
		}
	}

	private void showTutorial()
	{
		findViewById(R.id.frm_tutorial).setVisibility(View.VISIBLE);

		tutorialTexts = getResources().getStringArray(R.array.PlayingTutorialArray);

		((TextView) findViewById(R.id.tv_pot)).setText(FormatUtils.formatNumber(false, (long) (ScreenSize.unit * 4l * 0.1f)));
		((TextView) findViewById(R.id.tv_coin)).setText(FormatUtils.formatNumber(false, (long) (ScreenSize.unit * 4l - ScreenSize.unit * 4l * 0.1f)));

		findViewById(R.id.HandIcon).getLayoutParams().width = (int) scaleWidth(55);
		findViewById(R.id.HandIcon).getLayoutParams().height = (int) scaleDimension(40);

		findViewById(R.id.HandIcon).setVisibility(View.GONE);

		((TextView) findViewById(R.id.tv_tutorial)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
		((TextView) findViewById(R.id.tv_tutorial)).setTypeface(GamePreferences.fontPrimary);
		((TextView) findViewById(R.id.tv_tutorial)).setPadding((int) scaleWidth(5), (int) scaleDimension(5), (int) scaleWidth(5), (int) scaleDimension(5));

		FrameLayout.LayoutParams frm_t_details = (FrameLayout.LayoutParams) findViewById(R.id.frm_t_details).getLayoutParams();
		// Sizes scale from a 404-unit design height with a 250:120 aspect. A screen height of 808
		// gives 240 x 500.
		frm_t_details.height = (120 * ScreenSize.height) / 404;
		frm_t_details.width = (frm_t_details.height * 250) / 120;

		LinearLayout.LayoutParams btn_next = (LinearLayout.LayoutParams) findViewById(R.id.btn_next).getLayoutParams();
		// At a height of 404 the button is 36 tall and 96 wide, with a top margin of 5.
		btn_next.height = (ScreenSize.height * 36) / 404;
		btn_next.width = (btn_next.height * 96) / 36;
		btn_next.topMargin = (btn_next.height * 5) / 36;

		FrameLayout.LayoutParams iv_sort_temp = (FrameLayout.LayoutParams) findViewById(R.id.iv_sort_temp).getLayoutParams();
		iv_sort_temp.width = iv_sort_temp.height = (int) scaleDimension(55);

		((TextView) findViewById(R.id.btn_next)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		((TextView) findViewById(R.id.btn_next)).setTypeface(GamePreferences.fontPrimary);

		FrameLayout.LayoutParams btn_skip = (FrameLayout.LayoutParams) findViewById(R.id.btn_skip).getLayoutParams();
		btn_skip.height = (int) scaleDimension(37);
		btn_skip.width = (btn_skip.height * 99) / 37;
		// Top, right and bottom margins are each 10/37 of the button height.
		btn_skip.setMargins(0, (btn_skip.height * 10) / 37, (btn_skip.height * 10) / 37, (btn_skip.height * 10) / 37);
		((TextView) findViewById(R.id.btn_skip)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(18));
		((TextView) findViewById(R.id.btn_skip)).setTypeface(GamePreferences.fontPrimary);

		findViewById(R.id.tutorial).setOnClickListener(this);

		findViewById(R.id.iv_sort_temp).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				findViewById(R.id.iv_sort).performClick();
			}
		});

		findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				resetTable();
				// Skipping leaves the game only before tutorial step 5.
				if (tutorialStep < 5)
					leaveGame();
			}
		});

		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SoundManager.getInstance(Playing.this.getApplicationContext()).playSound(SoundManager.CLICK);
				advanceTutorial();
			}
		});

		// Posted so the first step runs after the layout pass has sized the views.
		findViewById(R.id.frm_parentHome).post(new Runnable()
		{
			@Override
			public void run()
			{
				advanceTutorial();
			}
		});
	}

	private void hideMenu()
	{
		if (findViewById(R.id.lin_menu).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.lin_menu).startAnimation(fadeAnimation);
			// fadeAnimation is shared with hideClpMain, and each call replaces its listener, so
			// whichever listener was set last handles onAnimationEnd.
			fadeAnimation.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					findViewById(R.id.lin_menu).setVisibility(View.GONE);
					refreshNativeAd();
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	private void initMessageHandler()
	{
		messageHandler = new DelayedHandler(this,"playingNewHandler")
		{
			@Override
			public void handleMessage(final Message msg)
			{
				int what = msg.what;
				if (what == 14)
				{
					// msg.obj must be an Integer seat index for message 14. Any other type throws
					// here.
					final int seat = (Integer) msg.obj;
					activeSeat = seat;
					if (chatMuted && activeSeat == 0)
					{
						setHandHintVisible(true, true);
						advanceTutorial();
					}
					if (activeSeat == 0)
					{
						// Counts turns that come to seat 0.
						passCount++;
					}
					selectSeatPanel(activeSeat);
					if (deckTiles.size() > 0)
					{
						gameState = TurnState.IN_PLAY;
						persistAndSync();
						// Only the first matching bot chat trigger fires: low deck, then a large
						// pot, then the mid-deck conversation.
						if (deckTiles.size() <= 4)
						{
							chatBubbleController.triggerEvent(0);

						}
						else if (potAmount >= ScreenSize.unit * 4)
						{
							chatBubbleController.triggerEvent(1);
						}
						else if (deckTiles.size() <= 45 && deckTiles.size() >= 25 && extraTilesAllowed)
							chatBubbleController.startTwoBotConversation();

						if (seat == 0)
						{
							if (!canDiscard && (lowerLeftTiles.size() > 0))
							{
								findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(tileBackgroundRes);
								findViewById(R.id.iv_lowerLeft_tile).setTag(tileBackgroundRes);
							}
							else
							{
								findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(tileBackgroundRes);
								findViewById(R.id.iv_lowerRight_tile).setTag(tileBackgroundRes);
							}
						}

						if (seat == 0)
						{
							setTilesEnabled(true);
						}
						else
						{
							// Bot turns wait difficulty * 500 ms, so difficulty 2 gives 1000 ms.
							if (handler != null)
								handler.runDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										autoPlayTurn(seat);
									}
								}, (long) (GamePreferences.getDifficulty() * 500));
						}
					}
					else
					{
						// An empty deck ends play and opens the out-of-tiles popup. Popup type 17
						// offers an ad, type 18 offers a 200-coin continue.
						gameState = TurnState.DECK_EMPTY;
						persistAndSync();
						dismissDialogs();
						selectSeatPanel(-1);

						blindDeckFrame.setVisibility(View.GONE);
						IronSource.setRewardedVideoListener(IronSourceAds.rewardedVideoListener);

						if (GamePreferences.isNetworkConnected(Playing.this) || !GamePreferences.isSoundDisabled()
								|| IronSource.isRewardedVideoAvailable() || RewardAdManager.getInstance().getRewardedAd() != null)
							adLoader = new AlertPopup(Playing.this,
									getResources().getString(R.string.T_OutOfTile), getResources().getString(R.string.Txt_NoMoreTile),
									getResources().getString(R.string.Txt_GiveUP), getResources().getString(R.string.txt_Watch),
									17);
						else
							adLoader = new AlertPopup(Playing.this, getResources().getString(R.string.T_OutOfTile),
									getResources().getString(R.string.Txt_NoMoreTile), getResources().getString(R.string.Txt_GiveUP), "200",
									18).setRightButton("200", new AlertPopup.ButtonAction()
										{
											@Override
											public void perform(View v, final Dialog dialog)
											{

												handleLowCoins(dialog);
											}
										});
					}

					// Offer the blind deck hint on the user's turn when a rewarded ad is ready
					if (activeSeat == 0 && GamePreferences.isBlindDeckHintOn() && players.get(0).getItems().size() != 15
							&& GamePreferences.isNetworkConnected(Playing.this)
							&& (IronSource.isRewardedVideoAvailable() || RewardAdManager.getInstance().isRewardedLoaded()) && !chatMuted
							&& deckTiles.size() != 0)
					{
						chooseSuggestedTile();
						startPulseAnimation();
						blindDeckFrame.setVisibility(View.VISIBLE);
					}
					else
					{
						// Stops the hint pulse before hiding the frame.
						if (animator != null) animator.cancel();
						blindDeckFrame.setVisibility(View.GONE);
					}

					Analytics.getInstance().track(AnalyticsEvent.UserTurnChange.name(), buildDebugInfo("  Current turn is " + activeSeat));

				}
				else if (what == 12)
				{
					if (GamePreferences.isPremium())
						((ImageView) findViewById(R.id.iv_pair)).setImageResource(R.drawable.click_pl_pairs_ac);
				}
				else if (what == 24)
				{
					if (players.size() > 0)
						players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
				}
				else if (what == 13)
				{
					restartGame(false);
					GamePreferences.setBlindDeckHintOn(true);
				}
				else if (what == 19)
				{
					if (adLoader != null)
					{
						// Closes any open out-of-tiles popup before the follow-up runs.
						adLoader.getDialog().dismiss();
						adLoader = null;
					}
					// msg.obj must be a Boolean. true goes to handleOutOfTiles, false to
					// fourDeckCombine, after 300 ms.
					final boolean show = (Boolean) msg.obj;
					handler.runDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (show)
							{
								handleOutOfTiles();
							}
							else
							{
								fourDeckCombine();
							}
						}
					}, 300);

				}
				else if (what == 8)
				{
					if (!isFinishing())
					{
						final long thresholdScore = (long) msg.obj;
						SoundManager.getInstance(Playing.this).playSound(SoundManager.COINS_COLLECTED);

						animateScoreChange(0, true, thresholdScore, false);
					}
				}
				else if (what == 9)
				{
					final long thresholdScore = (long) msg.obj;
					SoundManager.getInstance(Playing.this).playSound(SoundManager.COINS_COLLECTED);
					animateScoreChange(0, true, thresholdScore, false);
					// Advances one chest level per message and stays on the last level of
					// chestLevels once it gets there. payoutPoints holds seconds, so level 1
					// starts a 240000 ms timer.
					roundNumber = (payoutPoints.length - 1) == roundNumber ? roundNumber : roundNumber + 1;
					startChestTimer(payoutPoints[roundNumber] * 1000);
					// pendingRefresh is static and is consumed by the first message 9 that sees
					// it.
					if (pendingRefresh)
					{
						pendingRefresh = false;
						GamePreferences.setGameStartFlag(Playing.this, null);
					}
				}
			}

		};
	}

	private void hideClpMain()
	{
		// Cleared even when the panel is already hidden.
		clpVisible = false;
		if (findViewById(R.id.clp_main).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.clp_main).startAnimation(fadeAnimation);
			fadeAnimation.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
					findViewById(R.id.clp_bg_rd).setVisibility(View.GONE);
					if (handler != null)
						handler.runDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								// The trump tile reappears 200 ms after the fade starts.
								if (trumpTile != null)
									trumpTile.setVisibility(View.VISIBLE);
							}
						}, 200);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					findViewById(R.id.clp_main).setVisibility(View.GONE);
					refreshNativeAd();
				}
			});
		}
	}

	/**
	 * Returns false when dealValues is null, and true as soon as any value is 2 or less.
	 */
	private boolean hasLowValueTile()
	{
		if (dealValues == null) return false;
		for (int i = 0; i < dealValues.length; i++)
		{
			if (dealValues[i] <= 2) return true;
		}
		return false;
	}

	/**
	 * Continuing costs 200. Below that, diamonds are converted if any exist, otherwise the coin
	 * store opens. If the balance is still under 200 after the store closes, the game is left.
	 * Otherwise the balance less 200 is stored and message 19 with false resumes play.
	 */
	private void handleLowCoins(final Dialog dialog)
	{
		if (GamePreferences.getThresholdScore() < 200)
		{
			int coins = ScreenSize.toCoinCount(ScreenSize.unit);
			if (coins > 0)
			{

				new CoinsConverterDialog(Playing.this).setDiamonds(coins).setDismissListener(new DialogCallback()
				{
					@Override
					public void onComplete()
					{
						players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);

						if (GamePreferences.getThresholdScore() < 200)
						{
							startActivity(new Intent(Playing.this, SuperMarket.class).putExtra("IsCoinsStore", true));
							overridePendingTransition(R.anim.outfromleft, 0);
							SuperMarket.setCloseListener(new SuperMarket.StoreCloseListener()
							{

								@Override
								public void onStoreClosed()
								{
									players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);

									if (GamePreferences.getThresholdScore() < 200)
									{
										GamePreferences.setMuted(false);
										HomeScreen.rewardPending = true;
										dialog.cancel();
										Playing.this.finish();
										overridePendingTransition(0, R.anim.intoright);
									}
									else
									{
										GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() - 200);
										Message message = new Message();
										message.what = 19;
										message.obj = false;
										messageHandler.dispatch(message);
										dialog.cancel();
									}
								}
							});

						}
						else
						{
							GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() - 200);
							Message message = new Message();
							message.what = 19;
							message.obj = false;
							messageHandler.dispatch(message);
							dialog.cancel();
						}
					}
				});
			}
			else
			{
				startActivity(new Intent(Playing.this, SuperMarket.class).putExtra("IsCoinsStore", true));
				overridePendingTransition(R.anim.outfromleft, 0);
				SuperMarket.setCloseListener(new SuperMarket.StoreCloseListener()
				{

					@Override
					public void onStoreClosed()
					{
						players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);

						if (GamePreferences.getThresholdScore() < 200)
						{
							GamePreferences.setMuted(false);
							HomeScreen.rewardPending = true;
							dialog.cancel();
							Playing.this.finish();
							overridePendingTransition(0, R.anim.intoright);
						}
						else
						{
							GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() - 200);
							Message message = new Message();
							message.what = 19;
							message.obj = false;
							messageHandler.dispatch(message);
							dialog.cancel();
						}
					}
				});

			}
		}
		else
		{
			GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() - 200);
			Message message = new Message();
			message.what = 19;
			message.obj = false;
			messageHandler.dispatch(message);
			dialog.cancel();
		}
	}

	private void payOutRound(int seatId, Tile tile)
	{
		boolean autoModeActive = true;
		boolean isWinner;
		// The seat counts as winner if it is the premium local seat, if its panel is visible, or
		// if the tile's rank is 20.
		if ((seatId == 0 && GamePreferences.isPremium()) || players.get(seatId).isVisible() || (tile.getRank() == 20))
		{
			isWinner = true;
		}
		else
			isWinner = false;

		ArrayList<Bid> payouts = new ArrayList<Bid>(4);
		Integer[] decrements = new Integer[4];
		if (GamePreferences.getOrderCount() == 1)
		{
			decrements = decrementPenalties(seatId, true, isWinner);
			// Collections.min and Collections.max need dealValues to be non-null and non-empty
			// here.
			List<Integer> valuesList = Arrays.asList(dealValues);
			int minValue = Collections.min(valuesList);
			int maxValue = Collections.max(valuesList);
			for (int i = 0; i < dealValues.length; i++)
			{
				if (dealValues[i] == maxValue)
				{
					Bid p = new Bid(i);
					payouts.add(p);
				}
			}
			// A deal value of zero or less pays the tied top seats. Otherwise only the triggering
			// seat is paid, and the payout runs on the short delay.
			if (minValue <= 0)
			{
				hideChatBubbles();
				chatBubbleController.scheduleReactions(seatId, false);
				// Splits the pot, less a 10% cut, evenly among every seat tied at the highest deal
				// value. Integer division drops any remainder. With unit 100 the pot is 400 - 40 =
				// 360, so two tied seats get 180 each.
				long eachCoin = (long) ((ScreenSize.unit * 4l) - ScreenSize.unit * 4l * 0.1f) / payouts.size();
				SoundManager.getInstance(Playing.this).playSound(SoundManager.ROUND_WON);

				boolean playerWon = false;
				for (int i = 0; i < payouts.size(); i++)
				{
					payouts.get(i).amount = eachCoin;
					payouts.get(i).payload = buildConfetti(payouts.get(i).seat);

					if (payouts.get(i).seat == seatId)
					{
						// The triggering seat gets 200 on top of its share when it is among the
						// top seats.
						payouts.get(i).amount += 200;
						playerWon = true;
					}
				}

				// If the triggering seat is not tied at the top, it still gets its own 200-coin
				// bid.
				if (!playerWon)
				{
					Bid p = new Bid(seatId, 200);
					payouts.add(p);
				}
			}
			else
			{
				chatBubbleController.scheduleReactions(seatId, true);
				payouts.clear();
				Bid p = new Bid(seatId, 200);
				payouts.add(p);
				autoModeActive = false;

			}
			// The pot goes only to the triggering seat's bid, and only when isWinner holds.
			if (isWinner && potAmount > 0)
			{
				for (int i = 0; i < payouts.size(); i++)
				{
					if (payouts.get(i).seat == seatId)
					{
						payouts.get(i).amount += potAmount;
					}
				}
			}
		}
		else
		{
			// Outside order count 1, the triggering seat takes the whole pot less the 10% cut, and
			// decrements stays an array of four nulls.
			long eachCoin = (long) ((ScreenSize.unit * 4l) - (ScreenSize.unit * 4l) * 0.1f);
			SoundManager.getInstance(Playing.this).playSound(SoundManager.ROUND_WON);

			Bid p = new Bid(seatId, eachCoin, buildConfetti(seatId));
			payouts.add(p);
			if (isWinner)
				payouts.get(payouts.size() - 1).amount += potAmount;
			hideChatBubbles();
			chatBubbleController.scheduleReactions(seatId, false);

		}

		if (handler != null)
		{
			// Waits 3000 ms when the payout animates and 500 ms for the plain 200-coin award.
			handler.runDelayed(new RoundEndTask(this, payouts, autoModeActive, seatId, tile, isWinner, decrements),
					autoModeActive ? 3000 : 500);
		}
	}

	private void loadNativeAd(final NativeAdCallback callback)
	{
		if (fastMode || GamePreferences.isSoundDisabled() || !GamePreferences.isNetworkConnected(this))
		{
			findViewById(R.id.nativAdView).setVisibility(View.GONE);
			return;
		}

		// A cached ad is handed back without a new request.
		if (nativeAd != null)
		{
			callback.onAdLoaded(nativeAd);
			return;
		}
		// Marks a load in progress so no second request starts
		fastMode = true;

		AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.google_nativeAd_id));
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener()
		{
			@Override
			public void onNativeAdLoaded(NativeAd ad)
			{
				Log.d(logTag, "onNativeAdLoaded: ");
				// An ad that arrives while the activity is finishing or being recreated is
				// destroyed rather than kept.
				if (isFinishing() || isChangingConfigurations())
					ad.destroy();
				else
				{
					// Destroys the previous ad before the field is overwritten.
					if (nativeAd != null)
						nativeAd.destroy();
					fastMode = false;
					nativeAd = ad;
					callback.onAdLoaded(ad);
				}
			}
		});
		AdLoader adLoader = builder.withAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError)
			{
				Log.d("_NativeAdView", "onAdFailedToLoad: "
						+ String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));
				fastMode = false;

			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

    /**
     * Creates a screen-sized dark overlay with a transparent circle at the given point.
     */
    private Bitmap createCircleMask(int x, int y, int radius) {

            // create the mask with transparent hole
            if (ScreenSize.width > 0 && ScreenSize.height > 0) {
                Bitmap maskHole = Bitmap.createBitmap(ScreenSize.width, ScreenSize.height, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(maskHole);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // A source colour with alpha 0 combined by MULTIPLY gives a transparent result,
                // which punches a hole in the dark fill instead of painting over it.
                paint.setColor(0xFFFFFF);
                paint.setAlpha(0);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                paint.setAntiAlias(true);
                // #CC000000 is black at about 80% opacity (0xCC = 204 of 255).
                maskCanvas.drawColor(Color.parseColor("#CC000000"));
                // The hole is smaller than the radius passed in. For example, a radius of 90 draws
                // a 60 px circle.
                maskCanvas.drawCircle(x, y, (float) (radius / 1.5), paint);
                return maskHole;
            }
        return null;
    }



    /**
     * Picks a tile from the deck that fits the user's hand or its melds.
     * Falls back to a random deck tile when none fits.
     */
    private void chooseSuggestedTile() {
        ArrayList<ItemList> pairsList = new ArrayList<>();
        ArrayList<ItemList> largePairsList = new ArrayList<>();

        ArrayList<ItemList> groupedSequences = new ArrayList<>();
        ArrayList<Tile> usedList;
        // Create a list to store the used tiles and Remove all matched tiles from the copy list
        ArrayList<ItemList> tilesList = meldChecker.findBestMelds(this.players.get(0).getItems());
        ArrayList<Tile> tempTiles = new ArrayList<>(this.players.get(0).getItems());
        if (tilesList != null) {

            for (int i = 0; i < tilesList.size(); i++) {
                if (tilesList.get(i).getItems().size() == 2) { // tiles pair
                    pairsList.add(tilesList.get(i));
                } else if (tilesList.get(i).getItems().size() >= 3) { //tiles set or sequence
                    largePairsList.add(tilesList.get(i));
                }
            }

            for (int i = 0; i < tilesList.size(); i++) {
                tempTiles.removeAll(tilesList.get(i).getItems());
            }
        }

        // The premium branch never reaches the random fallback. If the hand has no loose tiles, or
        // no deck tile matches, luckTile keeps its previous value.
        if (GamePreferences.isPremium()) {
            // A deck tile equal to one of the loose tiles
            for (int i = deckTiles.size() - 1; i >= 0; i--) {
                Tile deckTile = deckTiles.get(i);

                if (tempTiles.size() == 0) {
                    break;
                }
                for (int tIndex = 0; tIndex < tempTiles.size(); tIndex++) {
                    if (tempTiles.get(tIndex).getSuit().equals(deckTile.getSuit()) && tempTiles.get(tIndex).getRank() == deckTile.getRank()) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }

            // Otherwise a joker
            for (int i = deckTiles.size() - 1; i >= 0; i--) {
                Tile deckTile = deckTiles.get(i);
                if (tempTiles.size() == 0) {
                    return;
                }
                for (int tIndex = 0; tIndex < tempTiles.size(); tIndex++) {
                    if (deckTile.getCode().equals("jr-20")) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }

            return;
        }

        // Group tiles into sequences and sets after removing matched tiles
        buildGroups(tempTiles, groupedSequences);
        // Check if any deck tile extends one of the pairs
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);

            if (pairsList.size() == 0) {
                break;
            }
            for (int j = 0; j < pairsList.size(); j++) {  // list of pairs
                ItemList group = pairsList.get(j);
                usedList = pairsList.get(j).getItems();
                if (group.getPosition() == 2) { //sequence
                    // With isPair false, a run of 4 and 5 in one suit accepts a 3 or a 6.
                    if (canExtendSequenceBelow(usedList, deckTile, false)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                } else if (group.getPosition() == 1) { //set
                    if (allSameRankDifferentSuit(usedList, deckTile)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }
        }

        // Check if any deck tile extends one of the grouped sequences
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);
            if (groupedSequences.size() == 0) {
                break;
            }
            for (int j = 0; j < groupedSequences.size(); j++) {
                ItemList group = groupedSequences.get(j);
                usedList = groupedSequences.get(j).getItems();

                if (group.getPosition() == 2) { //sequence
                    if (canExtendSequenceAbove(usedList, deckTile)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }
        }

        // Check if any deck tile extends one of the sequences or sets of three or more
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);
            if (largePairsList.size() == 0) {
                break;
            }
            for (int j = 0; j < largePairsList.size(); j++) {
                ItemList group = largePairsList.get(j);
                usedList = largePairsList.get(j).getItems();
                if (group.getPosition() == 2) { //sequence
                    if (canExtendSequenceBelow(usedList, deckTile, false)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                } else if (group.getPosition() == 1) { //set
                    if (allSameRankDifferentSuit(usedList, deckTile)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }
        }

        // Check if any deck tile fits one of the loose tiles
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);
            if (tempTiles.size() == 0) {
                break;
            }
            for (int tIndex = 0; tIndex < tempTiles.size(); tIndex++) {
                Tile current = tempTiles.get(tIndex);
                if (isAdjacentSameSuit(current, deckTile)) {
                    luckTile = deckTiles.get(i);
                    return;
                }
                if (hasSameRankDifferentSuit(current, deckTile)) {
                    luckTile = deckTiles.get(i);
                    return;
                }
            }
        }

        // Check deck tiles two steps away from the ends of the pair sequences
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);
            if (pairsList.size() == 0) {
                break;
            }

            for (int j = 0; j < pairsList.size(); j++) {  // list of pairs
                ItemList group = pairsList.get(j);
                usedList = pairsList.get(j).getItems();
                if (group.getPosition() == 2) {
                    // With isPair true, the same 4 and 5 accept a 2 or a 7, one gap away from
                    // either end.
                    if (canExtendSequenceBelow(usedList, deckTile, true)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }
        }

        // Check deck tiles two steps away from the ends of the longer sequences
        for (int i = deckTiles.size() - 1; i >= 0; i--) {
            Tile deckTile = deckTiles.get(i);
            if (largePairsList.size() == 0) {
                break;
            }
            for (int j = 0; j < largePairsList.size(); j++) {
                ItemList group = largePairsList.get(j);
                usedList = largePairsList.get(j).getItems();

                if (group.getPosition() == 2) {
                    if (canExtendSequenceBelow(usedList, deckTile, true)) {
                        luckTile = deckTiles.get(i);
                        return;
                    }
                }
            }
        }

        // deckTiles must not be empty here, because nextInt(0) throws IllegalArgumentException.
        Random random = new Random();
        int randomIndex = random.nextInt(deckTiles.size());
        luckTile = deckTiles.get(randomIndex);
    }

    /**
     * Creates a thumbnail bitmap from the input bitmap.
     */
    private Bitmap createThumbnail(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int thumbnailW = 38;
        int thumbnailH = 32;

        // Example: 100x50 gives factor 100/38 ≈ 2.63, so the height is 50/2.63 = 19. After
        // halving, 19 and 9 are passed to scaleDimension.
        if (w > h) {
            final float factorH = w / (float) thumbnailW;
            thumbnailH = (int) (h / factorH);
        } else if (h > w) {
            final float factorW = h / (float) thumbnailH;
            thumbnailW = (int) (w / factorW);
        }

        thumbnailW = scaleDimension((int) (thumbnailW * 0.5F));
        thumbnailH = scaleDimension((int) (thumbnailH * 0.5F));

        return Bitmap.createScaledBitmap(bitmap, thumbnailW, thumbnailH, true);
    }

    /**
     * Checks if the activity needs to be restarted based on stored PID.
     */
    private boolean checkForRestart() {

            if (GamePreferences.getPlayerId() != 0 && GamePreferences.getPlayerId() != android.os.Process.myPid()) {
                Log.d(logTag, "GamePreferences.getPid() != android.os.Process.myPid(): -------->   " + android.os.Process.myPid());
                finishAffinity();
                Intent intent = new Intent(getApplicationContext(), Splash.class);
                startActivity(intent);
                return true;
            }
            return false;

    }

    /**
     * Shows/hides the chat panel.
     */
    private void showChat(int show) {
        FrameLayout lin_animatedChat = findViewById(R.id.lin_animatedChat);
        lin_animatedChat.setVisibility(show);

        if (show == View.VISIBLE) {
            lin_animatedChat.bringToFront();
            lin_animatedChat.startAnimation(fadeAnimation2);
        } else {
            lin_animatedChat.startAnimation(outLeftRightAnim);
        }
    }

    /**
     * Advances the tutorial to the next step.
     */
    private void advanceTutorial() {
        if (!chatMuted) {
            return;
        }
        if (tutorialStep >= highlightIds.length) {
            sendSeatMessage(0);
            resetTable();
        }
        else {
            if (tutorialStep == highlightIds.length - 1) {
                findViewById(R.id.btn_skip).setVisibility(View.GONE);
                findViewById(R.id.iv_sort_temp).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.btn_next)).setText(getResources().getString(R.string._TextOK));
            } else if (tutorialStep == 7) {
                int[] TempsortPosition = new int[]{0, 0};
                findViewById(R.id.iv_sort).getLocationInWindow(TempsortPosition);
                findViewById(R.id.iv_sort_temp).setX(TempsortPosition[0]);
                findViewById(R.id.iv_sort_temp).setY(TempsortPosition[1]);
                findViewById(R.id.iv_sort_temp).setVisibility(View.VISIBLE);
            }
            // Step 5 leaves the game and hides the tutorial frame. Steps 6 and 8 pass true to
            // showTutorialStep.
            if (tutorialStep == 5) {
                leaveGame();
                findViewById(R.id.frm_tutorial).setVisibility(View.GONE);
                FrameLayout.LayoutParams btnAdsParams = (FrameLayout.LayoutParams) findViewById(R.id.btn_skip).getLayoutParams();
                btnAdsParams.gravity = Gravity.RIGHT;
            } else if (tutorialStep == 8) {
                setHandHintVisible(true, false);
                showTutorialStep(tutorialStep, true);
            } else {
                showTutorialStep(tutorialStep, tutorialStep == 6);
            }
            tutorialStep++;
        }
    }

    /***======================================================================================
     * ---------------------------    Rearrange     The Deck      ------------------------------
     */

    /**
     * Rearrange user tiles At Game Start.
     */
    private void rearrangeTilesAtStart() {
        if(tileSlots.size() < 22) {
            Log.d("__NEW__", "RearrangeUserTilesAtStart: " + tileSlots.size() );
        }
        int totalTiles = this.players.get(0).getItems().size();
        for (int i = 0; i < totalTiles; i++) {

            Tile tile = this.players.get(0).getItems().get(i);
            ObjectAnimator anim =
                    ObjectAnimator.ofFloat(tile, View.X, tileSlots.get(i).getBounds().left);
            ObjectAnimator anim2 =
                    ObjectAnimator.ofFloat(tile, View.Y, tileSlots.get(i).getBounds().top);

            tileSlots.get(i).setItem(tile);
            tile.setOnTouchListener(tileTouchListener);
            tile.setVisibility(View.VISIBLE);
            tile.setAllImage(expectedNextKey);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(anim, anim2);
            // Duration scales with the difficulty value. For example, a value of 2 gives 1000 ms.
            animatorSet.setDuration((long) (500 * GamePreferences.getDifficulty()));
            animatorSet.start();
        }

    }

    /**
     * Calculates the center coordinates of the last tile in the player's hand.
     *
     * @return An int array containing the x and y coordinates of the tile's center. Returns a fixed point on the screen if no suitable tile is found.
     */
    private int[] getLastTileCenter() {
        if (players == null || players.size() < 4 || players.get(0).getItems() == null) {
            // The fallback point is about two thirds across and five sixths down. On a 1920x1080
            // screen that is (1280, 900).
            return new int[]{(int) (ScreenSize.width / 1.5), (int) (ScreenSize.height / 1.2)};
        }
        ImageView lastTileImageView = null;
        ArrayList<ItemList> pList = meldChecker.findBestMelds(this.players.get(0).getItems());
        // Create a list to store the used tiles and Remove all matched tiles from the copy list
        ArrayList<Tile> tempTiles = new ArrayList<>(this.players.get(0).getItems());
        for (int i = 0; i < pList.size(); i++) {
            pList.get(i).getItems().size();
            tempTiles.removeAll(pList.get(i).getItems());

        }
        if (tempTiles.size() > 0) {
            // After sorting, the target is the highest-ranked loose tile. Slots are matched by
            // toString from the right, so of two equal tiles the rightmost slot is used.
            meldChecker.sortByRank(tempTiles);
            Tile lastTile = tempTiles.get(tempTiles.size() - 1);
            // Iterate backwards through tileSlots to find the corresponding ImageView
            for (int i = tileSlots.size() - 1; i >= 0; i--) {
                if (tileSlots.get(i).getItem() != null && tileSlots.get(i).getItem().toString().equals(lastTile.toString())) {
                    lastTileImageView = tileSlots.get(i).getItem();
                    break; // Exit the loop once the corresponding ImageView is found
                }
            }
        } else {
            // With every tile in a meld, the rightmost occupied slot is used instead.
            for (int i = tileSlots.size() - 1; i >= 0; i--) {
                if (tileSlots.get(i).getItem() != null) {
                    lastTileImageView = tileSlots.get(i).getItem();
                    break;
                }
            }
        }

        if (lastTileImageView == null) {
            return new int[]{(int) (ScreenSize.width / 1.5), (int) (ScreenSize.height / 1.2)};
        }
        int[] location = new int[]{0, 0};
        lastTileImageView.getLocationInWindow(location);
        return new int[]{
                location[0] + lastTileImageView.getWidth() / 2,
                location[1] + lastTileImageView.getHeight() / 2
        };
    }


    /**
     * Finds pairs of tiles that can form a sequence.
     */
    private ArrayList<Tile> findSequencePair(ArrayList<Tile> tiles) {
        ArrayList<Tile> sequencePair = new ArrayList<>();

        for (int i = 0; i < tiles.size() - 1; i++) {
            Log.d("error_check", "run: while loop 91 ");
            // Skip if the tiles are from different suits or ranks don't follow the sequence
            if (!tiles.get(i).getSuit().equals(tiles.get(i + 1).getSuit()) ||
                    (tiles.get(i).getRank() + 1 != tiles.get(i + 1).getRank() && tiles.get(i).getRank() + 2 != tiles.get(i + 1).getRank() && !(tiles.get(i).getRank() == 13 && tiles.get(i + 1).getRank() == 1))) {
                continue;
            }

            // If we find a pair that can form a sequence
            sequencePair.add(tiles.get(i));  // Add the first tile to the sequence pair
            sequencePair.add(tiles.get(i + 1));  // Add the second tile to the sequence pair
            return sequencePair;
        }

        return null;  // No pair found that can form a sequence
    }

    /**
     * Reveal Indicator Tile
     */
    private void revealIndicatorTile() {
        // Shuffling first makes the indicator the first shuffled tile without the "jr-20" code.
        // That tile is removed from the deck.
        Collections.shuffle(deckTiles);

        for (int i = 0; i < deckTiles.size(); i++) {
            if (!deckTiles.get(i).getCode().equals("jr-20")) {
                trumpTile = deckTiles.get(i);
                deckTiles.remove(i);
                break;
            }
        }
        trumpTile.showBack();
        trumpTile.setVisibility(View.VISIBLE);

// Animation for moving the tile to the target position.
        ObjectAnimator translateX =
                ObjectAnimator.ofFloat(trumpTile, View.X, deckCountText.getX(), findViewById(R.id.iv_open_tile).getX());
        ObjectAnimator translateY =
                ObjectAnimator.ofFloat(trumpTile, View.Y, deckCountText.getY(), findViewById(R.id.iv_open_tile).getY());

        AnimatorSet translateAnimatorSet = new AnimatorSet();
        translateAnimatorSet.playTogether(translateX, translateY);
        translateAnimatorSet.setDuration(500).start();
        // The flip is two 250 ms halves. The face is swapped in at 90°, when the tile is edge-on,
        // and the second half turns it back from -90° to 0°.
        ObjectAnimator halfRotation = ObjectAnimator.ofFloat(trumpTile, View.ROTATION_Y, 0, 90);
        halfRotation.setDuration(500 / 2).start();

        Tile finalTrumpTile = trumpTile;
        halfRotation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the removal above, so the counter shows the reduced deck size.
                deckCountText.setText(String.valueOf(deckTiles.size()));
                finalTrumpTile.showFace();
                ObjectAnimator finalHalfRotation = ObjectAnimator.ofFloat(finalTrumpTile, View.ROTATION_Y, -90, 0);
                finalHalfRotation.setDuration(500 / 2);
                finalHalfRotation.start();
            }
        });
        // This code is the suit of the indicator with the next rank, where 13 wraps to 1. For
        // example, rank 5 gives "suit-6".
        expectedNextKey = trumpTile.getSuit() + "-" + (trumpTile.getRank() == 13 ? 1 : trumpTile.getRank() + 1);
        // Swaps identities within the deck. "jr-20" tiles take the next-rank suit and rank, and
        // the tiles matching expectedNextKey become suit "jr" with rank 20.
        for (int i = 0; i < deckTiles.size(); i++) {
            Tile current = deckTiles.get(i);
            if (current.getCode().equals("jr-20")) {
                current.setSuit(trumpTile.getSuit());
                current.setRank((trumpTile.getRank() == 13) ? 1 : (trumpTile.getRank() + 1));
            } else if (current.getCode().equals(expectedNextKey)) {
                current.setRank(20);
                current.setSuit("jr");
            }
        }

    }

    private void initReviewManager() {
        reviewManager = ReviewManagerFactory.create(this);
    }

    /**
     * Return tile from blind move to it's original position.
     */
    private void returnBlindDeck() {

        ObjectAnimator anim =
                ObjectAnimator.ofFloat(draggedTile, View.X, deckCountText.getX());
        ObjectAnimator anim2 =
                ObjectAnimator.ofFloat(draggedTile, View.Y, deckCountText.getY());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim, anim2);
        animatorSet.setDuration(100);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // If the dragged tile is the blind deck tile, it is hidden on arrival. Otherwise
                // only blindDeckTile is hidden and the dragged tile stays visible.
                if (blindDeckTile != null && blindDeckTile == draggedTile) {
                    Log.d("BlindDeckTouch___", "onAnimationEnd:       " + draggedTile.getCode() + "  ==> GONE");

                    draggedTile.setVisibility(View.GONE);
                    return;
                } else if (blindDeckTile != null) {
                    Log.d("BlindDeckTouch___", "onAnimationEnd:       return (Temp = " + blindDeckTile.getCode() + ") -->  GONE");

                    blindDeckTile.setVisibility(View.GONE);
                }
                Log.d("BlindDeckTouch___", "onAnimationEnd:       return (TouchTile = " + draggedTile.getCode() + ") -->  GONE");


            }


        });

    }

    /**
     * highlightInvalidMelds : The function checks the validity of groupings of tiles in a player's hand and highlights invalid groupings.
     */

    private void highlightInvalidMelds() {

        ArrayList<ArrayList<Tile>> validTileColorFilter = new ArrayList<>();
        ArrayList<ArrayList<Tile>> invalidTileColorFilter = new ArrayList<>();
        boolean isDoublePair = GamePreferences.isPremium();
        int i = 0;
        while (i < tileSlots.size() && tileSlots.get(i).getItem() == null) {
            i++;
        }
        // No occupied slot: start from the first one
        if (i >= tileSlots.size()) {
            i = 0;
        }
        ArrayList<Tile> list = getPlayerTiles(i);
        while (list.size() > 0) {
            if ((isDoublePair && list.size() == 2) || (!isDoublePair && list.size() > 2)) {
                validTileColorFilter.add(list);
            } else {
                invalidTileColorFilter.add(list);
            }
            // Move the index to the next metrics tile item slot element that has a non-null item.
            i += list.size();
            for (int j = i; j < tileSlots.size(); j++) {
                if (tileSlots.get(j).getItem() != null) {
                    i = j;
                    break;
                }
            }
            list = getPlayerTiles(i);
        }
        for (int m = 0; m < validTileColorFilter.size(); m++) {
            ArrayList<Tile> currentList = validTileColorFilter.get(m);
            if (isDoublePair) {
                if (!isPairOrJoker(currentList)) {
                    Log.d("invalidTileColorFilter", "isDoublePair and !isValidPair: " + currentList);

                    for (int k = 0; k < currentList.size(); k++) {
                        final int finalK1 = k;
                        // Marking is posted 10 ms later through handler, not applied in this pass.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                currentList.get(finalK1).setParentArray(Tile.INVALID_PARENT);
                            }
                        }, 10);
                    }
                }
            } else if (isSameRankSet(currentList)) {
                        // A same-rank group is kept only with up to four tiles. Five or more are
                        // marked invalid.
                        if (currentList.size() >= 5) {
                        Log.d("invalidTileColorFilter", "isValidSet and list.size >= 5 : " + currentList);

                        for (int k = 0; k < currentList.size(); k++) {
                            final int finalK = k;
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    currentList.get(finalK).setParentArray(Tile.INVALID_PARENT);
                                }
                            }, 10);
                        }
                    }
            } else if (!isRunSequence(currentList)) {
                Log.d("invalidTileColorFilter", "!isValidSequence : " + currentList);
                for (int k = 0; k < currentList.size(); k++) {
                    final int finalK = k;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            currentList.get(finalK).setParentArray(Tile.INVALID_PARENT);
                        }
                    }, 10);
                }
            }
        }
        for (int h = 0; h < invalidTileColorFilter.size(); h++) {
            Log.d("invalidTileColorFilter", "invalidTileColorFilter: " + invalidTileColorFilter.get(h));
            for (int k = 0; k < invalidTileColorFilter.get(h).size(); k++) {
                final int finalK = k;
                final int finalH = h;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        invalidTileColorFilter.get(finalH).get(finalK).setParentArray(Tile.INVALID_PARENT);
                    }
                }, 10);
            }
        }
    }

    /*the function moves the given tile to the specified slot with a smooth animation.*/
    private void moveTileToSlot(Tile tile, BoundsItem slot) {
        ObjectAnimator xTileAnim = ObjectAnimator.ofFloat(tile, View.X, slot.getBounds().left);
        ObjectAnimator yTileAnim = ObjectAnimator.ofFloat(tile, View.Y, slot.getBounds().top);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(xTileAnim, yTileAnim);
        set.setDuration(200);
        set.start();
    }

    /**
     * The offset of scaleWidth(7) by scaleDimension(8) keeps the dragged tile visibly shifted from
     * the view it is moved onto.
     */
    private void moveBlindDeckTo(View currentlyMovingTile) {
        ObjectAnimator xCardAnim = ObjectAnimator.ofFloat(draggedTile, View.X, currentlyMovingTile.getX() + scaleWidth(7));
        ObjectAnimator yCardAnim = ObjectAnimator.ofFloat(draggedTile, View.Y, currentlyMovingTile.getY() + scaleDimension(8));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xCardAnim, yCardAnim);
        animatorSet.setDuration(100);
        animatorSet.start();

    }

    /**
     * Only the suit of the first tile is compared with the deck tile. Ranks are read from the
     * first and last entries, so list must be non-empty and ordered.
     */
    private boolean canExtendSequenceBelow(ArrayList<Tile> list, Tile deckTile, boolean isPair) {
        Tile first = list.get(0);
        Tile last = list.get(list.size() - 1);
        if (!first.getSuit().equals(deckTile.getSuit())) {
            return false;
        }

        return deckTile.getRank() == first.getRank() - (isPair ? 2 : 1) || deckTile.getRank() == last.getRank() + (!isPair ? 1 : 2);
    }


    /* Starts an endless rotation of the arrow image. */
    private void startArrowRotation() {
        ImageView img_rotate_arrow = findViewById(R.id.img_rotate_arrow_rd);

        // Pivots on the view's centre. The linear interpolator keeps the speed even across each
        // 2500 ms turn and each restart.
        RotateAnimation rotate = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setDuration(2500);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());

        img_rotate_arrow.startAnimation(rotate);

    }

    /**
     * True only for a same-suit deck tile whose rank is one above the first tile's. For example, a
     * first tile of 4 accepts a 5.
     */
    private boolean canExtendSequenceAbove(ArrayList<Tile> list, Tile deckTile) {
        Tile firstTile = list.get(0);
        Tile latestTile = list.get(list.size() - 1);

        if (!firstTile.getSuit().equals(deckTile.getSuit())) {
            return false;
        }

        return deckTile.getRank() == firstTile.getRank() + 1;
    }


	/**
	 * Each axis scales from 0.95 to 1.05 over 1000 ms. REVERSE then brings it back, so one full
	 * pulse takes 2 s. The animation repeats forever, so the set is kept in the animator field,
	 * which is the only way to stop it later.
	 */
	private void startPulseAnimation() {
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(blindDeckFrame, View.SCALE_X, 0.95f, 1.05f).setDuration(1000);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(blindDeckFrame, View.SCALE_Y, 0.95f, 1.05f).setDuration(1000);
		scaleX.setRepeatCount(ObjectAnimator.INFINITE);
		scaleY.setRepeatCount(ObjectAnimator.INFINITE);
		scaleX.setRepeatMode(ObjectAnimator.REVERSE);
		scaleY.setRepeatMode(ObjectAnimator.REVERSE);

		animator = new AnimatorSet();
		animator.playTogether(scaleX, scaleY);
		animator.start();
	}


	// Scales the table, player, tile and header views to the screen size.
	private void applyLayout() {

		// Sizes are computed as ratios of one scaled base value, so each view keeps its aspect
		// ratio. For example, if scaleDimension(59) is 118, then 118 * 43 / 59 gives a width of
		// 86. The integer division truncates, so odd bases can lose a pixel.
		animation = AnimationUtils.loadAnimation(this, R.anim.anim_tbt);
		ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
		// The background is requested at half the screen width and height rather than full size.
		iv_bg.setImageBitmap(HomeScreen.decodeSampledBitmap(getResources(), R.drawable.ac_bkg, ScreenSize.width / 2, ScreenSize.height / 2));

		FrameLayout.LayoutParams prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_table).getLayoutParams();
		// The busy flag shrinks the table from 348 to 300 scaled units. It also changes the
		// margins of the four side tiles further down. Both sets of values must change together.
		prms.height = scaleDimension(busy ? 300 : 348);

		int maxDimen = scaleDimension(55);
		LinearLayout.LayoutParams prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_pair).getLayoutParams();
		prms1.width = maxDimen;
		prms1.height = maxDimen;

		// The same LayoutParams object is handed to several views. Changing prms1 afterwards
		// resizes iv_pair, iv_sort and view_sort together.
		findViewById(R.id.iv_sort).setLayoutParams(prms1);
		findViewById(R.id.view_sort).setLayoutParams(prms1);

		maxDimen = scaleDimension(55);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_home).getLayoutParams();
		prms1.width = prms1.height = maxDimen;
		// The vertical margins scale with the icon: 5/55 of its size. For example, a 110 px icon
		// gets 10 px margins.
		prms1.topMargin = prms1.bottomMargin = maxDimen * 5 / 55;

		findViewById(R.id.iv_menu).setLayoutParams(prms1);
		findViewById(R.id.view_menu).setLayoutParams(prms1);

		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.lin_main_stand).getLayoutParams();
		prms1.height = scaleDimension(140);

		int padding = scaleDimension(27);
		int firstPadding = scaleDimension(13);
		findViewById(R.id.lin_main_stand).setPadding(padding, firstPadding, padding, 0);

		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.linCenterReck).getLayoutParams();
		prms1.height = scaleDimension((140));

		padding = scaleDimension(27);
		firstPadding = scaleDimension(13);
		findViewById(R.id.linCenterReck).setPadding(padding, firstPadding, padding, 0);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_bottom_user).getLayoutParams();
		prms.bottomMargin = scaleDimension(148);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_top_user).getLayoutParams();
		prms.topMargin = scaleDimension((10));

		maxDimen = scaleDimension(50);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_profile_bottom).getLayoutParams();
		prms.width = maxDimen;
		prms.height = maxDimen;
		maxDimen = scaleDimension(4);
		findViewById(R.id.iv_profile_bottom).setPadding(maxDimen, maxDimen, maxDimen, maxDimen);

		// The top profile reuses the bottom profile's params object, so the two always share size.
		// The padding must still be set on each view separately.
		findViewById(R.id.iv_profile_top).setLayoutParams(prms);
		findViewById(R.id.iv_profile_top).setPadding(maxDimen, maxDimen, maxDimen, maxDimen);

		maxDimen = scaleDimension(23);
		TextView tv_point = findViewById(R.id.tv_point_bottom);
		prms = (FrameLayout.LayoutParams) tv_point.getLayoutParams();
		prms.width = prms.height = maxDimen;
		// The negative right margin, -3/23 of the badge size, pushes the point badge past its
		// parent's edge so it overlaps the avatar.
		prms.rightMargin = maxDimen * -3 / 23;

		tv_point.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(11));
		tv_point.setTypeface(GamePreferences.typeface);

		tv_point = findViewById(R.id.tv_point_top);
		tv_point.setLayoutParams(prms);
		tv_point.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(11));
		tv_point.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(28);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_name_bottom).getLayoutParams();
		prms.width = maxDimen * 67 / 28;
		prms.height = maxDimen;
		// The negative bottom margin, -18/28 of the height, lets the name plate overlap the
		// profile image beneath it.
		prms.bottomMargin = maxDimen * -18 / 28;
		findViewById(R.id.lin_name_top).setLayoutParams(prms);

		TextView tv = (TextView) findViewById(R.id.tv_name_bottom);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(8));
		tv.setTypeface(GamePreferences.typeface);
		// Only the bottom name gets this padding. The top name shares the container params but not
		// the text padding.
		tv.setPadding(scaleWidth(5), scaleDimension(2), scaleWidth(5), 0);

		tv = (TextView) findViewById(R.id.tv_name_top);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(8));
		tv.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(10);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin_bottom).getLayoutParams();
		prms1.width = prms1.height = maxDimen;
		prms1.rightMargin = maxDimen * 3 / 10;

		findViewById(R.id.iv_coin_top).setLayoutParams(prms1);

		tv = (TextView) findViewById(R.id.tv_usercoin_bottom);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
		tv.setTypeface(GamePreferences.typeface);

		tv = (TextView) findViewById(R.id.tv_usercoin_top);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
		tv.setTypeface(GamePreferences.typeface);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_left_user).getLayoutParams();
		prms.leftMargin = scaleWidth(30);
		prms.bottomMargin = scaleDimension(55);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_right_user).getLayoutParams();
		prms.rightMargin = scaleWidth(30);
		prms.bottomMargin = scaleDimension(55);

		maxDimen = scaleDimension(55);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_profile_left).getLayoutParams();
		prms.width = prms.height = maxDimen;

		maxDimen = scaleDimension(5);
		findViewById(R.id.iv_profile_left).setPadding(maxDimen, maxDimen, maxDimen, maxDimen);
		findViewById(R.id.iv_profile_right).setLayoutParams(prms);
		findViewById(R.id.iv_profile_right).setPadding(maxDimen, maxDimen, maxDimen, maxDimen);

		maxDimen = scaleDimension(25);
		tv_point = (TextView) findViewById(R.id.tv_point_left);
		prms = (FrameLayout.LayoutParams) tv_point.getLayoutParams();
		prms.width = prms.height = maxDimen;
		tv_point.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv_point.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(25);
		tv = (TextView) findViewById(R.id.tv_point_right);
		prms = (FrameLayout.LayoutParams) tv.getLayoutParams();
		prms.width = prms.height = maxDimen;
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(33);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_name_left).getLayoutParams();
		prms.width = maxDimen * 79 / 33;
		prms.height = maxDimen;
		prms.bottomMargin = maxDimen * -20 / 33;

		findViewById(R.id.lin_name_right).setLayoutParams(prms);

		tv = (TextView) findViewById(R.id.tv_name_left);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
		tv.setTypeface(GamePreferences.typeface);

		tv = (TextView) findViewById(R.id.tv_name_right);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
		tv.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(11);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin_left).getLayoutParams();
		prms1.height = prms1.width = maxDimen;
		prms1.rightMargin = maxDimen * 3 / 11;

		findViewById(R.id.iv_coin_right).setLayoutParams(prms1);

		tv = (TextView) findViewById(R.id.tv_usercoin_left);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(10));
		tv.setTypeface(GamePreferences.typeface);

		tv = (TextView) findViewById(R.id.tv_usercoin_right);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(10));
		tv.setTypeface(GamePreferences.typeface);

		maxDimen = scaleDimension(59);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_tile).getLayoutParams();
		prms.width = maxDimen * 43 / 59;
		prms.height = maxDimen;
		prms.rightMargin = maxDimen * 30 / 59;
		prms.bottomMargin = maxDimen * 60 / 59;

		maxDimen = scaleDimension(59);
		blindDeckFrame = findViewById(R.id.frm_luckyTile);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_luckyTile).getLayoutParams();
		prms.height = maxDimen;
		prms.width = maxDimen * 43 / 59;
		prms.leftMargin = maxDimen * 90 / 59;
		prms.bottomMargin = maxDimen * 60 / 59;

		int height = scaleDimension(26);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.txt_lucky_tile).getLayoutParams();
		prms.height = height;
		prms.width = height * 39 / 26;
		prms.topMargin = height * -8 / 26;

		((ImageView) findViewById(R.id.txt_lucky_tile)).setImageResource(GamePreferences.getLanguage().equals("en") ? R.drawable.img_lucky_tile_eng : R.drawable.img_lucky_tile_tr);


		maxDimen = scaleDimension(59);

		deckCountText = findViewById(R.id.tv_close_tile);
		prms = (FrameLayout.LayoutParams) deckCountText.getLayoutParams();
		prms.width = maxDimen * 43 / 59;
		prms.height = maxDimen;
		prms.leftMargin = maxDimen * 30 / 59;
		prms.bottomMargin = maxDimen * 60 / 59;

		deckCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		deckCountText.setTypeface(GamePreferences.typeface);


		maxDimen = scaleDimension(75);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_upperLeft_tile).getLayoutParams();
		prms.width = maxDimen * 59 / 75;
		prms.height = maxDimen;
		prms.rightMargin = maxDimen * 160 / 75;
		// When busy, the upper side tiles sit lower (70 instead of 90) and the lower ones lose
		// their top offset (0 instead of 20). This matches the shorter table.
		prms.bottomMargin = maxDimen * (busy ? 70 : 90) / 75;
		maxDimen = scaleDimension(75);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_lowerLeft_tile).getLayoutParams();
		prms.width = maxDimen * 59 / 75;
		prms.height = maxDimen;
		prms.rightMargin = maxDimen * 160 / 75;
		prms.topMargin = maxDimen * (busy ? 0 : 20) / 75;

		maxDimen = scaleDimension(75);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_upperRight_tile).getLayoutParams();
		prms.width = maxDimen * 59 / 75;
		prms.height = maxDimen;
		prms.leftMargin = maxDimen * 160 / 75;
		prms.bottomMargin = maxDimen * (busy ? 70 : 90) / 75;
		maxDimen = scaleDimension(75);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.iv_lowerRight_tile).getLayoutParams();
		prms.width = maxDimen * 59 / 75;
		prms.height = maxDimen;
		prms.leftMargin = maxDimen * 160 / 75;
		prms.topMargin = maxDimen * (busy ? 0 : 20) / 75;

		maxDimen = scaleDimension(59);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_header_left).getLayoutParams();
		prms.width = maxDimen * 240 / 59;
		prms.height = maxDimen;

		maxDimen = scaleDimension(59);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.frm_header_right).getLayoutParams();
		prms.width = maxDimen * 240 / 59;
		prms.height = maxDimen;

		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.lin_coin).getLayoutParams();
		prms1.leftMargin = scaleWidth(10);

		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.lin_pot).getLayoutParams();
		prms1.leftMargin = scaleWidth(5);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_points).getLayoutParams();
		prms.topMargin = scaleDimension(60);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_chest).getLayoutParams();
		prms.rightMargin = scaleWidth(10);

		prms = (FrameLayout.LayoutParams) findViewById(R.id.lin_buyCoin).getLayoutParams();
		prms.rightMargin = scaleWidth(30);

		maxDimen = scaleDimension(33);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin).getLayoutParams();
		prms1.width = maxDimen * 93 / 33;
		prms1.height = maxDimen;

		maxDimen = scaleDimension(33);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_pot).getLayoutParams();
		prms1.width = maxDimen * 88 / 33;
		prms1.height = maxDimen;

		maxDimen = scaleDimension(21);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_points).getLayoutParams();
		prms1.width = maxDimen * 62 / 21;
		prms1.height = maxDimen;
		prms1.leftMargin = maxDimen * -5 / 21;
		prms1.bottomMargin = maxDimen * -2 / 21;

		maxDimen = scaleDimension(33);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_chest).getLayoutParams();
		prms1.width = maxDimen * 81 / 33;
		prms1.height = maxDimen;

		maxDimen = scaleDimension(33);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_buyCoin).getLayoutParams();
		prms1.width = maxDimen * 88 / 33;
		prms1.height = maxDimen;

		maxDimen = scaleDimension(25);
		tv = (TextView) findViewById(R.id.tv_coin);
		prms1 = (LinearLayout.LayoutParams) tv.getLayoutParams();
		prms1.width = maxDimen * 81 / 25;
		prms1.height = maxDimen;
		prms1.topMargin = maxDimen * -5 / 25;

		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv.setTypeface(GamePreferences.typeface);

		tv = (TextView) findViewById(R.id.tv_pot);
		// tv_coin, tv_pot, tv_buyCoin and tv_chest all share one params object. A size change made
		// through any of them applies to all four.
		tv.setLayoutParams(prms1);

		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv.setTypeface(GamePreferences.typeface);

		tv = (TextView) findViewById(R.id.tv_buyCoin);
		tv.setLayoutParams(prms1);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv.setTypeface(GamePreferences.typeface);

		tv.setSelected(true);

		chestText = findViewById(R.id.tv_chest);
		chestText.setLayoutParams(prms1);
		chestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		chestText.setTypeface(GamePreferences.typeface);
		// The chest text starts disabled. It is only enabled from elsewhere.
		chestText.setEnabled(false);

		maxDimen = scaleDimension(24);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.tv_points).getLayoutParams();
		prms1.height = maxDimen;
		prms1.width = maxDimen * 54 / 24;

		tv = (TextView) findViewById(R.id.tv_points);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		tv.setTypeface(GamePreferences.typeface);
		tv.setPadding(0, 0, scaleDimension(5), 0);

		height = scaleDimension(22);
		prms = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
		prms.height = height;
		prms.width = height * 243 / 22;

		height = scaleDimension(13);
		prms1 = (LinearLayout.LayoutParams) findViewById(R.id.imgNotificationIcn).getLayoutParams();
		prms1.width = prms1.height = height;
		prms1.leftMargin = height * 3 / 13;
		prms1.rightMargin = height * 5 / 13;

		AutofitTextView ate = (AutofitTextView) findViewById(R.id.tv_notification);
		ate.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
		ate.setTypeface(GamePreferences.typeface);
	}


	/**
	 * Two tiles are adjacent only when they share a suit and their ranks differ by exactly one, in
	 * either order. For example, 5 and 6 match, 6 and 5 match, 5 and 7 do not, and equal ranks do
	 * not. There is no wrap-around from the highest rank back to 1.
	 */
	private boolean isAdjacentSameSuit(Tile tile1, Tile tile2) {
		if (tile1.getSuit().equals(tile2.getSuit())) {
			return tile2.getRank() == tile1.getRank() + 1
					|| tile2.getRank() == tile1.getRank() - 1;
		}
		return false;
	}

	/**
	 * Counts the tiles that have the target's rank but not its suit, and returns true only when
	 * every tile in the list qualifies. An empty list returns true, because 0 equals 0. Suits are
	 * compared only against the target, not between the tiles in the list.
	 */
	private boolean allSameRankDifferentSuit(ArrayList<Tile> checkRankTiles, Tile target) {
		int temRank = 0;
		for (int i = 0; i < checkRankTiles.size(); i++) {
			if (!checkRankTiles.get(i).getSuit().equals(target.getSuit()) && checkRankTiles.get(i).getRank() == target.getRank()) {
				temRank = temRank + 1;
			}
		}
		return temRank == checkRankTiles.size();
	}

	/**
	 * Switches the player's input between the draw step and the discard step. With myTurn true,
	 * the draw sources get touch listeners, but only while canDiscard is false, so a player who
	 * has already drawn cannot draw again. With myTurn false, drawing is closed and the turn moves
	 * to discarding.
	 */
	final void setTilesEnabled(boolean myTurn) {
		if (myTurn) {
			// The vibration only runs when auto play is on. Manual play gets no buzz here.
			if (GamePreferences.isAutoPlay()) {
				Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vib.vibrate(200);
			}
			if (!canDiscard) {
				deckCountText.setOnTouchListener(blindDeckTouchListener);
				// The lower-left pile only becomes touchable when it holds at least one tile. An
				// empty pile keeps whatever listener it had before.
				if (lowerLeftTiles.size() > 0) {
					findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(lowerLeftTouchListener);
				}
			}
		} else {
			// The DISCARD state is stored and synced before canDiscard is set. Anything
			// persistAndSync reads from canDiscard therefore still sees the old value.
			gameState = TurnState.DISCARD;
			persistAndSync();
			canDiscard = true;
			// Passing null removes the touch listeners from both draw sources, so a further touch
			// cannot draw a second tile.
			deckCountText.setOnTouchListener(null);
			findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(null);
			findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
			// The tag mirrors the background resource just set. The current background can then be
			// read back from the view, since a Drawable cannot be compared to a resource id. Keep
			// each setTag paired with its setBackgroundResource.
			findViewById(R.id.iv_lowerLeft_tile).setTag(R.drawable.pl_tile_bkg);
			findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(tileBackgroundRes);
			findViewById(R.id.iv_lowerRight_tile).setTag(tileBackgroundRes);


		}
	}

    private float touchOffset = 0.0F;
    ImageView floatingTileView;

    /**
     * True only when the suits differ and the ranks are equal. t1's suit must be non-null because
     * equals is called on it.
     */
    private boolean hasSameRankDifferentSuit(Tile t1, Tile t2) {
        if (t1.getSuit().equals(t2.getSuit()))
            return false;

        return !t1.getSuit().equals(t2.getSuit()) && t1.getRank() == t2.getRank();
    }

    /**
     * Sizes and wires the redistribute popup. trumpTile must be set first because it is
     * dereferenced below with no null check.
     */
    private void layoutMainScreen() {
        int height, width;

        height = scaleDimension(200);
        ConstraintLayout.LayoutParams clparam;
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.con_main_rd).getLayoutParams();
        clparam.height = height;
        // Keeps the 358:200 design ratio. If scaleDimension(200) is 400, the width is 716 and the
        // top margin is 40; integer division truncates any fraction.
        clparam.width = (height * 358) / 200;
        clparam.topMargin = (height * 20) / 200;

        height = scaleDimension(20);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.tvTitle_rd).getLayoutParams();
        clparam.height = height;

        TextView txtGenera = (TextView) findViewById(R.id.tvTitle_rd);
        txtGenera.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        txtGenera.setTypeface(GamePreferences.fontPrimary);

        width = scaleDimension(116);
        LinearLayout.LayoutParams llparam;
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.con_reDistribute_rd).getLayoutParams();
        llparam.width = width;
        llparam.height = width;

        height = scaleDimension(53);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.img_inner_redistribute_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 99) / 53;

        TextView tx1 = (TextView) findViewById(R.id.txt_1_rd);
        tx1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
        tx1.setTypeface(GamePreferences.fontPrimary);

        height = scaleDimension(39);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.img_text1_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 109) / 39;

        width = scaleDimension(116);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.con_okey_refresh_rd).getLayoutParams();
        llparam.width = width;
        llparam.height = width;

        height = scaleDimension(45);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.img_tile_base_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 33) / 45;

        height = scaleDimension(56);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.imgOkeyTile_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 40) / 56;

        // Rank 13 is shown with the image of rank 1
        ImageView trumpImage = (ImageView) findViewById(R.id.imgOkeyTile_rd);
        // The built key must be present in Tile.tileKeys. Otherwise indexOf returns -1 and the
        // array lookup on the next line throws.
        int index = Arrays.asList(Tile.tileKeys).indexOf(trumpTile.getSuit() + "-" + (trumpTile.getRank() == 13 ? 1 : trumpTile.getRank()));
        trumpImage.setImageResource(Tile.tileImages[index]);

        height = scaleDimension(89);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.img_rotate_arrow_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 84) / 89;

        height = scaleDimension(140);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.view_rd).getLayoutParams();
        clparam.height = height;

        tx1 = (TextView) findViewById(R.id.txt_2_rd);
        tx1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(9));
        tx1.setTypeface(GamePreferences.fontPrimary);

        height = scaleDimension(36);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.img_text2_rd).getLayoutParams();
        clparam.height = height;
        clparam.width = (height * 64) / 36;

        TextView orLabel = (TextView) findViewById(R.id.txt_or_rd);
        width = scaleDimension(25);
        clparam = (ConstraintLayout.LayoutParams) orLabel.getLayoutParams();
        clparam.width = width;
        clparam.height = width;
        orLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
        orLabel.setTypeface(GamePreferences.fontPrimary);

        width = scaleDimension(40);
        clparam = (ConstraintLayout.LayoutParams) findViewById(R.id.iv_popup_close_rd).getLayoutParams();
        clparam.width = width;
        clparam.height = width;
        // A negative margin of 15/40 of the button size lifts the close button above the popup
        // edge. At width 40 the margin is -15.
        clparam.topMargin = (width * -15) / 40;

        height = scaleDimension(20);
        llparam = (LinearLayout.LayoutParams) findViewById(R.id.CheckBox).getLayoutParams();
        llparam.width = height;
        llparam.height = height;
        llparam.rightMargin = (height * 8) / 20;

        TextView CheckBoxLabel = (TextView) findViewById(R.id.tv_txt);
        CheckBoxLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        CheckBoxLabel.setTypeface(GamePreferences.fontPrimary);

        ((CheckBox) findViewById(R.id.CheckBox)).setChecked(false);

        ((CheckBox) findViewById(R.id.CheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SoundManager.getInstance(Playing.this).playSound(SoundManager.SOUND_ID_4);
                // A checked box means redistribution is off, so the inverse is stored. The box is
                // reset to unchecked before this listener is attached, so that reset neither plays
                // the sound nor writes the preference.
                GamePreferences.setRedistribute(!b);
            }
        });
        updateRedistributeTexts();

        startArrowRotation();
        findViewById(R.id.imgRedistribution_rd).setOnClickListener(clickListener);
        findViewById(R.id.imgTileChange_rd).setOnClickListener(clickListener);
        findViewById(R.id.iv_popup_close_rd).setOnClickListener(clickListener);
        findViewById(R.id.clp_main).setOnClickListener(clickListener);
        findViewById(R.id.linMain).bringToFront();
        // Raised after linMain, so where the two share a parent the user's tiles end up drawn
        // above it.
        findViewById(R.id.frmUserCards).bringToFront();

        // With no handler the floating tile is simply left visible. The view is checked again when
        // the task runs because it may have been cleared during the 300 ms delay.
        DelayedHandler delayedHandler = handler;
        if (delayedHandler != null) {
            delayedHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageView getTile = Playing.this.floatingTileView;
                    if (getTile != null)
                        getTile.setVisibility(View.INVISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Sizes the win dialog and shows the winnings of the local player, who sits at seat 0.
     */
    private void layoutWinPopup(Dialog dialog, int seat, ArrayList<Bid> allBid) {

        int height;
        height = scaleDimension(250);
        FrameLayout.LayoutParams frmparam;
        frmparam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_popup).getLayoutParams();
        frmparam.width = (height * 380) / 250;
        frmparam.height = height;


        LinearLayout.LayoutParams llparam;

        TextView textview = (TextView) dialog.findViewById(R.id.tv_point_title);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.topMargin = scaleDimension(9);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        textview.setTypeface(GamePreferences.fontPrimary);

        textview = (TextView) dialog.findViewById(R.id.tv_youwon);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.topMargin = scaleDimension(15);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(25));
        textview.setTypeface(GamePreferences.fontPrimary);

        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_details).getLayoutParams();
        llparam.topMargin = scaleDimension(10);

        View img = dialog.findViewById(R.id.iv_coin);
        height = scaleDimension(20);
        llparam = (LinearLayout.LayoutParams) img.getLayoutParams();
        llparam.width = (height * 20) / 20;
        llparam.height = height;
        llparam.rightMargin = (height * 5) / 20;

        textview = (TextView) dialog.findViewById(R.id.tv_woncoin);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        textview.setTypeface(GamePreferences.fontPrimary);

        // If several bids belong to seat 0, the last one sets the text. If none do, the layout's
        // text stays.
        for (int i = 0; i < allBid.size(); i++) {
            if (allBid.get(i).seat == 0)
                textview.setText("+" + FormatUtils.formatNumber(false, allBid.get(i).amount - (seat == 0 ? 200 : 0)));
        }

        height = scaleDimension(35);
        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_center).getLayoutParams();
        llparam.width = (height * 160) / 35;
        llparam.height = height;
        llparam.topMargin = (height * 15) / 35;

        img = dialog.findViewById(R.id.iv_coinimg);
        height = scaleDimension(20);
        llparam = (LinearLayout.LayoutParams) img.getLayoutParams();
        llparam.width = (height * 20) / 20;
        llparam.height = height;
        llparam.rightMargin = (height * 5) / 20;

        textview = (TextView) dialog.findViewById(R.id.tv_totalcoin);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        textview.setTypeface(GamePreferences.fontPrimary);
        textview.setText(FormatUtils.formatNumber(false, GamePreferences.getThresholdScore()));

        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_btns).getLayoutParams();
        llparam.topMargin = scaleDimension(20);

        height = scaleDimension(40);
        textview = (TextView) dialog.findViewById(R.id.tv_exit);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.width = (height * 104) / 40;
        llparam.height = height;
        llparam.rightMargin = (height * 10) / 40;
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        textview.setTypeface(GamePreferences.fontPrimary);

        height = scaleDimension(44);
        textview = (TextView) dialog.findViewById(R.id.tv_continue);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.width = (height * 114) / 44;
        llparam.height = height;

        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(11));
        textview.setTypeface(GamePreferences.fontPrimary);
    }

    /**
     * seat must be 0 to 3, because it indexes the four-colour arrays. players must also hold an
     * entry for it, since getItemLists is read even for seat 0.
     */
    private void layoutRoundOverDialog(Dialog dialog, int seat, Tile lastTile, boolean restartGame, boolean potAwarded, ArrayList<Bid> allBid) {

        int height;
        LinearLayout.LayoutParams llparam;
        height = scaleDimension(290);
        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_popup).getLayoutParams();
        llparam.width = (height * 470) / 290;
        llparam.height = height;
        // An order count of 1 selects the smaller background, the round wording, a
        // hidden-by-layout exit button and the default continue text. Any other count switches to
        // the game and new-game variants.
        if (GamePreferences.getOrderCount() == 1)
            dialog.findViewById(R.id.lin_popup).setBackgroundResource(R.drawable.popup_bkg_small_black);

        TextView textview = (TextView) dialog.findViewById(R.id.tv_title);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.topMargin = scaleDimension(8);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        textview.setTypeface(GamePreferences.fontPrimary);
        textview.setText(restartGame ? getResources().getString(R.string.pl_gameover) : getResources().getString(R.string.pl_roundover));

        height = scaleDimension(115);
        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_content).getLayoutParams();
        llparam.width = (height * 350) / 115;
        llparam.height = height;
        llparam.topMargin = (height * 20) / 115;

        height = scaleDimension(60);
        ImageView img = (ImageView) dialog.findViewById(R.id.iv_ThrownTile);
        FrameLayout.LayoutParams frmparam;
        frmparam = (FrameLayout.LayoutParams) img.getLayoutParams();
        frmparam.width = (height * 43) / 60;
        frmparam.height = height;
        // Negative margins push the thrown tile past the top-right corner of the content frame. At
        // a height of 60 they are -35 and -30.
        frmparam.topMargin = (height * -35) / 60;
        frmparam.rightMargin = (height * -30) / 60;
        img.setImageResource(lastTile.getImageResource(expectedNextKey));

        textview = (TextView) dialog.findViewById(R.id.tv_win_txt);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        textview.setTypeface(GamePreferences.fontPrimary);
        String strround = getResources().getString(R.string.pl_round);
        if (GamePreferences.getOrderCount() != 1)
            strround = getResources().getString(R.string.pl_game);
        // Seat 0 is always shown as "you", and other seats use their player label.
        textview.setText((seat == 0 ? getResources().getString(R.string.pl_you) : players.get(seat).getLabel()) + " " + getResources().getString(R.string.pl_wonthe) + " " + strround);

        frmparam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_userdata).getLayoutParams();
        frmparam.topMargin = scaleDimension(16);

        height = scaleDimension(46);
        frmparam = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_contains).getLayoutParams();
        frmparam.width = (height * 112) / 46;
        frmparam.height = height;
        frmparam.leftMargin = (height * 50) / 46;

        dialog.findViewById(R.id.lin_contains).setPadding(scaleWidth(30), (height * 5) / 46, 0, (height * 5) / 46);
        int[] namekBkg = {R.drawable.pl_green_namebkg, R.drawable.pl_blue_namebkg, R.drawable.pl_red_namebkg, R.drawable.pl_purple_namebkg};
        (dialog.findViewById(R.id.lin_contains)).setBackgroundResource(namekBkg[seat]);

        height = scaleDimension(15);
        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_coin).getLayoutParams();
        llparam.height = height;
        llparam.width = height;
        llparam.rightMargin = (height * 5) / 15;
        // iv_pot receives the same params object as iv_coin, so the two icons share one size, and
        // changing one also changes the other.
        dialog.findViewById(R.id.iv_pot).setLayoutParams(llparam);
        textview = (TextView) dialog.findViewById(R.id.tv_usercoin);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(14));
        textview.setTypeface(GamePreferences.fontPrimary);

        // As in the win popup, the last bid matching the seat wins. With no match the text is left
        // unchanged.
        for (int i = 0; i < allBid.size(); i++) {
            if (allBid.get(i).seat == seat)
                textview.setText(FormatUtils.formatNumber(false, allBid.get(i).amount));
        }

        textview = (TextView) dialog.findViewById(R.id.tv_potvalue);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(14));
        textview.setTypeface(GamePreferences.fontPrimary);
        // The pot is shown once and then cleared. When it is not awarded, the amount carries over
        // and the text keeps its layout value.
        if (potAwarded) {
            textview.setText(FormatUtils.formatNumber(false, potAmount));
            potAmount = 0;
        }

        height = scaleDimension(75);
        img = (ImageView) dialog.findViewById(R.id.iv_profile);
        frmparam = (FrameLayout.LayoutParams) img.getLayoutParams();
        frmparam.width = height;
        frmparam.height = height;
        int padding = scaleDimension(8);
        img.setPadding(padding, padding, padding, padding);
        int[] colorImgRd = {R.drawable.sc_green_ring, R.drawable.sc_blue_ring, R.drawable.sc_red_ring, R.drawable.sc_purple_ring};
        img.setBackgroundResource(colorImgRd[seat]);
        if (seat == 0)
            loadProfileImage(img);
        else
            img.setImageResource(ScreenSize.avatarResources[(players.get(seat)).getType()]);


        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_stand).getLayoutParams();
        llparam.height = scaleDimension(120);
        dialog.findViewById(R.id.lin_stand).setPadding(scaleWidth(20), scaleDimension(12), scaleWidth(20), 0);

        llparam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_btns).getLayoutParams();
        llparam.topMargin = scaleDimension(10);

        height = scaleDimension(45);
        textview = (TextView) dialog.findViewById(R.id.tv_exit);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.width = (height * 116) / 45;
        llparam.height = height;
        llparam.rightMargin = (height * 10) / 45;
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        textview.setTypeface(GamePreferences.fontPrimary);
        if (GamePreferences.getOrderCount() != 1)
            textview.setVisibility(View.VISIBLE);

        height = scaleDimension(45);
        textview = (TextView) dialog.findViewById(R.id.tv_continue);
        llparam = (LinearLayout.LayoutParams) textview.getLayoutParams();
        llparam.width = (height * 116) / 45;
        llparam.height = height;
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        textview.setTypeface(GamePreferences.fontPrimary);
        if (GamePreferences.getOrderCount() != 1)
            textview.setText(getResources().getString(R.string.pl_newgame));

        height = scaleDimension(48);
        // Every tile and gap slot in the stand uses this single params object, so all slots keep
        // one 35:48 size.
        LinearLayout.LayoutParams lin = new LinearLayout.LayoutParams((height * 35) / 48, height);

        ArrayList<ItemList> cardList = players.get(seat).getItemLists();
        LinearLayout lin_stand = (LinearLayout) dialog.findViewById(R.id.lin_stand_upper);
        int Ccount = 0;

        for (int i = 0; i < cardList.size(); i++) {
            ArrayList<Tile> arr = cardList.get(i).getItems();

            // Groups move to the lower row once the upper one would pass 12 slots
            if (Ccount > 12 || ((Ccount + arr.size()) + 1) > 12)
                lin_stand = (LinearLayout) dialog.findViewById(R.id.lin_stand_lower);

            // Ccount is one running total across both rows, and it is counted before the gap is
            // added.
            Ccount += arr.size();

            // Empty slot as a gap between groups
            if (lin_stand.getChildCount() > 0) {
                lin_stand.addView(new ImageView(dialog.getContext()), lin);
                Ccount++;
            }

            for (int j = 0; j < arr.size(); j++) {
                ImageView logo = new ImageView(dialog.getContext());
                logo.setImageResource(arr.get(j).getImageResource(expectedNextKey));
                lin_stand.addView(logo, lin);
            }
        }

        // Alpha is zeroed before the animation starts, so the buttons stay invisible through the 1
        // s start delay and then fade in over 500 ms.
        dialog.findViewById(R.id.lin_btns).setAlpha(0);
        ObjectAnimator a = ObjectAnimator.ofFloat(dialog.findViewById(R.id.lin_btns), View.ALPHA, 0, 1f);
        a.setDuration(500);
        a.setStartDelay(1000);
        a.start();
    }

    // ---------------------------------------------------------------------------
    // Core game fields
    // ---------------------------------------------------------------------------

    private float sizeScale = 0;




    /**
     * Fills the round-result popup. Seat indexes map 0 bottom, 1 left, 2 top, 3 right. players
     * must hold keys 0 to 3, and gameScores and dealValues need at least four entries. Seat 0 is
     * the local user.
     */
    private void populateResultDialog(
                                      final Dialog dialog,
                                      final int moveNumber,
                                      final boolean disableSound,
                                      final boolean isFinalPopup,
                                      Integer[] gameScores,
                                      ArrayList<Bid> gameMoves) {
        int scale = 0;
        // Sizes come from a 290-unit design height and keep its ratios. Example: scale 580 gives
        // width 884 and top margin 16. Integer division rounds down.
        scale = scaleDimension(290);
        View layout = dialog.findViewById(tg777.casino.R.id.lin_popup);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();

        params.width = scale * 442 / 290;
        params.height = scale;
        params.topMargin = scale * 8 / 290;

        int s_02 = 38;
        int s_02_ = scaleDimension(s_02);
        TextView tv_noti = (TextView) dialog.findViewById(tg777.casino.R.id.tv_noti);
        FrameLayout.LayoutParams params_17 = (FrameLayout.LayoutParams) tv_noti.getLayoutParams();
        params_17.width = s_02_ * 400 / 38;
        params_17.topMargin = s_02_ * 5 / 38;
        params_17.height = s_02_;
        tv_noti.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        tv_noti.setTypeface(GamePreferences.fontPrimary);
        // When disableSound is false and moveNumber is 0, seat 0 is credited 50 and the notice
        // fades in over one second.
        if (!disableSound) {
            if (moveNumber == 0) {
                players.get(0).addBalance(50, 0);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(tv_noti, View.ALPHA, 0, 1);
                anim2.setDuration(1000);
                anim2.start();
            }
        }

        TextView tv_point_title = (TextView) dialog.findViewById(tg777.casino.R.id.tv_point_title);
        LinearLayout.LayoutParams params_12 = (LinearLayout.LayoutParams) tv_point_title.getLayoutParams();
        params_12.topMargin = scaleDimension(12);
        tv_point_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        tv_point_title.setTypeface(GamePreferences.fontPrimary);

        // moveNumber picks the seat named in the title; 0 uses the "you have" wording.
        if (!disableSound)
            tv_point_title.setText(((moveNumber == 0 ? getResources().getString(tg777.casino.R.string.pl_youhave) : (players.get(moveNumber).getLabel() + " " + getResources().getString(tg777.casino.R.string.pl_has)))) + " " + getResources().getString(tg777.casino.R.string.pl_IndicatorTile));

        View lin_usercells = dialog.findViewById(tg777.casino.R.id.lin_usercells);
        LinearLayout.LayoutParams params_11 = (LinearLayout.LayoutParams) lin_usercells.getLayoutParams();
        params_11.topMargin = scaleDimension(15);

        final TextView[] tv_name = new TextView[4];
        tv_name[0] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_bottomName);
        tv_name[1] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_leftName);
        tv_name[2] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_topName);
        tv_name[3] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_rightName);
        for (int sCount = 0; sCount < 4; sCount++) {
            tv_name[sCount].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
            tv_name[sCount].setTypeface(GamePreferences.fontPrimary);
            tv_name[sCount].setText(players.get(sCount).getLabel());
            tv_name[sCount].setSelected(true);
        }

        ImageView[] iv_profile = new ImageView[4];
        iv_profile[0] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_bottomprofile);
        iv_profile[1] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_leftprofile);
        iv_profile[2] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_topprofile);
        iv_profile[3] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_rightprofile);
        for (int sCount = 0; sCount < 4; sCount++) {
            int s_03 = 60;
            int s_03_ = scaleDimension(s_03);
            LinearLayout.LayoutParams params_9 = (LinearLayout.LayoutParams) iv_profile[sCount].getLayoutParams();
            params_9.height = s_03_;
            params_9.width = s_03_;
            params_9.topMargin = s_03_ * 5 / 60;
            int s_03_pad = scaleDimension(6);
            iv_profile[sCount].setPadding(s_03_pad, s_03_pad, s_03_pad, s_03_pad);
            if (sCount == 0) {
                loadProfileImage(iv_profile[sCount]);
            } else {
                // Only seat 0 loads its own profile picture. The others take an avatar picked by
                // their type.
                iv_profile[sCount].setImageResource(ScreenSize.avatarImages[players.get(sCount).getType()]);
            }
        }

        ImageView[] iv_crown = new ImageView[4];
        iv_crown[0] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_crown_bottom);
        iv_crown[1] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_crown_left);
        iv_crown[2] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_crown_top);
        iv_crown[3] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_crown_right);
        int s_04_ = scaleDimension(25);
        for (int sCount = 0; sCount < 4; sCount++) {
            LinearLayout.LayoutParams params_7 = (LinearLayout.LayoutParams) iv_crown[sCount]
                    .getLayoutParams();
            params_7.width = s_04_ * 31 / 25;
            params_7.height = s_04_;
            params_7.rightMargin = s_04_ * 18 / 25;
            params_7.bottomMargin = s_04_ * -15 / 25;
            // A crown marks every seat whose entry has a payload. A null gameMoves leaves all
            // seats without a crown.
            if (gameMoves != null)
                for (int bCount = 0; bCount < gameMoves.size(); bCount++) {
                    Bid tmpBid = gameMoves.get(bCount);
                    if (tmpBid.payload != null)
                        if (tmpBid.seat == sCount)
                            iv_crown[sCount]
                                    .setImageResource(tg777.casino.R.drawable.sc_crown);
                }
        }

        View lin_leftuser = dialog.findViewById(tg777.casino.R.id.lin_leftuser);
        LinearLayout.LayoutParams ll_3 = (LinearLayout.LayoutParams) lin_leftuser.getLayoutParams();
        ll_3.leftMargin = scaleDimension(20);

        View lin_topUser = dialog.findViewById(tg777.casino.R.id.lin_topUser);
        // The same LayoutParams object is shared by the left, top and right groups, so changing it
        // moves all three.
        lin_topUser.setLayoutParams(ll_3);

        View lin_rightUser = dialog.findViewById(tg777.casino.R.id.lin_rightUser);
        lin_rightUser.setLayoutParams(ll_3);

        int s_05_ = scaleDimension(60);
        View lin_points = dialog.findViewById(tg777.casino.R.id.lin_points);
        LinearLayout.LayoutParams ll_5 = (LinearLayout.LayoutParams) lin_points.getLayoutParams();
        ll_5.width = s_05_ * 333 / 60;
        ll_5.height = s_05_;
        ll_5.topMargin = s_05_ * 10 / 60;

        final TextView[] tv_PointRound = new TextView[4];
        tv_PointRound[0] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_PointRound_bottom);
        tv_PointRound[1] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_PointRound_left);
        tv_PointRound[2] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_PointRound_top);
        tv_PointRound[3] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_PointRound_right);

        final TextView[] tv_point = new TextView[4];
        tv_point[0] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_point_bottom);
        tv_point[1] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_point_left);
        tv_point[2] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_point_top);
        tv_point[3] = (TextView) dialog.findViewById(tg777.casino.R.id.tv_point_right);

        for (int sCount = 0; sCount < 4; sCount++) {
            tv_PointRound[sCount].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
            tv_PointRound[sCount].setTypeface(GamePreferences.fontPrimary);
            tv_point[sCount].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
            tv_point[sCount].setTypeface(GamePreferences.fontPrimary);
            tv_PointRound[sCount].setText(String.valueOf(gameScores[sCount]));
            tv_point[sCount].setText(String.valueOf(dealValues[sCount]));
        }

        ImageView[] iv_slash = new ImageView[4];
        iv_slash[0] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_slash_bottom);
        iv_slash[1] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_slash_left);
        iv_slash[2] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_slash_top);
        iv_slash[3] = (ImageView) dialog.findViewById(tg777.casino.R.id.iv_slash_right);
        int s_06_ = scaleDimension(20);
        for (int sCount = 0; sCount < 4; sCount++) {
            FrameLayout.LayoutParams params_1 = (FrameLayout.LayoutParams) iv_slash[sCount].getLayoutParams();
            params_1.height = s_06_;
            params_1.width = s_06_;
            iv_slash[sCount].setVisibility(View.VISIBLE);
        }

        View lin_btns = dialog.findViewById(tg777.casino.R.id.lin_btns);
        LinearLayout.LayoutParams params_4 = (LinearLayout.LayoutParams) lin_btns.getLayoutParams();
        params_4.topMargin = scaleDimension(10);
        int s_10 = 40;
        int s_10_ = scaleDimension(s_10);
        TextView tv_exit = (TextView) dialog.findViewById(tg777.casino.R.id.tv_exit);
        LinearLayout.LayoutParams params_8 = (LinearLayout.LayoutParams) tv_exit.getLayoutParams();
        // Example: base 40 scaled to 80 gives a 208-wide button.
        params_8.width = s_10_ * 104 / s_10;
        params_8.height = s_10_;
        params_8.rightMargin = s_10_ * 10 / 40;
        tv_exit.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        tv_exit.setTypeface(GamePreferences.fontPrimary);


        // This branch reads gameMoves without a null check, so a final popup needs a non-null
        // list. Exit shows only when seat 0 did not win.
        if (isFinalPopup) {
            int chkIsMe = 0;
            for (int bCount = 0; bCount < gameMoves.size(); bCount++) {
                if (gameMoves.get(bCount).payload != null)
                    if (gameMoves.get(bCount).seat == 0)
                        chkIsMe = 1;
            }
            if (chkIsMe == 0)
                tv_exit.setVisibility(View.VISIBLE);
        }

        int s_10_1 = scaleDimension(s_10);
        TextView tv_continue = (TextView) dialog.findViewById(tg777.casino.R.id.tv_continue);
        LinearLayout.LayoutParams params_10 = (LinearLayout.LayoutParams) tv_continue.getLayoutParams();
        params_10.width = s_10_1 * 104 / s_10;
        params_10.height = s_10_1;
        tv_continue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(15));
        tv_continue.setTypeface(GamePreferences.fontPrimary);
        // On the final popup the continue button starts a new game instead.
        if (isFinalPopup) {
            tv_continue.setText(getResources().getString(tg777.casino.R.string.pl_newgame));
        }

    }


    /**
     * Opens the in-app review flow only when the request succeeded, no ad holds
     * ScreenSize.isAdShowing, and the activity is not finishing.
     */
    private void showRateDialog(final Task<ReviewInfo> request) {
        Log.d(logTag, "showRateApp: ");
        if (request.isSuccessful() && !ScreenSize.isAdShowing && !isFinishing()) {
            Log.d(logTag, "showRateApp:    ---> ");
            ScreenSize.isAdShowing = true;
            ReviewInfo reviewInfo = request.getResult();
            Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
            // Both callbacks release the shared flag, so ads can show again whichever way the flow
            // ends.
            flow.addOnCompleteListener(task -> {
                ScreenSize.isAdShowing = false;
            });
            flow.addOnFailureListener(task -> {
                ScreenSize.isAdShowing = false;

            });
        }

    }

    /**
     * Shifts tiles along one row so the dragged tile can drop into targetSlot. Placement 11 works
     * on columnSlots and 22 on discardPile; any other value returns false and changes nothing. The
     * nearest empty slot is the target, and the occupied run between it and targetSlot moves one
     * step toward it, keeping its order. Returns false when the row has no empty slot. targetSlot
     * must belong to the row that placement selects.
     */
    private boolean moveTile(BoundsItem targetSlot, int placement, Tile gameItem) {
        ArrayList<Tile> itemList = new ArrayList<>();

        if (placement == 11) {
            int selectedIndex = columnSlots.indexOf(targetSlot);
            int targetIndex = -1;

            // In the column row the empty slot to the left is preferred and the right side is
            // searched only if none is found. The discard row below searches in the opposite
            // order.
            for (int i = selectedIndex; i >= 0; i--) {
                if (columnSlots.get(i).getItem() == null && i != selectedIndex) {
                    targetIndex = i;
                    break;
                }
            }
            if (targetIndex == -1) {
                for (int i = selectedIndex; i < columnSlots.size(); i++) {
                    if (columnSlots.get(i).getItem() == null && i != selectedIndex) {
                        targetIndex = i;
                        break;
                    }
                }
            }

            if (targetIndex != -1) {
                // Example: tiles A and B in slots 2 and 3, slot 1 empty, selected slot 3. A moves
                // to 1, B moves to 2, and gameItem goes to 3.
                if (targetIndex < selectedIndex) {
                    for (int i = targetIndex + 1; i <= selectedIndex; i++) {
                        if (columnSlots.get(i).getItem() != null) {
                            itemList.add(columnSlots.get(i).getItem());
                        } else {
                            if (i == selectedIndex) {
                                itemList.add(gameItem);
                            } else {
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < itemList.size(); i++) {
                        columnSlots.get(targetIndex + i).setItem(itemList.get(i));
                        moveTileToSlot(itemList.get(i), columnSlots.get(targetIndex + i));
                    }
                    targetSlot.setItem(gameItem);
                    moveTileToSlot(gameItem, targetSlot);
                    return true;
                } else if (targetIndex > selectedIndex) {
                    for (int i = selectedIndex; i < targetIndex; i++) {
                        if (columnSlots.get(i).getItem() != null) {
                            itemList.add(columnSlots.get(i).getItem());
                        } else {
                            if (i == selectedIndex) {
                                itemList.add(gameItem);
                            } else {
                                break;
                            }
                        }
                    }
                    // Reversed so the run keeps its order when written backward from targetIndex.
                    // Example: selected 1, target 4, A B C in slots 1 to 3. C goes to 4, B to 3, A
                    // to 2, and gameItem to 1.
                    Collections.reverse(itemList);
                    for (int i = 0; i < itemList.size(); i++) {
                        columnSlots.get(targetIndex - i).setItem(itemList.get(i));
                        moveTileToSlot(itemList.get(i), columnSlots.get(targetIndex - i));
                    }
                    targetSlot.setItem(gameItem);
                    moveTileToSlot(gameItem, targetSlot);
                    return true;
                }
            }
            return false;
        } else {
            if (placement == 22) {
                int selectedIndex = discardPile.indexOf(targetSlot);
                int targetIndex = -1;

                for (int i = selectedIndex; i < discardPile.size(); i++) {
                    if (discardPile.get(i).getItem() == null && i != selectedIndex) {
                        targetIndex = i;
                        break;
                    }
                }
                if (targetIndex == -1) {
                    for (int i = selectedIndex; i >= 0; i--) {
                        if (discardPile.get(i).getItem() == null && i != selectedIndex) {
                            targetIndex = i;
                            break;
                        }
                    }
                }

                if (targetIndex != -1) {
                    if (targetIndex > selectedIndex) {
                        for (int i = selectedIndex; i < targetIndex; i++) {
                            if (discardPile.get(i).getItem() != null) {
                                itemList.add(discardPile.get(i).getItem());
                            } else {
                                if (i == selectedIndex) {
                                    itemList.add(gameItem);
                                } else {
                                    break;
                                }
                            }
                        }
                        for (int i = 0; i < itemList.size(); i++) {
                            // Writes forward into the block that ends at targetIndex. With three
                            // items and targetIndex 4 the slots are 2, 3 and 4, so no reversal is
                            // needed, unlike the column branch.
                            discardPile.get(targetIndex - itemList.size() + 1 + i).setItem(itemList.get(i));
                            moveTileToSlot(itemList.get(i), discardPile.get(targetIndex - itemList.size() + 1 + i));
                        }
                        targetSlot.setItem(gameItem);
                        moveTileToSlot(gameItem, targetSlot);
                        return true;
                    } else if (targetIndex < selectedIndex) {
                        for (int i = targetIndex + 1; i <= selectedIndex; i++) {
                            if (discardPile.get(i).getItem() != null) {
                                itemList.add(discardPile.get(i).getItem());
                            } else {
                                if (i == selectedIndex) {
                                    itemList.add(gameItem);
                                } else {
                                    break;
                                }
                            }
                        }

                        for (int i = 0; i < itemList.size(); i++) {
                            discardPile.get(targetIndex + i).setItem(itemList.get(i));
                            moveTileToSlot(itemList.get(i), discardPile.get(targetIndex + i));
                        }
                        targetSlot.setItem(gameItem);
                        moveTileToSlot(gameItem, targetSlot);
                        return true;
                    }
                }
                return false;
            }
        }

        return false;
    }



    /**
     * Plays a rewarded video and then applies one outcome. isRestart wins over isDrawLuckTile, and
     * when both are false the okey tile is refreshed. Without a network connection it only shows a
     * toast.
     */
    private void showRewardedVideo(boolean isRestart, boolean isDrawLuckTile) {
        if (!GamePreferences.isNetworkConnected(this)) {
            Toast.makeText(this, getString(tg777.casino.R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
            return;
        }
        // One-element array so the anonymous listener can set the flag. The reward is applied only
        // on close, and only if onRewardedVideoAdRewarded fired first.
        final boolean[] isRewarded = {false};
        // Replaces the global IronSource listener on every call, so only the latest request's
        // flags are used.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdOpened: ");
                ScreenSize.isAdShowing = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdClosed: ");
                ScreenSize.isAdShowing = false;

                if (isRewarded[0]) {
                    if (isRestart) {
                        restartGame(true);
                        hideClpMain();
                    } else if (isDrawLuckTile) {
                        drawLuckTile();
                        blindDeckFrame.setVisibility(View.GONE);
                        GamePreferences.setBlindDeckHintOn(false);
                    } else {
                        refreshOkeyTile(false);
                        hideClpMain();
                    }
                }

            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAvailabilityChanged: ");
            }

            @Override
            public void onRewardedVideoAdStarted() {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdStarted: ");
                ScreenSize.isAdShowing = true;
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdEnded: ");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdRewarded: ");
                isRewarded[0] = true;

            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdShowFailed: " + error.getErrorMessage());
                ScreenSize.isAdShowing = false;
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d("__onLoadVideoClick__", "onRewardedVideoAdClicked: ");
            }
        });

        if (IronSource.isRewardedVideoAvailable()) {
            // Set before showing so the rate dialog and other overlays stay off. The close and
            // show-failed callbacks clear it again.
            ScreenSize.isAdShowing = true;
            Log.d("__onLoadVideoClick__", "IronSource.isRewardedVideoAvailable(): ");
            IronSource.showRewardedVideo(AdPlacements.rewardedVideo);
        } else {
            // Fallback used when IronSource has no video ready. Here the outcome is applied
            // whenever onDismissed fires, with no separate reward check.
            boolean showed = RewardAdManager.getInstance().showRewardedAd(this, AdPlacements.rewardedVideo, new ActionCallback() {
                @Override
                public void onDismissed() {
                    if (isRestart) {
                        restartGame(true);
                        hideClpMain();
                    } else {
                        if (isDrawLuckTile) {
                            drawLuckTile();
                            blindDeckFrame.setVisibility(View.GONE);
                            GamePreferences.setBlindDeckHintOn(false);
                        } else {
                            refreshOkeyTile(false);
                            hideClpMain();
                        }
                    }
                }
            });


            if (!showed) {
                Toast.makeText(this, getString(tg777.casino.R.string._TextVideonotavsavailable), Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Acts only when the menu is hidden, so repeated taps do not restart the fade. Redistribute is
     * hidden when the order count is 1.
     */
    private void showMenu() {

        if (findViewById(tg777.casino.R.id.lin_menu).getVisibility() == View.GONE) {
            hideNativeAd();
            findViewById(tg777.casino.R.id.lin_menu).bringToFront();
            findViewById(tg777.casino.R.id.lin_menu).setVisibility(View.VISIBLE);
            findViewById(tg777.casino.R.id.lin_menu).startAnimation(fadeInAnimation);
            findViewById(tg777.casino.R.id.lin_store).setVisibility(View.VISIBLE);
            if (GamePreferences.getOrderCount() != 1) {
                findViewById(tg777.casino.R.id.lin_redistribute).setVisibility(
                        View.VISIBLE);
            } else {
                findViewById(tg777.casino.R.id.lin_redistribute).setVisibility(
                        View.GONE);
            }
        }
    }


    /**
     * Changes a seat's balance at once and floats a "+amount" or "-amount" label over its icon for
     * 1.2 s. A gain drifts down by the icon height and a loss drifts up.
     */
    final void animateScoreChange(final int seat, final boolean increase, long amount, final boolean setTurn) {
        int location[] = new int[2];
        players.get(seat).getIconView().getLocationInWindow(location);
        final ImageView imgView = new ImageView(this);

        imgView.setImageBitmap(buildTextBitmap((increase ? "+" : "-") + FormatUtils.formatCompact(amount)));
        FrameLayout.LayoutParams flpTap = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(tg777.casino.R.id.frmUserCards))
                .addView(imgView, flpTap);
        imgView.setX(location[0]);
        final ObjectAnimator yAnim;
        if (increase) {
            players.get(seat).addBalance(amount, seat);
            imgView.setY(location[1]);
            yAnim = ObjectAnimator.ofFloat(imgView, View.TRANSLATION_Y,
                    location[1] + players.get(seat).getIconView().getHeight());
        } else {
            players.get(seat).subtractBalance(amount, seat);
            imgView.setY(location[1] + players.get(seat).getIconView().getHeight());
            yAnim = ObjectAnimator.ofFloat(imgView, View.TRANSLATION_Y,
                    location[1]);
        }

        // The state is set and saved before the animation runs, so a save made during it already
        // records ROUND_START.
        if (setTurn) {
            gameState = TurnState.ROUND_START;
            persistAndSync();
        }

        yAnim.setDuration(1200);
        yAnim.start();
        // Added after start(), which is still in time because the end callback comes on a later
        // frame.
        yAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The catch keeps a failed removal from skipping the round start below.
                try {
                    imgView.setVisibility(View.GONE);
                    ViewGroup vg = (ViewGroup) (imgView).getParent();
                    vg.removeView(imgView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (setTurn) {
                    if (handler != null)
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Takes 10% of four bets into the pot and shows the other 90% as
                                // coins. Example: betAmount 1000 adds 400 to the pot and tv_coin
                                // shows 3600. Both values are cut to whole numbers by the long
                                // cast.
                                potAmount = potAmount + (long) (4 * ScreenSize.betAmount * 0.1f);
                                ((TextView) findViewById(tg777.casino.R.id.tv_coin)).setText(FormatUtils.formatNumber(false, (long) (4 * ScreenSize.betAmount - 4 * ScreenSize.betAmount * 0.1f)));
                                ((TextView) findViewById(tg777.casino.R.id.tv_pot)).setText(FormatUtils.formatNumber(false, potAmount));
                                Log.d("__NEW__", "run: _________StartGame");
                                // The seat stays at discardMode while the frame is built and is
                                // reset to 0 only in the callback, just before startRound().
                                currentSeat = discardMode;

                                generateRectFrame(new Callback() {
                                    @Override
                                    public void onAction() {
                                        currentSeat = 0;
                                        startRound();
                                    }
                                });
                            }
                        }, 500);

                }
            }
        });
    }


    /**
     * The screen is laid out before the panel shows, so it fades in at its final size.
     */
    private void startGame() {
        clpVisible = true;
        dismissDialogs();
        layoutMainScreen();
        showMainPanel();
    }



    /**
     * Does nothing if the panel is already visible. The clp_bg_rd background appears 450 ms after
     * the fade starts, and never if handler is null.
     */
    private void showMainPanel() {
        if (findViewById(tg777.casino.R.id.clp_main).getVisibility() == View.GONE) {
            hideNativeAd();
            findViewById(tg777.casino.R.id.clp_main).setVisibility(View.VISIBLE);
            findViewById(tg777.casino.R.id.clp_main).startAnimation(fadeInAnimation);
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(tg777.casino.R.id.clp_bg_rd).setVisibility(View.VISIBLE);
                    }
                }, 450);

        }
    }

    private float tileScale = 0;

    /**
     * Binds a loaded native ad into p_view. A null ad hides the whole frm_main container instead
     * of showing an empty frame.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView p_view) {
        if (nativeAd != null) {
            int actual_h_primary = scaleDimension(55);
            // Width keeps a 90:55 ratio to height. For example, a scaled height of 110 px gives
            // 180 px.
            p_view.setLayoutParams(new ViewGroup.LayoutParams((actual_h_primary * 90) / 55, actual_h_primary));

            // This cast only succeeds while ad_notification_view sits in a ConstraintLayout.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) (ConstraintLayout.LayoutParams) (p_view.findViewById(R.id.ad_notification_view).getLayoutParams());
            actual_h_primary = scaleDimension(15);
            // The badge keeps a 20:15 ratio. For example, a height of 30 px gives a width of 40
            // px.
            layoutParams.width = (actual_h_primary * 20) / 15;
            layoutParams.height = actual_h_primary;

            ((TextView) p_view.findViewById(R.id.ad_notification_view)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(8));

            actual_h_primary = scaleDimension(55);
            p_view.findViewById(R.id.native_ad_view).getLayoutParams().height = actual_h_primary;
            p_view.findViewById(R.id.native_ad_view).getLayoutParams().width = (actual_h_primary * 90) / 55;

            int margin = scaleDimension(2);
            ((ConstraintLayout.LayoutParams) p_view.findViewById(R.id.primary).getLayoutParams()).setMargins(margin, margin, margin, margin);

            margin = scaleDimension(35);
            layoutParams = (ConstraintLayout.LayoutParams) (p_view.findViewById(R.id.icon)).getLayoutParams();
            layoutParams.width = margin;
            layoutParams.height = margin;

            ((TextView) p_view.findViewById(R.id.primary)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(8));

            // The icon and headline are registered before setNativeAd is called, the order the
            // Mobile Ads SDK expects.
            p_view.setIconView(p_view.findViewById(R.id.icon));
            p_view.setHeadlineView(p_view.findViewById(R.id.primary));

            if ((p_view.getHeadlineView() != null) && (nativeAd.getHeadline() != null)) {
                ((TextView) p_view.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (p_view.getIconView() != null) {
                // With no icon, the view is GONE, so it takes no space rather than leaving a blank
                // square.
                if (nativeAd.getIcon() == null) {
                    p_view.getIconView().setVisibility(View.GONE);
                } else {
                    p_view.getIconView().setVisibility(View.VISIBLE);
                    ((ImageView) p_view.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                }
            }
            p_view.setNativeAd(nativeAd);
            // The progress bar is hidden and the frame shown only after binding, so a half-filled
            // ad is never visible.
            p_view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            p_view.findViewById(R.id.ad_frame).setVisibility(View.VISIBLE);
        } else {
            p_view.findViewById(R.id.frm_main).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts a confetti burst centred on the icon of the seat at position. That seat must exist in
     * players, or get() returns null.
     */
    private CardGroup buildConfetti(int position) {
        int[] location = new int[2];
        Resources res = getResources();
        int[] colors = {
                res.getColor(R.color.confetti1),
                res.getColor(R.color.confetti2),
                res.getColor(R.color.confetti3),
                res.getColor(R.color.confetti4),
        };
        View iconView = players.get(position).getIconView();
        iconView.getLocationInWindow(location);
        // This is the icon's centre in window coordinates. For example, an icon at (100, 200) that
        // is 60 px wide and 40 px high gives (130, 220).
        int source_x = location[0] + (iconView.getWidth() / 2);
        int source_y = location[1] + (iconView.getHeight() / 2);
        return ConfettiBurst.create((ViewGroup) findViewById(R.id.frm_confetti), source_x, source_y, colors).start();
    }

    /**
     * Makes two attempts to give seat 0 a 4-tile run or set, chosen 50/50 each time. A null result
     * from the solver skips that attempt, so seat 0 gains 0, 4 or 8 tiles.
     */
    private void dealToFirstSeat() {
        for (int i = 0; i < 2; i++) {
            ArrayList<Tile> set;
            if (new Random().nextBoolean()) {
                set = meldChecker.findRunFrom(deckTiles, 4);
            } else {
                set = meldChecker.findRankSet(deckTiles, 4);
            }
            if (set != null) {
                players.get(0).getItems().addAll(set);
                // Removing the meld from the deck keeps the same tile from being dealt twice.
                deckTiles.removeAll(set);
            }
        }
    }

    /**
     * Every seat gets two attempts at a 3- or 4-tile meld: a run one time in three, a set
     * otherwise. Seats are read by key j, so the keys must run from 0 to size()-1.
     */
    private void dealToAllSeats() {
        for (int j = 0; j < players.size(); j++) {
            for (int i = 0; i < 2; i++) {
                int size = new Random().nextInt(2) + 3;
                ArrayList<Tile> set;
                if (new Random().nextInt(3) == 0) {
                    set = meldChecker.findRunFrom(deckTiles, size);
                } else {
                    set = meldChecker.findRankSet(deckTiles, size);
                }
                if (set != null) {
                    players.get(j).getItems().addAll(set);
                    deckTiles.removeAll(set);
                }
            }
        }
    }

    private void drawTileToSeat(int seat) {
        // With an empty deck, nothing is drawn and autoPlay is not called, so this seat's turn
        // does not continue from here.
        if (deckTiles.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.txt_DeckEmpty), Toast.LENGTH_LONG).show();
            return;
        }
        final Tile tile = deckTiles.get(0);
        deckTiles.remove(0);
        // The counter drops at once, before the tile reaches the seat.
        deckCountText.setText(String.valueOf(deckTiles.size()));
        tile.setVisibility(View.VISIBLE);
        tile.prepareForDraw();
        tile.bringToFront();
        ImageView targetIcon = null;
        // Only seats 1, 2 and 3 have a target icon. Any other seat leaves targetIcon null, and the
        // next call throws.
        if (seat == 1)
            targetIcon = (ImageView) findViewById(R.id.iv_profile_left);
        else if (seat == 3)
            targetIcon = (ImageView) findViewById(R.id.iv_profile_right);
        else if (seat == 2)
            targetIcon = (ImageView) findViewById(R.id.iv_profile_top);

        int[] tempArr = new int[2];
        targetIcon.getLocationInWindow(tempArr);

        SoundManager.getInstance(this).playSound(SoundManager.SOUND_TILE_MOVE);

        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotate1, rotate2);
        // The duration is scaled by the difficulty setting. For example, 1.5 gives 750 ms.
        set.setDuration((long) (500 * GamePreferences.getDifficulty()));
        final int finalSeat = seat;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tile.setVisibility(View.GONE);
                players.get(finalSeat).addItem(tile);
                autoPlay(finalSeat);
            }
        });
        set.start();
    }

    /**
     * Works like drawTileToSeat but takes the last tile of from, which must not be empty. Every
     * seat other than 1 and 3, seat 0 included, flies to the top icon.
     */
    private void moveLastTileToSeat(int seat, ArrayList<Tile> from) {
        final Tile tile = from.get(from.size() - 1);
        from.remove(tile);
        ImageView targetIcon;
        if (seat == 1)
            targetIcon = (ImageView) findViewById(R.id.iv_profile_left);
        else if (seat == 3)
            targetIcon = (ImageView) findViewById(R.id.iv_profile_right);
        else
            targetIcon = (ImageView) findViewById(R.id.iv_profile_top);

        int[] tempArr = new int[2];
        targetIcon.getLocationInWindow(tempArr);

        SoundManager.getInstance(this).playSound(SoundManager.SOUND_TILE_MOVE);

        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotate1, rotate2);
        set.setDuration((long) (500 * GamePreferences.getDifficulty()));
        final int finalSeat = seat;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tile.setVisibility(View.GONE);
                players.get(finalSeat).addItem(tile);
                autoPlay(finalSeat);
            }
        });
        set.start();
    }

    /**
     * Sizes the native ad slot at 90:55, with a right margin of 30:55 of its height. For example,
     * a height of 110 px gives a width of 180 px and a margin of 60 px.
     */
    private void layoutNativeAd() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frm_nativeAd).getLayoutParams();
        int actual_h = scaleDimension(55);
        params.height = actual_h;
        params.width = (actual_h * 90) / 55;
        params.rightMargin = (actual_h * 30) / 55;
    }

    /**
     * Plays the thrown-tile flourish and calls payOutRound when it ends. A null tile only shows a
     * toast, so payOutRound is never reached.
     */
    void animateThrownTile(final int thrownSeat, final Tile thrownTile) {
        if (thrownTile == null) {
            Toast.makeText(this, "Last Thrown Card is Null", Toast.LENGTH_LONG).show();
            return;
        }

        blindDeckFrame.setVisibility(View.GONE);
        selectSeatPanel(-1);
        thrownTile.setAllImage(expectedNextKey);
        thrownTile.setVisibility(View.VISIBLE);
        thrownTile.bringToFront();

        SoundManager.getInstance(this).playSound(SoundManager.SOUND_TILE_MOVE);

        final int[] tempArr = new int[2];
        deckCountText.getLocationInWindow(tempArr);

        // Seat 0 runs five phases totalling 2050 ms (500+600+600+200+150). Other seats skip the
        // wobble and take 1750 ms (900+500+200+150).
        if (thrownSeat == 0) {
            AnimatorSet phase1 = new AnimatorSet();
            phase1.setDuration(500);
            // The tile first lands 40 scaled units left of the deck counter, and phase4 slides it
            // the rest of the way.
            phase1.playTogether(ObjectAnimator.ofFloat(thrownTile, View.X, tempArr[0] - scaleDimension(40)),
                    ObjectAnimator.ofFloat(thrownTile, View.Y, tempArr[1]),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_X, 2.7f),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_Y, 2.7f)
            );
            phase1.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());

            AnimatorSet phase2 = new AnimatorSet();
            phase2.setDuration(600);
            phase2.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION, 0, 20),
                    ObjectAnimator.ofFloat(thrownTile, View.ROTATION_Y, 0, 20)
            );
            phase2.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());

            AnimatorSet phase3 = new AnimatorSet();
            phase3.setDuration(600);
            // With no start value, this swings from where phase2 left the rotation, 20 degrees, to
            // -30.
            phase3.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION, -30),
                    ObjectAnimator.ofFloat(thrownTile, View.ROTATION_Y, -30)
            );
            phase3.setInterpolator(new LinearInterpolator());

            AnimatorSet phase4 = new AnimatorSet();
            phase4.setDuration(200);
            phase4.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION, -30, 0),
                    ObjectAnimator.ofFloat(thrownTile, View.ROTATION_Y, 0),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_X, 1),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_Y, 1),
                    ObjectAnimator.ofFloat(thrownTile, View.X, tempArr[0]),
                    ObjectAnimator.ofFloat(thrownTile, View.Y, tempArr[1])
            );
            phase4.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());

            AnimatorSet phase5 = new AnimatorSet();
            phase5.setDuration(150);
            // Nine rotation keyframes in 150 ms make a quick two-degree shake of the table image.
            ObjectAnimator table_1_shake = ObjectAnimator.ofFloat(findViewById(R.id.iv_table),
                    View.ROTATION, 0, 2, 0, -2, 0, 2, 0, -2, 0);
            phase5.playSequentially(table_1_shake);
            phase5.setInterpolator(new LinearInterpolator());

            AnimatorSet p_set = new AnimatorSet();
            p_set.playSequentially(phase1, phase2, phase3, phase4, phase5);
            p_set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    payOutRound(thrownSeat, thrownTile);
                }
            });
            p_set.start();
        } else {
            AnimatorSet phase1 = new AnimatorSet();
            phase1.setDuration(900);
            // The alpha animation ends at 1, so a faded tile arrives fully opaque.
            phase1.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION, 0, 360),
                    ObjectAnimator.ofFloat(thrownTile, View.ALPHA, thrownTile.getAlpha(), 1),
                    ObjectAnimator.ofFloat(thrownTile, View.X, tempArr[0] - scaleDimension(40)),
                    ObjectAnimator.ofFloat(thrownTile, View.Y, tempArr[1]),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_X, 1.7f),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_Y, 1.7f)
            );
            phase1.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());

            AnimatorSet phase3 = new AnimatorSet();
            phase3.setDuration(500);
            phase3.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION_Y, -30)
            );
            phase3.setInterpolator(new LinearInterpolator());

            AnimatorSet phase4 = new AnimatorSet();
            phase4.setDuration(200);
            phase4.playTogether(ObjectAnimator.ofFloat(thrownTile, View.ROTATION_Y, 0),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_X, 1),
                    ObjectAnimator.ofFloat(thrownTile, View.SCALE_Y, 1),
                    ObjectAnimator.ofFloat(thrownTile, View.X, tempArr[0]),
                    ObjectAnimator.ofFloat(thrownTile, View.Y, tempArr[1])
            );
            phase4.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());

            AnimatorSet phase5 = new AnimatorSet();
            phase5.setDuration(150);
            ObjectAnimator table_1_shake = ObjectAnimator.ofFloat(findViewById(R.id.iv_table),
                    View.ROTATION, 0, 2, 0, -2, 0, 2, 0, -2, 0);
            phase5.playSequentially(table_1_shake);
            phase5.setInterpolator(new LinearInterpolator());

            AnimatorSet p_set = new AnimatorSet();
            p_set.playSequentially(phase1, phase3, phase4, phase5);
            p_set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    payOutRound(thrownSeat, thrownTile);
                }
            });
            p_set.start();
        }
    }

    /**
     * Rebuilds tile views after a restore. Every tile first gets a default spot: the deck counter
     * for deck tiles, the first column slot for seat 0, and the seat icon for other seats. The
     * saved positions then override these.
     */
    void restoreGameState2(JSONObject json_deTrumpTile) {
        refreshHud();
        if (trumpTile != null) {
            trumpTile.setX(findViewById(R.id.iv_open_tile).getX());
            trumpTile.setY(findViewById(R.id.iv_open_tile).getY());
            trumpTile.setAllImage(expectedNextKey);
        }

        int[] location = new int[2];
        deckCountText.getLocationInWindow(location);
        for (int i = 0; i < deckTiles.size(); i++) {
            deckTiles.get(i).setX(location[0]);
            deckTiles.get(i).setY(location[1]);
        }

        for (int i = 0; i < players.size(); i++) {
            if (i == 0) {
                location[0] = columnSlots.get(0).getBounds().left;
                location[1] = columnSlots.get(0).getBounds().top;
            } else {
                players.get(i).getIconView().getLocationInWindow(location);
            }

            ArrayList<Tile> item_list = players.get(i).getItems();
            for (int j = 0; j < item_list.size(); j++) {
                item_list.get(j).setX(location[0]);
                item_list.get(j).setY(location[1]);
            }
        }

        // If the saved positions are missing or malformed, the error is printed and tiles keep the
        // default spots set above.
        try {
            setTilesToPositions(json_deTrumpTile.getJSONArray(SaveKeys.TILE_POSITIONS));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The lower-right pile is anchored to bottomThrownTileRect, while the other three follow
        // their placeholder views.
        positionCards(lowerRightTiles, bottomThrownTileRect.left, bottomThrownTileRect.top);
        findViewById(R.id.iv_lowerLeft_tile).getLocationInWindow(location);
        positionCards(lowerLeftTiles, location[0], location[1]);
        findViewById(R.id.iv_upperRight_tile).getLocationInWindow(location);
        positionCards(upperRightTiles, location[0], location[1]);
        findViewById(R.id.iv_upperLeft_tile).getLocationInWindow(location);
        positionCards(upperLeftTiles, location[0], location[1]);
    }

    /**
     * Returns all but the top tile of each corner pile to the deck and logs the state before and
     * after. It then saves and, after 3 s, hands the turn to activeSeat through sendMessage.
     */
    void fourDeckCombine() {
        final int[] tempArr = new int[2];
        deckCountText.getLocationInWindow(tempArr);

        JSONObject json_analytics = new JSONObject();
        try {
            json_analytics.put(AnalyticsEvent.Details.name(), " Do on Four Deck Combine ");
            json_analytics.put(AnalyticsEvent.DeckTile.name(), "Sizeof(" + deckTiles.size() + ")  --->  " + deckTiles);

            StringBuilder userTile = new StringBuilder();
            for (int i = 0; i < players.size(); i++) {
                userTile.append(i).append("   --->   ").append(players.get(i).getItems().toString()).append("     ,\n     ");
            }
            json_analytics.put(AnalyticsEvent.UserTile.name(), userTile.toString());

            json_analytics.put(AnalyticsEvent.TrumpTile.name(), trumpTile + "");
            String fourRect = "UpperLeft:-  " + upperLeftTiles.toString() + "     ,\n     "
                    + "UpperRight:-  " + upperRightTiles.toString() + "     ,\n     "
                    + "LowerLeft:-  " + lowerLeftTiles.toString() + "     ,\n     "
                    + "LowerRight:-  " + lowerRightTiles.toString() + "     ,\n     ";
            json_analytics.put(AnalyticsEvent.FourRect.name(), fourRect);

            Analytics.getInstance().logEvent(AnalyticsEvent.FourDeckCombine.name(), json_analytics.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every corner pile returns all tiles but its top one to the deck.
        for (int i = 0; i < upperLeftTiles.size() - 1; i++) {
            // Each tile is animated out of its pile before the piles are cut down below, so these
            // loops still read the full lists.
            Tile tile = upperLeftTiles.get(i);
            deckTiles.add(tile);
            ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
            ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
            final AnimatorSet set = new AnimatorSet();
            set.playTogether(rotate1, rotate2);
            // Start times step 100 ms per tile. For example, the fifth tile starts at 400 ms and
            // arrives at 1400 ms.
            set.setStartDelay(i * 100);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tile.setVisibility(View.GONE);
                }
            });
        }

        for (int i = 0; i < upperRightTiles.size() - 1; i++) {
            Tile tile = upperRightTiles.get(i);
            deckTiles.add(tile);
            ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
            ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
            final AnimatorSet set = new AnimatorSet();
            set.setStartDelay(i * 100);
            set.playTogether(rotate1, rotate2);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tile.setVisibility(View.GONE);
                }
            });
        }

        for (int i = 0; i < lowerLeftTiles.size() - 1; i++) {
            Tile tile = lowerLeftTiles.get(i);
            deckTiles.add(tile);
            ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
            ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
            final AnimatorSet set = new AnimatorSet();
            set.setStartDelay(i * 100);
            set.playTogether(rotate1, rotate2);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tile.setVisibility(View.GONE);
                }
            });
        }

        for (int i = 0; i < lowerRightTiles.size() - 1; i++) {
            Tile tile = lowerRightTiles.get(i);
            deckTiles.add(tile);
            ObjectAnimator rotate1 = ObjectAnimator.ofFloat(tile, View.X, tempArr[0]);
            ObjectAnimator rotate2 = ObjectAnimator.ofFloat(tile, View.Y, tempArr[1]);
            final AnimatorSet set = new AnimatorSet();
            set.setStartDelay(i * 100);
            set.playTogether(rotate1, rotate2);
            set.setDuration(1000).start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tile.setVisibility(View.GONE);
                }
            });
        }

        // An empty pile skipped its loop above, since size()-1 is -1, and stays empty here.
        if (upperLeftTiles.size() > 0) {
            Tile t = upperLeftTiles.get(upperLeftTiles.size() - 1);
            upperLeftTiles.clear();
            upperLeftTiles.add(t);
        }

        if (upperRightTiles.size() > 0) {
            Tile t = upperRightTiles.get(upperRightTiles.size() - 1);
            upperRightTiles.clear();
            upperRightTiles.add(t);
        }

        if (lowerLeftTiles.size() > 0) {
            Tile t = lowerLeftTiles.get(lowerLeftTiles.size() - 1);
            lowerLeftTiles.clear();
            lowerLeftTiles.add(t);
        }

        if (lowerRightTiles.size() > 0) {
            Tile t = lowerRightTiles.get(lowerRightTiles.size() - 1);
            lowerRightTiles.clear();
            lowerRightTiles.add(t);
        }

        json_analytics = new JSONObject();
        try {
            json_analytics.put(AnalyticsEvent.DeckTileNew.name(), deckTiles.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance().logEvent(AnalyticsEvent.FourDeckCombine1.name(), json_analytics.toString());

        deckCountText.setText(String.valueOf(deckTiles.size()));
        adManager.clearAllLayouts();

        // The state is set before persistAndSync so the saved game records that the decks were
        // combined.
        gameState = TurnState.DECKS_COMBINED;
        persistAndSync();

        // With no handler, the turn is never handed on from here.
        if (handler != null) handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMessage(activeSeat);
            }
        }, 3000);
    }

    private TwoPairsDialog adManager;

    LevelUpDialog playerAdapter;

    private RecyclerView moveHistoryView;
    private RecyclerView chatHistoryView;

    /**
     * Moves a thrown tile onto the discard pile for its seat and slides it there. Seat 1 goes to
     * the lower-left pile, seat 3 to the upper-right pile, and every other seat, including
     * unexpected ids, to the upper-left pile.
     */
    void animateThrownCard(final int playerId, final Tile tile) {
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
            upperLeftTiles.add(tile);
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
    ArrayList<Tile> getPlayerTiles(int playerId) {
        ArrayList<Tile> list = new ArrayList<>();
        for (int i = playerId; i < tileSlots.size(); i++) {
            if (tileSlots.get(i).getItem() == null) {
                break;
            } else {
                if (i == columnCount && playerId != columnCount) {
                    break;
                }
                list.add(tileSlots.get(i).getItem());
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
        ArrayList<Tile> leftoverTiles = new ArrayList<>(players.get(throwerId).getItems());
        ArrayList<Tile> targetPile;
        if (throwerId == 1) {
            targetPile = upperLeftTiles;
        } else if (throwerId == 2) {
            targetPile = upperRightTiles;
        } else {
            targetPile = lowerRightTiles;
        }
        for (int i = 0; i < melds.size(); i++) {
            leftoverTiles.removeAll(melds.get(i).getItems());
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
            public void onAdLoaded(NativeAd nativeAd) {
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
     * reviewManager must be set before this is called; the result is handed to showRateDialog.
     */
    public void requestInAppReview() {
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> showRateDialog(task));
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

    public boolean isBusy = false;


    void handleOutOfTiles() {
        boolean won = true;
        // This local shadows the potAmount field. It is four bets less 10%, truncated to a long:
        // bet 100 gives 400 - 40 = 360.
        long potAmount = (long) (ScreenSize.betAmount * 4L - ScreenSize.betAmount * 4L * 0.1F);

        int orderCount = GamePreferences.getOrderCount();
        if (orderCount == 1) {
            List<Integer> list = Arrays.asList(dealValues);
            int minScore = Collections.min(list);
            int maxScore = Collections.max(list);


            // Payout happens only if some deal value is zero or below. Otherwise the round is not
            // won: the state becomes ROUND_OVER and the delayed step restarts the game instead of
            // offering a new one.
            if (minScore <= 0) {
                ArrayList<Integer> winners = new ArrayList<>();
                for (int i = 0; i < dealValues.length; i++) {
                    if (dealValues[i] == maxScore) {
                        winners.add(i);
                    }
                }
                // Integer division drops any remainder: 360 split between 2 winners is 180 each,
                // between 7 it is 51 each. The winners list is never empty, because maxScore comes
                // from dealValues itself.
                long split = potAmount / winners.size();


                SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_3);
                for (int j = 0; j < winners.size(); j++) {
                    animateScoreChange(winners.get(j), true, split, false);
                }
            } else {
                won = false;
            }
        } else {
            SoundManager.getInstance(this).playSound(SoundManager.SOUND_ID_3);
            // Seat 0 is skipped, and each of seats 1 onwards gets a third of the pot: 360 gives
            // 120 each.
            for (int i = 1; i < players.size(); i++) {
                animateScoreChange(i, true, potAmount / 3, false);
            }
        }


        // The state is set before persistAndSync so that the saved copy records the outcome.
        gameState = won ? TurnState.GAME_OVER : TurnState.ROUND_OVER;
        persistAndSync();


        if (won && ScreenSize.betAmount > GamePreferences.getThresholdScore()) {
            GamePreferences.setMuted(false);
        }

        if (handler != null) {
            // This is a final copy of won, so the Runnable can capture it.
            final boolean gameOver = won;
            // There is a 2 s pause before the popup or restart. With no handler, neither happens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (gameOver) {
                        new AlertPopup(Playing.this, getResources().getString(R.string.txt_Alert), getResources().getString(R.string.Txt_startnew), getResources().getString(R.string.txt_Exit), getResources().getString(R.string.newgame_text), 20);
                    } else {
                        restartGame(false);
                    }
                }
            }, 2000);
        }


    }


    void showLeaveDialog() {
        // If a leave dialog is already on screen, no second one is stacked.
        if (adLoader != null && adLoader.getDialog() != null && adLoader.getDialog().isShowing()) {
            return;
        }

        (adLoader = new AlertPopup(this, getResources().getString(R.string.pl_T_leave), getResources().getString(R.string.pl_leave_dec), getResources().getString(R.string.txt_Exit), getResources().getString(R.string.txt_SaveExit), 0).setCloseAction(new AlertPopup.ButtonAction() {
            @Override
            public void perform(View view, Dialog dialog) {
                dialog.dismiss();
            }
        })).loadNativeAd();
    }


    /**
     * Each character is looked up in digitChars to pick its glyph image. A leading '-' switches
     * the whole string to the negative glyph set. An empty string returns null.
     */
    public Bitmap buildTextBitmap(String str) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int[] iArr = ScreenSize.digitImages;

        Bitmap bitmap = null;
        if (!str.equals("")) {
            char[] charArray = str.toCharArray();
            if (charArray[0] == '-') {
                iArr = ScreenSize.negativeDigitImages;
            }
            for (char c : charArray) {
                int i = -1;
                int i2 = 0;
                while (true) {
                    char[] cArr = ScreenSize.digitChars;
                    if (i2 >= cArr.length) {
                        break;
                    } else if (c == cArr[i2]) {
                        i = i2;
                        break;
                    } else {
                        i2++;
                    }
                }

                bitmaps.add(createThumbnail(BitmapFactory.decodeResource(getResources(), iArr[i])));
            }
            int i3 = 0;
            int i4 = 0;
            for (int i5 = 0; i5 < bitmaps.size(); i5++) {
                // Width is the sum of glyph widths plus 3 px per glyph. Height is taken from the
                // last glyph. Example: three 20 px glyphs give 69 px, plus the scaled 40 px
                // padding.
                i3 += bitmaps.get(i5).getWidth() + 3;
                i4 = bitmaps.get(i5).getHeight();
            }
            try {
                bitmap = Bitmap.createBitmap(i3 + scaleDimension(40), i4 + scaleDimension(40), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                int i6 = 0;
                for (int i7 = 0; i7 < bitmaps.size(); i7++) {
                    // Glyphs are drawn left to right, top-aligned at y = 0, so the padding stays
                    // on the right and bottom edges.
                    canvas.drawBitmap(bitmaps.get(i7), ((float) i6), 0.0F, null);
                    i6 += bitmaps.get(i7).getWidth() + 3;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Seat index 0–3 maps to bottom, left, top and right. Any other value returns without changes.
     * That seat's chat text is hidden so it does not overlap the emoji.
     */
    void showEmoji(int i, String str) {
        ImageView imageView;
        final FrameLayout frameLayout;

        if (isFinishing()) {
            return;
        }
        if (i == 0) {
            imageView = (ImageView) findViewById(R.id.emoji_bottom);
            frameLayout = (FrameLayout) findViewById(R.id.frm_emoji_bottom);
            findViewById(R.id.tv_chat_bottom).setVisibility(View.GONE);
        } else if (i == 1) {
            imageView = (ImageView) findViewById(R.id.emoji_left);
            frameLayout = (FrameLayout) findViewById(R.id.frm_emoji_left);
            findViewById(R.id.tv_chat_left).setVisibility(View.GONE);
        } else if (i == 2) {
            imageView = (ImageView) findViewById(R.id.emoji_top);
            frameLayout = (FrameLayout) findViewById(R.id.frm_emoji_top);
            findViewById(R.id.tv_chat_top).setVisibility(View.GONE);
        } else if (i != 3) {
            return;
        } else {
            imageView = (ImageView) findViewById(R.id.emoji_right);
            frameLayout = (FrameLayout) findViewById(R.id.frm_emoji_right);
            findViewById(R.id.tv_chat_right).setVisibility(View.GONE);
        }

        frameLayout.setVisibility(View.VISIBLE);
        // Finishing is checked again just before the asset load starts.
        if (isFinishing()) {
            return;
        }

        ((RequestBuilder) ((RequestBuilder) Glide.with(getApplicationContext()).asGif().load("file:///android_asset/gif/" + str + ".gif").diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).listener(new AvatarLoadListener(this, i, imageView, frameLayout)).into(imageView);
    }

    public void forceGarbageCollect() {
        System.runFinalization();
        // Both calls only request a collection; the runtime may ignore them.
        Runtime.getRuntime().gc();
        System.gc();
    }


    void handleGameState(JSONObject restoreGameState) {
        if (gameState == TurnState.NOT_STARTED) {
            checkBootValue();
        } else if (gameState == TurnState.DEALING) {
            refreshHud();
            startRound();
        } else if (gameState == TurnState.PLAYING || gameState == TurnState.DISCARDING) {
            restoreGameState2(restoreGameState);


            // A restored human turn holding 15 or more tiles is in the discard phase, so
            // discarding is re-enabled and the lower-right tile image is restored.
            if (activeSeat == 0 && players.get(0).getItems().size() >= 15) {
                canDiscard = true;

                findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(tileBackgroundRes);
                findViewById(R.id.iv_lowerRight_tile).setTag(tileBackgroundRes);
            }
            // A restore in DISCARDING resumes with activeSeat; PLAYING resumes with currentSeat2.
            sendMessage(gameState == TurnState.DISCARDING ? activeSeat : currentSeat2);


        } else if (gameState == TurnState.AD_OFFER) {
            restoreGameState2(restoreGameState);

            // The ad offer resumes only for non-premium users with rewards enabled and a rewarded
            // ad ready from either source. Offline, or with no ad ready, play falls back to
            // PLAYING and that state is saved.
            if (!GamePreferences.isPremium() && GamePreferences.isRewardEnabled() && (IronSource.isRewardedVideoAvailable() || RewardAdManager.getInstance().isRewardedLoaded())) {

                if (!GamePreferences.isOnline(this)) {
                    sendMessage(currentSeat2);
                    gameState = TurnState.PLAYING;
                    persistAndSync();
                } else {
                    gameState = TurnState.AD_OFFER;
                    persistAndSync();
                    startGame();

                }


            } else {
                sendMessage(currentSeat2);
                gameState = TurnState.PLAYING;
                persistAndSync();

            }
        } else if (gameState == TurnState.TILE_REFRESH) {
            restoreGameState2(restoreGameState);

            refreshOkeyTile(true);

        } else if (gameState == TurnState.ROUND_OVER) {
            refreshHud();
            restartGame(false);
        } else if (gameState == TurnState.GAME_OVER) {
            refreshHud();
            restartGame(false);
        } else if (gameState == TurnState.OUT_OF_TILES) {
            restoreGameState2(restoreGameState);

            IronSource.setRewardedVideoListener(IronSourceAds.rewardedVideoListener);


            // Offline with no rewarded ad ready, the coin offer is shown instead of the watch-ad
            // popup.
            if (!GamePreferences.isOnline(this) && GamePreferences.isCoinOfferEnabled() && !IronSource.isRewardedVideoAvailable() && RewardAdManager.getInstance().getRewardedAd() == null) {

                adLoader = new AlertPopup(this, getResources().getString(R.string.T_OutOfTile), getResources().getString(R.string.Txt_NoMoreTile), getResources().getString(R.string.Txt_GiveUP), "200", 18).setRightButton("200", new AlertPopup.ButtonAction() {
                    @Override
                    public void perform(View view, Dialog dialog) {

                        handleLowCoins(dialog);
                    }
                });


            } else {
                adLoader = new AlertPopup(this, getResources().getString(R.string.T_OutOfTile), getResources().getString(R.string.Txt_NoMoreTile), getResources().getString(R.string.Txt_GiveUP), getResources().getString(R.string.txt_Watch), 17);
            }

        }


    }



    public String buildDebugInfo(String errorLabel) {

        JSONObject any = new JSONObject();
        try {

            // An empty label omits the Details key. A JSONException is only logged, and whatever
            // keys were already added are returned.
            if (!errorLabel.isEmpty()) {
                any.put(AnalyticsEvent.Details.name(), " " + errorLabel + " ");
            }

            any.put(AnalyticsEvent.DeckTile.name(), "Sizeof(" + deckTiles.size() + ")  --->  " + deckTiles);

            StringBuilder holdingsInfo = new StringBuilder();
            for (int i = 0; i < players.size(); i++) {
                holdingsInfo.append(i).append("   --->   ").append(players.get(i).getItems().toString()).append("     ,\n     ");
            }

            any.put(AnalyticsEvent.UserTile.name(), holdingsInfo.toString());


            any.put(AnalyticsEvent.TrumpTile.name(), String.valueOf(trumpTile));

            any.put(AnalyticsEvent.LuckTile.name(), String.valueOf(luckTile));
            String fourRect = "UpperLeft:-  " + upperLeftTiles + "     ,\n     UpperRight:-  " + upperRightTiles + "     ,\n     LowerLeft:-  " + lowerLeftTiles + "     ,\n     LowerRight:-  " + lowerRightTiles + "     ,\n     ";
            any.put(AnalyticsEvent.FourRect.name(), fourRect);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return any.toString();
    }

    /**
     * Turns a seat into the previous seat, wrapping around: 0→3, 1→0, 2→1, 3→2. -1 means no seat,
     * and nothing is sent. dispatchMessage runs the handler at once on the calling thread rather
     * than queuing it.
     */
    public void sendSeatMessage(int i) {
        if (i != -1) {
            if (i == 0) {
                i = 3;
            } else {
                i--;
            }
            try {
                Message message = new Message();
                message.obj = i;
                message.what = 14;
                messageHandler.dispatchMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null input returns null. Scalars are read first, then tiles. A JSONException from any
     * getter stops the restore partway, yet the input is still returned, so fields read up to that
     * point keep their new values. dealValues must already be allocated and at least as long as
     * the saved array.
     */
    public JSONObject restoreGameState(JSONObject a) {
        if (a == null) {
            return null;
        }
        try {
            HomeScreen.pendingReward = a.getLong(SaveKeys.PENDING_REWARD);
            gameState = a.getInt(SaveKeys.STATE);
            ScreenSize.betAmount = a.getLong(SaveKeys.BET_AMOUNT);
            ScreenSize.setStake(ScreenSize.betAmount);
            ScreenSize.tableType = a.getInt(SaveKeys.TABLE_TYPE);
            potAmount = a.getLong(SaveKeys.POT_AMOUNT);
            currentSeat2 = a.getInt(SaveKeys.CURRENT_SEAT);
            activeSeat = a.getInt(SaveKeys.ACTIVE_SEAT);
            isPaused = a.getBoolean(SaveKeys.PAUSED);
            hasDiscarded = a.getBoolean(SaveKeys.DISCARDED);
            roundNumber = a.getInt(SaveKeys.ROUND_NUMBER);

            try {
                // Only a malformed number falls back to the league bonuses. A missing key throws
                // JSONException instead and ends the whole restore.
                String[] split = a.getString(SaveKeys.BET_VALUES).split(",");
                betValues = new Integer[split.length];
                for (int i = 0; i < split.length; i++) {
                    betValues[i] = Integer.parseInt(split[i]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                betValues = LeagueConfig.getInstance().getBonuses();
            }

            expectedNextKey = a.optString(SaveKeys.NEXT_KEY, null);

            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frmUserCards);

            // A game saved while its first stakes were taken has no indicator yet.
            if (a.has(SaveKeys.TRUMP_TILE)) {
                trumpTile = new Tile(this);
                trumpTile.setFromString(a.getString(SaveKeys.TRUMP_TILE));
                frameLayout.addView(trumpTile, new FrameLayout.LayoutParams(tileWidth, tileHeight));
            }

            JSONArray jSONArray = a.getJSONArray(SaveKeys.DEAL_VALUES);
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                dealValues[i2] = jSONArray.getInt(i2);
            }

            restoreTiles(a.getJSONArray(SaveKeys.DECK_TILES), deckTiles, frameLayout);
            restoreTiles(a.getJSONArray(SaveKeys.UPPER_LEFT), upperLeftTiles, frameLayout);
            restoreTiles(a.getJSONArray(SaveKeys.LOWER_LEFT), lowerLeftTiles, frameLayout);

            restoreTiles(a.getJSONArray(SaveKeys.UPPER_RIGHT), upperRightTiles, frameLayout);
            restoreTiles(a.getJSONArray(SaveKeys.LOWER_RIGHT), lowerRightTiles, frameLayout);

            JSONArray jSONArray5 = a.getJSONArray(SaveKeys.PLAYERS);
            for (int i7 = 0; i7 < jSONArray5.length(); i7++) {
                JSONObject jSONObject = jSONArray5.getJSONObject(i7);
                // Seat 0 takes its balance, label and picture from local preferences, not from the
                // save. Other seats use the saved balance, name and type, and the type indexes
                // avatarImages.
                if (i7 == 0) {
                    players.get(i7).setBalanceAndRefresh(GamePreferences.getThresholdScore(), i7);
                    players.get(i7).setLabel(GamePreferences.getPlayerAvatar());
                    players.get(i7).getTitleView().setSelected(true);

                    loadProfileImage(players.get(i7).getIconView());
                } else {
                    players.get(i7).setBalanceAndRefresh(jSONObject.getLong(SaveKeys.PLAYER_BALANCE), i7);
                    players.get(i7).setLabel(jSONObject.getString(SaveKeys.PLAYER_NAME));
                    players.get(i7).setType(jSONObject.getInt(SaveKeys.PLAYER_TYPE));
                    players.get(i7).getIconView().setImageResource(ScreenSize.avatarImages[players.get(i7).getType()]);
                }
                restoreTiles(jSONObject.getJSONArray(SaveKeys.PLAYER_TILES), players.get(i7).getItems(), frameLayout);
            }
        } catch (JSONException e3) {
            e3.printStackTrace();

        }
        return a;
    }


    int scaleDimension(int a) {
        // Scales against the base height, multiplying before dividing so integer math keeps
        // precision. At twice the base height, 40 becomes 80.
        return (((ScreenSize.screenHeight * a) / (ScreenUtils.getBaseHeight())));
    }

    int scaleWidth(int a) {
        // Scales against a 640 px reference width: at screen width 1280, 40 becomes 80.
        return (ScreenSize.screenWidth * a) / 640;
    }

    /**
     * Bot turn for seats 1–3. Seat 1 reads upperLeftTiles, seat 2 upperRightTiles, and any other
     * seat lowerRightTiles.
     */
    void autoPlayTurn(int i) {
        boolean z = false;
        if (!this.players.get(i).isVisible() && this.hasFourSet(i)) {
            this.players.get(i).setVisible(true);
            AutoBotChat chatBubbleController = this.chatBubbleController;
            chatBubbleController.triggerEvent(5);
        }
        // With 15 or more tiles the seat must discard, so no tile is taken.
        if (this.players.get(i).getItems().size() >= 15) {
            this.autoPlay(i);
            return;
        }
        ArrayList<Tile> arrayList = i == 1 ? this.upperLeftTiles : i == 2 ? this.upperRightTiles : this.lowerRightTiles;

        if (arrayList.size() > 0) {
            if (this.players.get(i).isVisible()) {
                this.checkForWinningDiscard(i);
                return;
            }
            // A top pile tile of rank 20 is always taken. Any other rank is taken only when
            // findMelds places it in a set, and the found melds then replace the seat's item
            // lists. Otherwise, or on an empty pile, the seat draws from the deck.
            Tile tile = arrayList.get(arrayList.size() - 1);
            if (tile.getRank() == 20) {
                this.moveLastTileToSeat(i, arrayList);
            } else {
                ArrayList<ItemList> p = this.meldChecker.findBestMeldsWith(this.players.get(i).getItems(), tile);
                if (this.containsInSet(p, tile)) {
                    this.players.get(i).setItemLists(p);
                    this.moveLastTileToSeat(i, arrayList);
                } else {
                    z = true;
                }
            }
        } else {
            z = true;
        }

        if (z) {
            drawTileToSeat(i);
        }
    }

    /**
     * The save runs on a worker thread, but join() blocks the caller until it ends, so code after
     * this call sees the state already written. In NOT_STARTED nothing is saved. If the join is
     * interrupted, the caller carries on while the save may still be running.
     */
    public void persistAndSync() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    if (Playing.this.gameState == TurnState.NOT_STARTED) {
                        GamePreferences.setMuted(false);
                        return;
                    }
                    GamePreferences.setMuted(true);
                    Playing.this.saveGameState();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        };

        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Seats 0–2 have their own views. Any other value gets the right-hand view.
     */
    TextView getPointsView(int i) {

        if (i == 0) {
            return findViewById(R.id.tv_point_bottom);

        } else if (i == 1) {
            return findViewById(R.id.tv_point_left);
        } else if (i == 2) {
            return findViewById(R.id.tv_point_top);
        } else {
            return findViewById(R.id.tv_point_right);
        }
    }

    void showScoreCard(final int seat, final Tile tile, final boolean z, final boolean z2, final Integer[] numArr, final ArrayList<Bid> arrayList) {
        // Open dialogs are closed first so the score card does not stack on them.
        dismissDialogs();
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_scorecard);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        // The review prompt fires when the counter sum equals the stored wait time. The next
        // threshold is 30 when the sum is 3, otherwise sum + 30: a sum of 10 sets the next prompt
        // at 40.
        int count = GamePreferences.getIndex() + GamePreferences.getJokerCount() + GamePreferences.getKeyCount();
        if (count == GamePreferences.getWaitTime()) {
            if (count == 3) {
                GamePreferences.setWaitTime(30);
            } else {
                GamePreferences.setWaitTime((long) (count + 30));
            }
            requestInAppReview();
        }
        layoutRoundOverDialog(dialog, seat, tile, z, z2, arrayList);
        dialog.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(Playing.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                dialog.cancel();
                GamePreferences.setMuted(false);
                HomeScreen.rewardPending = true;
                Playing.this.finish();
                Playing.this.overridePendingTransition(0, R.anim.intoright);
            }
        });
        dialog.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(Playing.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                dialog.cancel();
                GamePreferences.setBlindDeckHintOn(true);
                GamePreferences.setTimerEnabled(false);
                // With order count 1, play continues in place. Otherwise the continue goes through
                // the ad path.
                if (GamePreferences.getOrderCount() == 1) {
                    Playing.this.showScoreCard(seat, true, z, numArr, arrayList);
                } else {
                    GamePreferences.showAdWithFlags(Playing.this, true);
                }
            }
        });

        if (!isFinishing() && !dialog.isShowing()) {
            // Flag 8 is FLAG_NOT_FOCUSABLE. The dialog is shown unfocusable and takes the
            // activity's system-UI visibility. The flag is cleared afterwards, so showing the
            // dialog does not reset those system-UI flags.
            dialog.getWindow().setFlags(8, 8);

            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(8);

            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    void showBoardDialog(final int seat, final ArrayList<Bid> arrayList) {

        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_board);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        layoutWinPopup(dialog, seat, arrayList);
        dialog.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(Playing.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                dialog.cancel();
                GamePreferences.setMuted(false);
                HomeScreen.rewardPending = true;
                Playing.this.finish();
                Playing.this.overridePendingTransition(0, R.anim.intoright);
            }
        });
        dialog.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getInstance(Playing.this.getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                dialog.cancel();
                GamePreferences.setTimerEnabled(false);
                GamePreferences.setBlindDeckHintOn(true);

                GamePreferences.showAdWithFlags(Playing.this, true);
            }
        });

        if (!isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(8, 8);

            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(8);

            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    public static boolean isActive;
    private long payoutPerRound = 0;
    private float matchDifficulty = 0;

    void showScoreCard(int seat, boolean roundEnded, boolean hasBids, Integer[] finalScores, ArrayList<Bid> bids) {
        final Dialog popupRound = new Dialog(this, R.style.Theme_Transparent);

        popupRound.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupRound.setContentView(R.layout.layout_scorecard_point);
        popupRound.setCancelable(false);
        WindowManager.LayoutParams vpRound = popupRound.getWindow().getAttributes();
        vpRound.windowAnimations = R.style.UpDownInterpolatorAnimation;
        TextView tvExit;

        populateResultDialog(popupRound, seat, roundEnded, hasBids, finalScores, bids);

        tvExit = popupRound.findViewById(R.id.tv_exit);
        tvExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                popupRound.cancel();
                GamePreferences.setMuted(false);
                // Sets the home screen's flag before this activity finishes.
                HomeScreen.rewardPending = true;
                finish();
                Playing.this.overridePendingTransition(0, R.anim.intoright);
            }
        });
        TextView tvContinue = popupRound.findViewById(R.id.tv_continue);
        tvContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                popupRound.cancel();
                GamePreferences.setBlindDeckHintOn(true);
                GamePreferences.setTimerEnabled(false);
                // If the round has not ended, play passes to currentSeat2. If it has ended, the
                // next round starts unless seat 0 holds a bid with a payload, in which case the
                // board dialog is shown instead.
                if (!roundEnded) {
                    sendMessage(currentSeat2);
                    if (hasLowValueTile()) {
                        chatBubbleController.triggerEvent(3);
                    } else if (seat != 0) {
                        chatBubbleController.triggerSpecialEvent(2, seat);
                    }
                } else {
                    boolean stop = false;
                    if (hasBids) {
                        for (int i = 0; i < bids.size(); i++) {
                            Bid payment = bids.get(i);
                            if (payment.payload != null && payment.seat == 0) {
                                stop = true;
                                showBoardDialog(seat, bids);
                                break;
                            }
                        }
                    }
                    if (!stop) {
                        GamePreferences.onRoundContinue(Playing.this, true);
                    }

                }
            }
        });
        if (!this.isFinishing()) {
            if (!popupRound.isShowing()) {
                // The dialog is shown while not focusable, then given the activity's system UI
                // flags, then made focusable. Doing it in this order keeps the immersive system
                // bars hidden while the dialog appears.
                popupRound.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                popupRound.show();
                popupRound.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
                popupRound.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                this.overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    /**
     * True only if the tile is in a meld of three or more tiles; pairs and single tiles are
     * ignored.
     */
    boolean containsInSet(ArrayList<ItemList> meld, Tile tile) {
        boolean flag = false;
        for (int i = 0; i < meld.size(); i++) {
            ArrayList<Tile> meldC = meld.get(i).getItems();
            if (meldC.size() > 2) {
                for (int j = 0; j < meldC.size(); j++) {
                    if (meldC.get(j).equals(tile)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    void setupGame(boolean restored) {
        tileHeight = scaleDimension(59);
        // Keeps the tile's 43:59 shape, so a height of 59 gives a width of 43.
        tileWidth = tileHeight * 43 / 59;
        meldChecker = new MeldSolver();
        adManager = new TwoPairsDialog(this);
        handler = new DelayedHandler(this, "GameHandler");
        deckTiles = new ArrayList<Tile>();
        columnSlots = new ArrayList<BoundsItem>();
        discardPile = new ArrayList<>();
        tileSlots = new ArrayList<BoundsItem>();
        upperLeftTiles = new ArrayList<Tile>();
        lowerLeftTiles = new ArrayList<Tile>();
        upperRightTiles = new ArrayList<Tile>();
        lowerRightTiles = new ArrayList<Tile>();
        dealValues = new Integer[]{0, 0, 0, 0};
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.in_updownanim);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.out_updownanim);
        fadeAnimation2 = AnimationUtils.loadAnimation(this, R.anim.in_right_left);
        outLeftRightAnim = AnimationUtils.loadAnimation(this, R.anim.out_left_right);
        bottomPlayer = new TurnIndicator(this, findViewById(R.id.iv_profile_bottom), (ViewGroup) findViewById(R.id.frm_bottom_user));
        leftMeldPanel = new TurnIndicator(this, findViewById(R.id.iv_profile_left), (ViewGroup) findViewById(R.id.frm_left_user));
        rightMeldPanel = new TurnIndicator(this, findViewById(R.id.iv_profile_top), (ViewGroup) findViewById(R.id.frm_top_user));
        board = new TurnIndicator(this, findViewById(R.id.iv_profile_right), (ViewGroup) findViewById(R.id.frm_right_user));

        findViewById(R.id.iv_pair).setOnClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.iv_sort).setOnClickListener(this);
        findViewById(R.id.lin_buyCoin).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.iv_profile_bottom).setOnClickListener(this);

        // chestText must already be assigned before this runs, or this call throws.
        chestText.setOnClickListener(this);

        if (!restored) {
            HomeScreen.pendingReward = 0;
            // When chat is muted the first seat is always 1; otherwise it is random in 0..3.
            if (chatMuted) {
                currentSeat2 = 1;
            } else {
                currentSeat2 = new Random().nextInt(4);
            }
            GamePreferences.setPremium(false);
            // roundNumber must stay in 0..3 to index payoutPoints; 120 gives 120000.
            startChestTimer(payoutPoints[roundNumber] * 1000);
        }

        // Players must be set up before the points block below, which reads players.size().
        setupPlayers(restored);

        if (GamePreferences.getOrderCount() == 1) {
            findViewById(R.id.lin_points).setVisibility(View.VISIBLE);
            // A restored game keeps its saved deal values; only a new one resets all four to the
            // start points.
            if (!restored) {
                Arrays.fill(dealValues, ScreenSize.startPoints);
            }
            for (int i = 0; i < players.size(); i++) {
                TextView valueView = getPointsView(i);
                valueView.setVisibility(View.VISIBLE);
                valueView.setText(String.valueOf(ScreenSize.startPoints));
            }
            ((ImageView) findViewById(R.id.iv_points)).setImageResource(GamePreferences.getLanguage().equals("en") ? R.drawable.pl_points : R.drawable.pl_points_tr);
            ((TextView) findViewById(R.id.tv_points)).setText(String.valueOf(ScreenSize.startPoints));
        }
        if (handler != null) {
            // The bot chat event and leaveGame run 1.5 seconds later, and only for a new game with
            // chat not muted.
            if (!restored && !chatMuted)
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        chatBubbleController.triggerEvent(4);
                        leaveGame();
                    }
                }, 1500);
        }
    }

    void setGameSpeed(float speed) {
        // Floats are matched exactly, so only 1, 0.65f and 0.45f change the stored difficulty and
        // icon; any other value leaves both as they were.
        if (speed == 1) {
            GamePreferences.setDifficulty(speed);
            findViewById(R.id.iv_speed).setBackgroundResource(R.drawable.pl_menu_speed1);
        } else if (speed == 0.65f) {
            GamePreferences.setDifficulty(speed);
            findViewById(R.id.iv_speed).setBackgroundResource(R.drawable.pl_menu_speed2);
        } else if (speed == 0.45f) {
            GamePreferences.setDifficulty(speed);
            findViewById(R.id.iv_speed).setBackgroundResource(R.drawable.pl_menu_speed3);
        }
    }

    void refreshHud() {
        // Shows four stakes of this game less 10%, for example a stake of 100 gives 400 - 40 = 360.
        long totalPot = ScreenSize.unit * 4L;

        ((TextView) findViewById(R.id.tv_coin)).setText(FormatUtils.formatNumber(false, (long) (totalPot - totalPot * 0.10f)));
        ((TextView) findViewById(R.id.tv_pot)).setText(FormatUtils.formatNumber(false, potAmount));
        this.deckCountText.setText(String.valueOf(deckTiles.size()));

        if (GamePreferences.isPremium()) {
            ((ImageView) findViewById(R.id.iv_pair)).setImageResource(R.drawable.click_pl_pairs_ac);
        }

        // In points mode every seat's total is shown from dealValues, which must hold one entry
        // per seat.
        if (GamePreferences.getOrderCount() == 1) {
            ((TextView) findViewById(R.id.tv_points)).setText(String.valueOf(ScreenSize.startPoints));
            for (int i = 0; i < dealValues.length; i++) {
                TextView totalText = getPointsView(i);
                totalText.setText(String.valueOf(dealValues[i]));
                totalText.setVisibility(View.VISIBLE);
            }
        }
    }

    void positionCards(ArrayList<Tile> cards, int x, int y) {
        // Every card gets the same position, so the pile is stacked at a fixed offset from x and
        // y.
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setX(scaleWidth(7) + x);
            cards.get(i).setY(scaleDimension(8) + y);
            cards.get(i).setAllImage(expectedNextKey);
        }
    }

    void layoutMenu() {
        int settingsHeight = scaleDimension(260);
        // Keeps the 397:260 panel shape, so a height of 260 gives a width of 397.
        int settingsWidth = 397 * settingsHeight / 260;

        FrameLayout.LayoutParams menuPanel = (FrameLayout.LayoutParams) findViewById(R.id.lin_top).getLayoutParams();
        menuPanel.width = settingsWidth;
        menuPanel.height = settingsHeight;

        int buttonSize = scaleDimension(40);

        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_close_menu).getLayoutParams();
        closeParams.height = buttonSize;
        closeParams.width = buttonSize;
        // Margins scale with the button size: three and 4.75 times a 40-unit button.
        closeParams.bottomMargin = buttonSize * 120 / 40;
        closeParams.leftMargin = buttonSize * 190 / 40;

        TextView titleLabel = findViewById(R.id.tvTitle);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleLabel.getLayoutParams();
        titleParams.topMargin = scaleDimension(8);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        titleLabel.setTypeface(GamePreferences.typeface);

        ((LinearLayout.LayoutParams) findViewById(R.id.lin_1).getLayoutParams()).topMargin = scaleDimension(16);
        // settingsWidth is reused here as horizontal padding and no longer means the panel width.
        settingsWidth = scaleWidth(30);
        findViewById(R.id.lin_1).setPadding(settingsWidth, 0, settingsWidth, 0);

        ((LinearLayout.LayoutParams) findViewById(R.id.lin_2).getLayoutParams()).topMargin = scaleDimension(10);
        settingsWidth = scaleWidth(30);
        findViewById(R.id.lin_2).setPadding(settingsWidth, 0, settingsWidth, 0);

        ((LinearLayout.LayoutParams) findViewById(R.id.lin_3).getLayoutParams()).topMargin = scaleDimension(10);
        buttonSize = scaleDimension(45);

        // One LayoutParams object is shared by all these icons, so a later change to it affects
        // all of them.
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) findViewById(R.id.iv_leave).getLayoutParams();
        iconParams.width = buttonSize * 43 / 45;
        iconParams.height = buttonSize;
        iconParams.bottomMargin = buttonSize * 3 / 45;
        findViewById(R.id.iv_help).setLayoutParams(iconParams);
        findViewById(R.id.iv_sound).setLayoutParams(iconParams);
        findViewById(R.id.iv_store).setLayoutParams(iconParams);
        findViewById(R.id.iv_vibration).setLayoutParams(iconParams);
        findViewById(R.id.iv_speed).setLayoutParams(iconParams);
        findViewById(R.id.cb_redistribute).setLayoutParams(iconParams);

        TextView[] settingsTexts = new TextView[6];

        settingsTexts[0] = findViewById(R.id.tv_txt_leave);
        settingsTexts[1] = findViewById(R.id.tv_txt_help);
        settingsTexts[2] = findViewById(R.id.tv_txt_sound);
        settingsTexts[3] = findViewById(R.id.tv_txt_vibaration);
        settingsTexts[4] = findViewById(R.id.tv_txt_speed);
        settingsTexts[5] = findViewById(R.id.tv_txt_store);


        for (int i = 0; i < settingsTexts.length; i++) {
            settingsTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
            settingsTexts[i].setTypeface(GamePreferences.typeface);
        }

        titleLabel = findViewById(R.id.tv_txt_redistribute);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
        titleLabel.setTypeface(GamePreferences.typeface);
        titleLabel.setSelected(true);
        titleLabel.setText(getResources().getString(R.string.hs_redistribute));

        ((LinearLayout.LayoutParams) findViewById(R.id.lin_3).getLayoutParams()).topMargin = scaleDimension(8);

        final ImageView[] colorOptions = {(ImageView) findViewById(R.id.iv_green_table), (ImageView) findViewById(R.id.iv_purple_table), (ImageView) findViewById(R.id.iv_blue_table), (ImageView) findViewById(R.id.iv_red_table)};

        buttonSize = scaleDimension(40);

        for (int i = 0; i < colorOptions.length; i++) {
            iconParams = (LinearLayout.LayoutParams) colorOptions[i].getLayoutParams();
            // Swatches keep a 78:40 shape, with a gap before each one except the first.
            iconParams.width = buttonSize * 78 / 40;
            iconParams.leftMargin = i == 0 ? 0 : buttonSize * 5 / 40;
            iconParams.height = buttonSize;
            final int finalIndex = i;
            colorOptions[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                    setTableColor(finalIndex, colorOptions);
                }
            });
        }
        setGameSpeed(GamePreferences.getDifficulty());

        // The stored current level is used as the swatch index.
        setTableColor(GamePreferences.getCurrentLevel(), colorOptions);
        ((CheckBox) findViewById(R.id.iv_sound)).setChecked(GamePreferences.isVoiceChatOn());

        ((CheckBox) findViewById(R.id.cb_redistribute)).setChecked(GamePreferences.isRedistributeEnabled());
        ((CheckBox) findViewById(R.id.iv_vibration)).setChecked(GamePreferences.isAutoPlay());
        ((CheckBox) findViewById(R.id.cb_redistribute)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.getInstance(Playing.this).playSound(SoundManager.SOUND_ID_4);
                GamePreferences.setRedistribute(isChecked);
            }
        });

        findViewById(R.id.lin_menu).setOnClickListener(buttonClickListener);

        findViewById(R.id.iv_leave).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_help).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_store).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_sound).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_vibration).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_speed).setOnClickListener(buttonClickListener);
        findViewById(R.id.iv_close_menu).setOnClickListener(buttonClickListener);
    }

    void checkBootValue() {
        // When the boot is above the player's threshold, diamonds are offered for conversion; if
        // none are needed, the activity closes and returns home.
        if (ScreenSize.unit > GamePreferences.getThresholdScore()) {
            int count = ScreenSize.getRequiredDiamonds(ScreenSize.unit);
            if (count > 0) {
                new CoinsConverterDialog(this).setDiamonds(count).setDismissListener(new DialogCallback() {
                    @Override
                    public void onComplete() {
                        Log.d("__TASK__", "setDismissListener: ");
                        // Refreshes seat 0's balance after conversion; if it now covers the boot
                        // play goes on, otherwise the coin store opens.
                        players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
                        if (GamePreferences.getThresholdScore() >= ScreenSize.unit) {
                            leaveGame();
                        } else {
                            startActivity(new Intent(Playing.this, SuperMarket.class).putExtra("IsCoinsStore", true));
                            overridePendingTransition(R.anim.outfromleft, 0);
                            SuperMarket.setCloseListener(new SuperMarket.StoreCloseListener() {
                                @Override
                                public void onStoreClosed() {
                                    Log.d("__TASK__", "setActivityCallback: ");
                                    // Checks the balance again when the store closes; if it is
                                    // still short the activity closes and returns home.
                                    players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
                                    if (GamePreferences.getThresholdScore() < ScreenSize.unit) {
                                        Log.d("__TASK__", "GamePreferences.getChips() < StaticHelper.bootValue: ");
                                        HomeScreen.returnedFromAd = true;
                                        HomeScreen.rewardPending = true;
                                        finish();
                                        overridePendingTransition(0, R.anim.intoright);
                                    } else {
                                        leaveGame();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                HomeScreen.returnedFromAd = true;
                HomeScreen.rewardPending = true;
                finish();
                overridePendingTransition(0, R.anim.intoright);
            }
        } else {
            leaveGame();
        }
    }

    public void showNotification(String message) {
        // The same message is ignored while the banner is still showing; a new message or a hidden
        // banner restarts it.
        if (findViewById(R.id.linNotification).getVisibility() == View.GONE || !message.equals(lastMessage)) {
            findViewById(R.id.linNotification).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_notification)).setText(message);
            lastMessage = message;

            findViewById(R.id.linNotification).startAnimation(animation);

            // The listener is replaced on every call because the animation object is shared; a
            // listener set straight after start still gets the end callback.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the banner ends it hides, and seat 0's tiles go back to the default
                    // parent.
                    findViewById(R.id.linNotification).setVisibility(View.GONE);
                    for (int i = 0; i < players.get(0).getItems().size(); i++) {
                        players.get(0).getItems().get(i).setParentArray(Tile.DEFAULT_PARENT);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    // Rank 20 marks a joker, which matches anything.
    boolean isPairOrJoker(ArrayList<Tile> tiles) {
        boolean flag = false;
        Tile left = tiles.get(0);
        Tile right = tiles.get(tiles.size() - 1);
        if (left.getRank() == 20 || right.getRank() == 20) {
            flag = true;
        } else if (left.getSuit().equals(right.getSuit()) && left.getRank() == right.getRank()) {
            flag = true;
        }
        return flag;
    }

    /**
     * True when the solver finds four or more melds in the hand of seat p.
     */
    boolean hasFourSet(int p) {
        ArrayList<ItemList> melds = meldChecker.findMeldsSimple(players.get(p).getItems());
        if (melds.size() >= 4){
            return true;
        }
        return false;
    }

    // Checks for a same-suit run; jokers (rank 20) may fill gaps of one or two ranks.
    boolean isRunSequence(ArrayList<Tile> g) {
        ArrayList<Tile> collection = new ArrayList<Tile>(g);
        meldChecker.sortBySuitAndRank(collection);
        ArrayList<Tile> wildcards = null;
        ArrayList<Integer> jokerIndexes = null;
        int wildcardCount = 0;
        // Only jokers at index 0 and 1 after sorting are taken out as wildcards; with a joker
        // first, the group needs at least two tiles.
        if (collection.get(0).getRank() == 20) {
            wildcards = new ArrayList<Tile>(2);
            jokerIndexes = new ArrayList<Integer>(2);

            wildcards.add(collection.get(0));
            if (collection.get(1).getRank() == 20) {
                wildcards.add(collection.get(1));
            }
            collection.removeAll(wildcards);
            wildcardCount = wildcards.size();
        }
        int i = 0;
        // Each neighbouring pair must share a suit and differ by one rank. A gap of two ranks
        // costs one joker and a gap of three costs two; for example 3 and 5 with one joker pass,
        // the joker standing in for 4.
        while (i < collection.size() - 1) {
            if (!collection.get(i).getSuit()
                    .equals(collection.get(i + 1).getSuit())) {
                return false;
            }
            // An ace may also follow the king at the end of the run.
            if (collection.get(i).getRank() + 1 != collection.get(i + 1).getRank()
                    && (collection.get(i).getRank() != 1
                    || collection.get(collection.size() - 1).getRank() != 13)) {
                if (wildcardCount > 0
                        && collection.get(i).getRank() + 2 == collection.get(i + 1).getRank()) {
                    // Records where the joker would sit, using the index before any jokers are put
                    // back.
                    jokerIndexes.add(i + 1);
                    wildcardCount--;
                } else if (wildcardCount > 1
                        && collection.get(i).getRank() + 3 == collection.get(i + 1).getRank()) {
                    jokerIndexes.add(i + 1);
                    jokerIndexes.add(i + 1);
                    wildcardCount -= 2;
                } else {
                    return false;
                }
            }
            i++;
        }

        // Puts jokers back into the gaps they filled, in order, while jokers remain.
        if (jokerIndexes != null) {
            for (i = 0; i < jokerIndexes.size(); i++) {
                if (wildcards.size() > 0) {
                    collection.add(jokerIndexes.get(i).intValue(),
                            wildcards.get(0));
                    wildcards.remove(0);
                }
            }
        }

        // Leftover jokers extend the run at the low end, but after the last tile when the run
        // starts with an ace, since nothing ranks below it.
        if (wildcards != null && wildcards.size() > 0) {
            if (collection.get(0).getRank() != 1) {
                collection.addAll(0, wildcards);
            } else {
                collection.addAll(wildcards);
            }
        }
        return true;
    }

    boolean isSoleSuit(Tile tile, ArrayList<Tile> tiles) {
        for (int i = 0; i < tiles.size(); i++) {
            // Returns false as soon as a different tile has the same suit. An empty list, or one
            // holding only this tile, returns true.
            if (tiles.get(i).getSuit().equals(tile.getSuit()) && !tiles.get(i).equals(tile)) {
                return false;
            }
        }
        return true;
    }

    void handleResult(JSONObject savedState) {
        // Without saved state only the boot value check runs and nothing is restored.
        if (savedState == null) {
            checkBootValue();
            return;
        }
        // The resume chain's last stage restores it, once the 800 ms of its stages have passed.
        JSONObject gameData = savedState;
        startChestTimer(GamePreferences.getMaxScore());
        if (handler != null) {
            // Handling of the restored game waits 200 ms and is skipped once handler is null.
            handler.postDelayed(new ResumeGameTask(this, gameData), 200L);
        }
    }

    // Tiles of rank 20 act as wildcards and are skipped when comparing ranks.
    boolean isSameRankSet(ArrayList<Tile> tiles) {
        int rank = -1;
        for (int i = 0; i < tiles.size(); i++) {
            Tile tile = tiles.get(i);
            if (rank == -1) {
                if (tile.getRank() != 20) {
                    rank = tile.getRank();
                }
            } else if (tile.getRank() != 20) {
                // Every non-wildcard tile must match the first non-wildcard rank. No other tile in
                // the group, wildcards included, may share its suit. A group of only wildcards
                // passes.
                if (tile.getRank() != rank || !isSoleSuit(tile, tiles)) {
                    return false;
                }
            }
        }
        return true;
    }

    // Splits the rack into groups and validates each one; when flag is set the groups are stored for the player.
    boolean checkGroups(boolean flag) {
        ArrayList<ArrayList<Tile>> groups = new ArrayList<>();
        boolean premium = GamePreferences.isPremium();
        int index = 0;
        for (int i = 0; i < tileSlots.size(); i++) {
            if (tileSlots.get(i).getItem() != null) {
                index = i;
                break;
            }
        }
        ArrayList<Tile> tiles = getPlayerTiles(index);
        while (tiles.size() > 0) {
            // In premium mode every group must be exactly two tiles; otherwise a group needs at
            // least three.
            if (premium) {
                if (tiles.size() != 2) {
                    return false;
                }
            } else if (tiles.size() <= 2) {
                return false;
            }
            groups.add(tiles);
            // The next group starts after the tiles just taken, then moves forward to the next
            // occupied slot.
            index += tiles.size();
            for (int i = index; i < tileSlots.size(); i++) {
                if (tileSlots.get(i).getItem() != null) {
                    index = i;
                    break;
                }
            }
            tiles = getPlayerTiles(index);
        }
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<Tile> group = groups.get(i);
            if (premium) {
                if (!isPairOrJoker(group)) {
                    return false;
                }
            } else if (isSameRankSet(group)) {
                // With one tile per suit, a same-rank set is capped at four tiles. Any group that
                // is not a same-rank set must pass as a run.
                if (group.size() >= 5) {
                    return false;
                }
            } else if (!isRunSequence(group)) {
                return false;
            }
        }
        // Groups are stored only after every group has passed, so a rejected rack adds nothing to
        // player 0.
        if (flag) {
            for (int i = 0; i < groups.size(); i++) {
                ItemList itemList = new ItemList();
                itemList.setItems(groups.get(i));
                players.get(0).addItemList(itemList);
            }
        }
        return true;
    }

    boolean hasSevenGroups(int index) {
        // True only when the simple search yields exactly seven groups.
        ArrayList<ItemList> groups = meldChecker.findMeldsSimple(players.get(index).getItems());
        return groups.size() == 7;
    }

    void checkLeagueMissions() {
        String currentLeague = LeaguePrefs.getInstance().getLeague();
        LoadingDialog.getInstance().getClass();
        if (!currentLeague.equalsIgnoreCase("cl_league")) {
            return;
        }
        // Missions are checked only when there are more than four players or player 0 still holds
        // tiles.
        if (players.size() <= 4 && players.get(0).getItems().size() <= 0) {
            return;
        }
        ArrayList<String> completedMissions = new ArrayList<>();
        // isPaused latches after the two-wildcard mission counts once, so later calls add no
        // progress while it stays set.
        if (!isPaused) {
            ArrayList<LeagueManager.LeagueTask> tasks = LeagueManager.getInstance().getCurrentTasks();
            LoadingDialog.getInstance().getClass();
            if (!tasks.get(3).isDone()) {
                int score = 0;
                for (int i = 0; i < players.get(0).getItems().size(); i++) {
                    if (players.get(0).getItems().get(i).getRank() == 20) {
                        score++;
                    }
                }
                // Progress for task 3 needs exactly two rank-20 tiles in player 0's rack.
                if (score == 2) {
                    isPaused = true;
                    ArrayList<LeagueManager.LeagueTask> tasks2 = LeagueManager.getInstance().getCurrentTasks();
                    LoadingDialog.getInstance().getClass();
                    if (tasks2.get(3).addProgress(1L)) {
                        ArrayList<LeagueManager.LeagueTask> tasks3 = LeagueManager.getInstance().getCurrentTasks();
                        LoadingDialog.getInstance().getClass();
                        completedMissions.add("l-"+tasks3.get(3).getTitle());
                    }
                }
            }
        }

        // Task 4 counts once, only while the order count is 1 and a trump tile exists, when any
        // rack tile shares the trump rank. hasDiscarded then blocks repeats.
        if (!hasDiscarded && GamePreferences.getOrderCount() == 1) {
            if (trumpTile != null) {
                ArrayList<LeagueManager.LeagueTask> tasks = LeagueManager.getInstance().getCurrentTasks();
                LoadingDialog.getInstance().getClass();
                if (!tasks.get(4).isDone()) {
                    for (int i = 0; i < players.get(0).getItems().size(); i++) {
                        if (players.get(0).getItems().get(i).getRank() == trumpTile.getRank()) {
                            hasDiscarded = true;
                            ArrayList<LeagueManager.LeagueTask> tasks2 = LeagueManager.getInstance().getCurrentTasks();
                            LoadingDialog.getInstance().getClass();
                            if (tasks2.get(4).addProgress(1L)) {
                                ArrayList<LeagueManager.LeagueTask> tasks3 = LeagueManager.getInstance().getCurrentTasks();
                                LoadingDialog.getInstance().getClass();
                                completedMissions.add("l-"+tasks3.get(4).getTitle());
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Completed titles carry an "l-" prefix. The notifier is created even when the list is
        // empty.
        new ToastNotifier(this, null, completedMissions);
    }

    // Picks the tile the given player throws and schedules the throw.
    void autoPlay(final int playerIndex) {
        final ArrayList<Tile> pairs;
        Tile targetTile = null;
        if (players.get(playerIndex).isVisible()) {
            players.get(playerIndex).setItemLists(meldChecker.findMeldsSimple(players.get(playerIndex).getItems()));
            if (hasSevenGroups(playerIndex)) {
                // Tiles outside all groups stay at the end and tiles of non-pair groups go to the
                // front. The last entry, which is the one thrown, is therefore a loose tile before
                // any tile from a non-pair group.
                pairs = new ArrayList<>(players.get(playerIndex).getItems());
                for (int i = 0; i < players.get(playerIndex).getItemLists().size(); i++) {
                    ArrayList<Tile> group = players.get(playerIndex).getItemLists().get(i).getItems();
                    pairs.removeAll(group);
                    if (group.size() != 2) {
                        pairs.addAll(0, group);
                    }
                }
                // If every tile sits in a pair, no throw is scheduled here and play falls through
                // to the full solver below.
                if (pairs.size() != 0) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Tile tile = pairs.get(pairs.size() - 1);
                                animateThrownTile(playerIndex, tile);
                            }
                        }, 200L);
                    }
                    return;
                }
                Toast.makeText(this, deckTiles.size(), 0).show();
            } else {
                ArrayList<ItemList> allGroups = meldChecker.findMeldsSimple(players.get(playerIndex).getItems());
                pairs = new ArrayList<>(players.get(playerIndex).getItems());
                for (int i = 0; i < allGroups.size(); i++) {
                    pairs.removeAll(allGroups.get(i).getItems());
                }
                if (pairs.size() != 0) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Tile tile = pairs.get(pairs.size() - 1);
                                animateThrownCard(playerIndex, tile);
                            }
                        }, 200L);
                    }
                    return;
                }
            }
        }

        players.get(playerIndex).setItemLists(meldChecker.findBestMeldsWith(players.get(playerIndex).getItems(), null));
        final ArrayList<Tile> remaining = new ArrayList<>(players.get(playerIndex).getItems());
        for (int i = 0; i < players.get(playerIndex).getItemLists().size(); i++) {
            ArrayList<Tile> group = players.get(playerIndex).getItemLists().get(i).getItems();
            remaining.removeAll(group);
            // Groups of two or fewer count as loose. They go ahead of ungrouped tiles so that an
            // ungrouped tile is thrown first.
            if (group.size() <= 2) {
                remaining.addAll(0, group);
            }
        }
        // With everything melded, the last tile of the first group of four or more is thrown,
        // which leaves that group at least three tiles. Failing that, the first tile of the first
        // group is thrown.
        if (remaining.size() == 0) {
            boolean foundExtra = false;
            for (int i = 0; i < players.get(playerIndex).getItemLists().size(); i++) {
                ArrayList<Tile> group = players.get(playerIndex).getItemLists().get(i).getItems();
                if (group.size() < 4) continue;
                targetTile = group.get(group.size() - 1);
                foundExtra = true;
                break;
            }
            if (!foundExtra) {
                final ArrayList<Tile> myGroups = players.get(playerIndex).getItemLists().get(0).getItems();
                // That group has exactly three tiles here, since smaller groups were already moved
                // into remaining and larger ones were taken above. Adding it makes remaining
                // larger than one.
                remaining.addAll(myGroups);
                targetTile = myGroups.get(0);
            }
        } else {
            targetTile = remaining.get(remaining.size() - 1);
            // A wildcard at the end is swapped for the nearest non-wildcard before it, searching
            // down to index 1.
            if (targetTile.getRank() == 20) {
                for (int i = remaining.size() - 1; i > 0; i--) {
                    if (remaining.get(i).getRank() != 20) {
                        targetTile = remaining.get(i);
                        break;
                    }
                }
            }
        }
        if (handler != null) {
            final Tile tileToThrow = targetTile;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With one tile or none outside the groups, animateThrownTile is used, e.g.
                    // when the tile comes from a group of four or more.
                    if (remaining.size() > 1) {
                        animateThrownCard(playerIndex, tileToThrow);
                    } else {
                        animateThrownTile(playerIndex, tileToThrow);
                    }
                }
            }, (long) (GamePreferences.getDifficulty() * 200f));
        }

    }

    void setTableColor(int tableIndex, ImageView[] checkmarks) {
        for (int i = 0; i < checkmarks.length; i++) {
            // Every checkmark is cleared before the chosen one is marked, so tableIndex must lie
            // within the array.
            checkmarks[i].setImageResource(-1);
        }
        checkmarks[tableIndex].setImageResource(R.drawable.pl_select_table);
        GamePreferences.setCurrentRound(tableIndex);
        // Indexes 0 to 3 map to green, purple, blue and red; any other index leaves the
        // backgrounds unchanged.
        if (tableIndex == 0) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_green_table);
            tileBackgroundRes = R.drawable.pl_tile_bkg_ac_green;
            tileGlowRes = R.drawable.pl_finish_glow_green;
        } else if (tableIndex == 1) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_purple_table);
            tileBackgroundRes = R.drawable.pl_tile_bkg_ac_pink;
            tileGlowRes = R.drawable.pl_finish_glow_pink;
        } else if (tableIndex == 2) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_blue_table);
            tileBackgroundRes = R.drawable.pl_tile_bkg_ac_bule;
            tileGlowRes = R.drawable.pl_finish_glow_blue;
        } else if (tableIndex == 3) {
            findViewById(R.id.iv_table).setBackgroundResource(R.drawable.pl_red_table);
            tileBackgroundRes = R.drawable.pl_tile_bkg_ac_red;
            tileGlowRes = R.drawable.pl_finish_glow_red;
        }
        // Runs last so the tiles pick up the resources just chosen.
        resetTileBackgrounds();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the tutorial runs.
        if (chatMuted) return;
        showLeaveDialog();
    }

    @Override
    public void onClick(View view) {
        // During the tutorial every click is ignored except the sort button, and that button only
        // at tutorial step 8.
        if (chatMuted && (view.getId() != R.id.iv_sort || view.getId() == R.id.iv_sort && tutorialStep != 8)) return;
        // Clicks within 600 ms of the previous one, or while an action is pending, are dropped.
        // The lucky-tile button shares lastClickTime but uses a 1000 ms window.
        if (!actionPending && SystemClock.elapsedRealtime() - lastClickTime >= 600) {
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
            if (view.getId() == R.id.iv_pair) {
                // The pair option does nothing before the game reaches the playing state.
                if (gameState < TurnState.PLAYING) {
                    return;
                }
                if (GamePreferences.isPremium()) {
                    adManager.populateTiles(expectedNextKey, upperLeftTiles, upperRightTiles, lowerLeftTiles, lowerRightTiles);
                    adManager.showDialog(this);
                } else {
                    adLoader = new AlertPopup(this, getResources().getString(R.string.txt_Alert), getResources().getString(R.string.Txt_DoublePearOn), getResources().getString(R.string._TextNO), getResources().getString(R.string._TextYES), 16);
                }
            } else if (view.getId() == R.id.iv_home) {
                showLeaveDialog();
            } else if (view.getId() == R.id.iv_menu) {
                layoutMenu();
                showMenu();
            } else if (view.getId() == R.id.iv_sort) {
                // Sorting is allowed only with tiles in the rack and before any groups are stored
                // for player 0.
                if (!actionPending && players.get(0).getItems().size() > 0 && players.get(0).getItemLists().size() == 0) {
                    sortRack();
                }
                if (chatMuted) advanceTutorial();
            } else if (view.getId() == R.id.lin_buyCoin) {
                startActivity(new Intent(this, SuperMarket.class).putExtra("IsCoinsStore", true));
                overridePendingTransition(R.anim.outfromleft, 0);
            } else if (view == chestText) {
                // The chest button stays disabled until dismissDialogs re-enables it, which it
                // does only when at most 1000 ms remain.
                chestText.setEnabled(false);
                playerAdapter = new LevelUpDialog(this, LevelUpDialog.TYPE_GAME_REWARD, betValues[roundNumber], 0);
            } else if (view.getId() == R.id.iv_profile_bottom) {
                Intent intent = new Intent(this, UserProfile.class);
                intent.putExtra("isFromPlaying", true);
                startActivity(intent);
                overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 2 is landscape. The frame is rebuilt only when currentSeat is not 0.
        if (newConfig.orientation == 2) {
            Log.d("__NEW__", "onReonConfigurationChangedsume: ");
            if (currentSeat != 0) {
                generateRectFrame(null);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int apiLevel = Build.VERSION.SDK_INT;
        // Theme styles are applied before super.onCreate so the window picks them up.
        if (apiLevel == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        } else if (apiLevel == 19 || apiLevel == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_playing);
        // Setup stops when a restart is needed; onResume makes the same check.
        if (checkForRestart()) return;
        ScreenSize.game = this;
        // An aspect ratio below 0.535 sets busy: 1080 by 2160 gives 0.5 and sets it, while 1080 by
        // 1920 gives 0.5625 and does not.
        busy = (((float) ScreenSize.width / (float) ScreenSize.height) < 0.535);
        Log.d("TAG___", "onCreate: " + busy + "");
        if (!GamePreferences.isInterstitialShown()) {
            chatMuted = true;
            GamePreferences.setInterstitialShown(true);
        }
        // Never true during the tutorial. When true, the saved state is restored after 100 ms;
        // otherwise a new game is flagged and the timer turned off.
        boolean playMusic = GamePreferences.isMuted() && !chatMuted;
        betValues = LeagueConfig.getInstance().getBonuses();
        Analytics.getInstance().logEvent(AnalyticsEvent.startPlaying.name(), " Playing is started... ");
        setImmersiveMode();
        initMessageHandler();
        applyLayout();
        layoutChatPanel();
        layoutMenu();
        setupGame(playMusic);
        if (chatMuted) {
            showTutorial();
        }
        if (playMusic) {
            extraTilesAllowed = false;
            findViewById(R.id.processfrm).setVisibility(View.VISIBLE);
            final JSONObject savedState = GameSaver.load(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(logTag, "RESUMETAG run: At Resume");
                    handleResult(savedState);
                }
            }, 100L);
        }
        initReviewManager();
        findViewById(R.id.frm_luckyTile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(Playing.this).playSound(SoundManager.SOUND_CLICK);
                showRewardedVideo(false, true);
            }
        });

        if (!playMusic) {
            GamePreferences.setNewGame(true);
            GamePreferences.setTimerEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenSize.game = null;
        if (handler != null) {
            // Once handler is null, later posts guarded by a null check are skipped.
            handler = null;
        }
        if (turnTimer != null) {
            turnTimer.cancel();
        }
        forceGarbageCollect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the remaining chest time so it survives the pause.
        GamePreferences.setRoundTime(chestRemainingMs);
        if (messageHandler != null) {
            messageHandler.pause();
        }
        // Both handlers are paused here and resumed in onResume.
        if (handler != null) {
            handler.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkForRestart()) return;
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
        ScreenSize.currentActivity = this;
        if (messageHandler != null) {
            messageHandler.resume();
        }
        if (handler != null) {
            handler.resume();
        }
        players.get(0).setBalanceAndRefresh(GamePreferences.getThresholdScore(), 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 19 && hasFocus) {
            // The value 5894 combines immersive-sticky, fullscreen, hide-navigation and the three
            // matching layout flags (4096+4+2+1024+512+256). It is reapplied each time the window
            // regains focus.
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (apiLevel >= 28) {
                // Mode 2 keeps the window out of the display cutout area.
                getWindow().getAttributes().layoutInDisplayCutoutMode = 2;
            }
        }
        if (!hasFocus) {
            hideNativeAd();
        } else {
            refreshNativeAd();
        }
    }

    void dismissDialogs() {
        if (adLoader != null) {
            adLoader.getDialog().dismiss();
            adLoader = null;
        }
        if (adManager != null && adManager.isShowing()) {
            adManager.cancel();
        }
        if (playerAdapter != null) {
            playerAdapter.dismissDialog();
            playerAdapter = null;
            if (chestRemainingMs <= 1000) {
                chestText.setEnabled(true);
            }
        }
        Activity activity = ScreenSize.currentActivity;
        // A profile, help or store screen left open on top is finished too.
        if ((activity instanceof UserProfile) || (activity instanceof Help) || (activity instanceof SuperMarket)) {
            activity.finish();
            ScreenSize.currentActivity = null;
        }
        hideMenu();
    }

    // Places the rack tiles in the slots saved in the array; tiles not listed fill free slots from the end.
    void setTilesToPositions(JSONArray jSONArray) throws JSONException {
        if (tileSlots.size() < 22) {
            Log.d("__NEW__", "SetToFixPosition: " + tileSlots.size());
        }
        ArrayList localList = new ArrayList(players.get(0).getItems());
        // When the saved layout doesn't match the slot count, tiles are animated into slots from 0
        // in rack order over difficulty × 500 ms (1.5 gives 750 ms).
        if (jSONArray.length() != tileSlots.size()) {
            for (int z = 0; z < localList.size(); z++) {
                Tile tile = (Tile) localList.get(z);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tile, View.X, new float[]{tileSlots.get(z).getBounds().left});
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(tile, View.Y, new float[]{tileSlots.get(z).getBounds().top});
                tileSlots.get(z).setItem(tile);
                tile.setOnTouchListener(tileTouchListener);
                tile.setVisibility(View.VISIBLE);
                tile.setAllImage(expectedNextKey);
                AnimatorSet localAnimatorSet = new AnimatorSet();
                localAnimatorSet.playTogether(objectAnimator, animatorY);
                localAnimatorSet.setDuration((long) (GamePreferences.getDifficulty() * 500.0f));
                localAnimatorSet.start();
            }
        } else {
            for (int i = 0; i < jSONArray.length(); i++) {
                String code = jSONArray.getString(i);
                // Only the first comma-separated field is used as the tile code.
                String[] codes = code.split(",");
                for (int j = 0; j < localList.size(); j++) {
                    Tile tile = (Tile) localList.get(j);
                    if (tile.getCode().equals(codes[0])) {
                        tile.setX(tileSlots.get(i).getBounds().left);
                        tile.setY(tileSlots.get(i).getBounds().top);
                        tileSlots.get(i).setItem(tile);
                        tile.setOnTouchListener(tileTouchListener);
                        tile.setVisibility(View.VISIBLE);
                        tile.setAllImage(expectedNextKey);
                        // Removing the match stops one tile being placed twice. A later entry with
                        // the same code takes another tile.
                        localList.remove(j);
                        break;
                    }
                }
            }
            // Tiles not named in the array fill free slots from the last slot downward.
            int index = tileSlots.size() - 1;
            for (int i = 0; i < localList.size(); i++) {
                Tile tile = (Tile) localList.get(i);
                while (((index >= 0) ? (tileSlots.get(index).getItem() != null) : false)) {
                    index--;
                }
                Log.d("__NEW__", "SetToFixPosition______: " + tileSlots.size() + "      |     " + index);
                tile.setX(tileSlots.get(index).getBounds().left);
                tile.setY(tileSlots.get(index).getBounds().top);
                tileSlots.get(index).setItem(tile);
                tile.setOnTouchListener(tileTouchListener);
                tile.setVisibility(View.VISIBLE);
                tile.setAllImage(expectedNextKey);
                index--;
            }

        }

    }

    private int stockTileRes;

    // --- Okey tile refresh: picks a random tile from deck to become the new trump ---
    void refreshOkeyTile(boolean restoreSaved) {
        Analytics.getInstance().logEvent(AnalyticsEvent.OkeyTileChange.name(), buildDebugInfo("  Okey Tile Refresh (Start)  " + (restoreSaved ? "from resume " : "")));
        Random random = new Random();
        int maxRange;
        // pos falls in 20..29, so deckTiles must hold at least 30 tiles. A draw is rejected if it
        // lands on the "jr-20" key, on the current expectedNextKey, or on the trumpTile itself.
        // After deckTiles.size() rejected draws, the last position drawn is kept as it is.
        int pos = random.nextInt(10) + 20;

        if (!restoreSaved) {
            for (int i = 0; i < deckTiles.size(); i++) {
                if (!deckTiles.get(pos).getKey().equals("jr-20") && !deckTiles.get(pos).getKey().equals(expectedNextKey) && deckTiles.get(pos) != trumpTile) {
                    GamePreferences.setTotalScore(pos);
                    break;
                } else {
                    pos = random.nextInt(10) + 20;
                }
            }
        } else {
            // On resume, the position stored by the fresh path is read back, so the resumed
            // refresh shows the same number of tiles as before.
            pos = GamePreferences.getMaxRound();
            GamePreferences.setTotalScore(pos);
        }
        // maxRange becomes how many tiles are flipped face-up after the shuffle. The tile at index
        // maxRange - 1 becomes the new trumpTile.
        maxRange = pos;

        // The state is set and persisted before trumpTile is nulled at the end of the first
        // animation, so the saved snapshot still holds the old trump.
        gameState = TurnState.OKEY_REFRESH;
        persistAndSync();
        int[] loc = new int[2];
        findViewById(R.id.iv_open_tile).getLocationInWindow(loc);
        for (int i = 0; i < deckTiles.size(); i++) {
            final int tileIndex = i;
            final Tile dragInvestment = deckTiles.get(i);
            final int count = maxRange;
            dragInvestment.showBack();
            dragInvestment.bringToFront();
            dragInvestment.setVisibility(View.GONE);
            ObjectAnimator tx = ObjectAnimator.ofFloat(dragInvestment, View.X, findViewById(R.id.iv_open_tile).getX());
            ObjectAnimator ty = ObjectAnimator.ofFloat(dragInvestment, View.Y, findViewById(R.id.iv_open_tile).getY());
            final AnimatorSet s = new AnimatorSet();
            s.playTogether(tx, ty);
            s.setStartDelay(tileIndex * 00);
            s.setDuration(00).start();
            s.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dragInvestment.setVisibility(View.GONE);
                    // Only the listener of the last deck index continues the chain, so the shuffle
                    // and the reveal run once.
                    if (tileIndex == deckTiles.size() - 1) {
                        // The old trump goes back into the deck before shuffling, and trumpTile
                        // stays null until the reveal finishes.
                        deckTiles.add(trumpTile);
                        final String previousTile = expectedNextKey;
                        trumpTile = null;
                        Collections.shuffle(deckTiles);
                        for (int j = 0; j < count; j++) {


                            final int c = j;
                            final Tile investment = deckTiles.get(j);
                            investment.showFront();
                            investment.bringToFront();
                            ObjectAnimator tx = ObjectAnimator.ofFloat(investment, View.X, findViewById(R.id.iv_open_tile).getX());
                            ObjectAnimator ty = ObjectAnimator.ofFloat(investment, View.Y, findViewById(R.id.iv_open_tile).getY());
                            final AnimatorSet s = new AnimatorSet();
                            s.playTogether(tx, ty);
                            // Every reveal uses the same 500 ms duration with delays growing by
                            // 100 ms, so index count - 1 ends last. For example, with count 25 the
                            // last tile lands at 24 * 100 + 500 = 2900 ms.
                            s.setStartDelay(j * 100);
                            s.setDuration(500).start();
                            s.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    investment.setVisibility(View.VISIBLE);
                                    if (c == count - 1) {
                                        Log.d("TAG___", "after animation: random number" + c + " tile " + deckTiles.get(c));

                                        trumpTile = deckTiles.get(c);
                                        trumpTile.showFront();
                                        trumpTile.setVisibility(View.VISIBLE);
                                        // The new trump is taken out of the deck, so the deck is
                                        // one tile shorter than it was after the shuffle.
                                        deckTiles.remove(c);
                                        // The key is the trump's suit with rank + 1, and rank 13
                                        // wraps to 1. A rank-7 trump gives "<suit>-8", and a
                                        // rank-13 trump gives "<suit>-1".
                                        expectedNextKey = trumpTile.getSuit() + "-" + (trumpTile.getRank() == 13 ? 1 : trumpTile.getRank() + 1);
                                        // Swap the old okey, the false jokers and the new okey to match the new indicator
                                        if (!expectedNextKey.equals(previousTile)) {
                                            // The branches are else-if and previousTile is tested
                                            // first. Each tile changes at most once per pass, so a
                                            // tile just rewritten is not rewritten again.
                                            for (int i = 0; i < deckTiles.size(); i++) {
                                                Tile temp = deckTiles.get(i);
                                                if (temp.toString().equals(previousTile)) {
                                                    temp.setSuit(trumpTile.getSuit());
                                                    temp.setRank(trumpTile.getRank() == 13 ? 1 : trumpTile.getRank() + 1);
                                                } else if (temp.toString().equals("jr-20")) {
                                                    // previousTile must have the form "suit-rank" with a
                                                    // numeric rank, or parseInt throws.
                                                    temp.setSuit(previousTile.split("-")[0]);
                                                    temp.setRank(Integer.parseInt(previousTile.split("-")[1]));
                                                } else if (temp.toString().equals(expectedNextKey)) {
                                                    temp.setSuit("jr");
                                                    temp.setRank(20);
                                                }
                                            }

                                            for (int i = 0; i < players.size(); i++) {
                                                for (int j = 0; j < players.get(i).getItems().size(); j++) {
                                                    Tile temp = players.get(i).getItems().get(j);
                                                    if (temp.toString().equals(previousTile)) {
                                                        temp.setSuit(trumpTile.getSuit());
                                                        temp.setRank(trumpTile.getRank() == 13 ? 1 : trumpTile.getRank() + 1);
                                                    } else if (temp.toString().equals("jr-20")) {
                                                        temp.setSuit(previousTile.split("-")[0]);
                                                        temp.setRank(Integer.parseInt(previousTile.split("-")[1]));
                                                    } else if (temp.toString().equals(expectedNextKey)) {
                                                        temp.setSuit("jr");
                                                        temp.setRank(20);
                                                    }
                                                    // Only seat 0 refreshes its tile images for the new
                                                    // key.
                                                    if (i == 0)
                                                        temp.setAllImage(expectedNextKey);
                                                }
                                            }
                                        }
                                        Analytics.getInstance().logEvent(AnalyticsEvent.OkeyTileChange.name(), buildDebugInfo(" Okey Tile Refresh (End) "));

                                        // With a null handler the deck stays face-up and gameState
                                        // is never set back to IN_TURN.
                                        if (handler != null)
                                            handler.runAfter(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (int j = 0; j < deckTiles.size(); j++) {


                                                        final int c = j;
                                                        final Tile investment = deckTiles.get(j);
                                                        investment.showBack();
                                                        investment.bringToFront();
                                                        investment.setVisibility(View.GONE);
                                                        ObjectAnimator tx = ObjectAnimator.ofFloat(investment, View.X, findViewById(R.id.tv_close_tile).getX());
                                                        ObjectAnimator ty = ObjectAnimator.ofFloat(investment, View.Y, findViewById(R.id.tv_close_tile).getY());
                                                        final AnimatorSet s = new AnimatorSet();
                                                        s.playTogether(tx, ty);
                                                        s.setStartDelay(j * 00);
                                                        s.setDuration(00).start();
                                                        s.addListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                super.onAnimationEnd(animation);
                                                                deckCountText.setText(String.valueOf(deckTiles.size()));
                                                                investment.setVisibility(View.GONE);
                                                                // The turn resumes only after the last deck tile has
                                                                // been sent back to the closed pile.
                                                                if (c == deckTiles.size() - 1) {
                                                                    sendMessage(currentSeat2);
                                                                    gameState = TurnState.IN_TURN;
                                                                    persistAndSync();

                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }, 500);

                                    }
                                }
                            });


                        }
                    }
                }
            });

        }
    }

    /**
     * Clears state left over from the previous round before the table is reused.
     */
    void resetTable() {
        chatMuted = false;
        refreshNativeAd();
        // The chest is re-enabled only when at most 1000 ms remain.
        if (chestRemainingMs <= 1000)
            chestText.setEnabled(true);
        findViewById(R.id.iv_sort_temp).setVisibility(View.GONE);
        findViewById(R.id.HandIcon).setVisibility(View.GONE);
        findViewById(R.id.frm_tutorial).setVisibility(View.GONE);
        // A null token removes every pending callback and message posted to uiHandler, tutorial or
        // otherwise.
        uiHandler.removeCallbacksAndMessages(null);
        // The field is read once into a local, so the null check and cancel() act on the same
        // animator.
        AnimatorSet a = handAnimator;
        if (a != null) a.cancel();
    }

    void leaveGame() {
        showLeagueRewards();
        SoundManager.getInstance(Playing.this).playSound(SoundManager.LEAVE_SOUND);
        // The stake is deducted from the pending reward before the score animations run.
        HomeScreen.pendingReward -= ScreenSize.stakeAmount;
        // Seats are animated from 3 down to 0. The last argument is true only on the final call,
        // for seat 0.
        for (int i = 3; i >= 0; i--)
            animateScoreChange(i, false, ScreenSize.stakeAmount, i == 0);
    }

    /**
     * Sides 0..3 map to bottom, left, top and right, and any other value does nothing. The bubble
     * replaces that side's emoji frame and hides itself after 5000 ms.
     */
    void showChatBubble(final int side, String text) {
        TextView v = null;
        if (side == 0) {
            v = findViewById(R.id.tv_chat_bottom);
            findViewById(R.id.frm_emoji_bottom).setVisibility(View.GONE);
        } else if (side == 1) {
            v = findViewById(R.id.tv_chat_left);
            findViewById(R.id.frm_emoji_left).setVisibility(View.GONE);
        } else if (side == 2) {
            v = findViewById(R.id.tv_chat_top);
            findViewById(R.id.frm_emoji_top).setVisibility(View.GONE);
        } else if (side == 3) {
            v = findViewById(R.id.tv_chat_right);
            findViewById(R.id.frm_emoji_right).setVisibility(View.GONE);
        }
        if (v != null) {
            if (side == 0) chatBubbleController.setPaused(true);
            v.setVisibility(View.VISIBLE);
            v.bringToFront();
            v.setText(text);
            final TextView bubble = v;
            // A new Handler binds to the calling thread's looper, so this must be called on the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Side 0 clears the bottom flag, and every other side clears the shared
                    // opponent flag.
                    if (side == 0) chatBubbleController.setPaused(false);
                    else chatBubbleController.setPending(false);
                    bubble.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    /**
     * The tag mirrors the background resource id, so the current look can be read back from the
     * view.
     */
    void updateStockTile(boolean isDraw) {
        if (isDraw) {
            deckCountText.setText("");
            deckCountText.setBackgroundResource(tileGlowRes);
            deckCountText.setTag(tileGlowRes);
        } else {
            deckCountText.setBackgroundResource(R.drawable.tile_stock);
            deckCountText.setTag(R.drawable.tile_stock);
            deckCountText.setText(String.valueOf(deckTiles.size()));
        }
    }

    /**
     * Each key becomes a new Tile of tileWidth x tileHeight, added in array order. Tiles are
     * appended to out without clearing it first.
     */
    void restoreTiles(JSONArray ids, ArrayList<Tile> out, FrameLayout parent) throws JSONException {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tileWidth, tileHeight);
        for (int i = 0; i < ids.length(); i++) {
            Tile t = new Tile(this);
            t.setKey(ids.getString(i));
            parent.addView(t, lp);
            out.add(t);
        }
    }

    /**
     * Melds from the solver are laid out from the first slot onward, and leftover single tiles are
     * laid out from the last slot backward.
     */
    void sortRack() {
        ArrayList<ItemList> sets = meldChecker.findBestMelds(players.get(0).getItems());
        ArrayList<Tile> singles = new ArrayList<>(players.get(0).getItems());
        int count = 0;
        for (int i = 0; i < sets.size(); i++) {
            count = count + sets.get(i).getItems().size();
            singles.removeAll(sets.get(i).getItems());
        }
        int setsCount = singles.size() + count;
        // Melds plus singles above 15 tiles means the solver returned overlapping or extra tiles.
        // It is only logged and reported; layout still proceeds.
        if (setsCount > 15) {
            Log.d("_LOGIC__", "SortTiles: Playing:-     " + singles);
            Analytics.getInstance().logEvent(AnalyticsEvent.SortTile.name(), buildDebugInfo("sort Tile Logic bug"));
            Analytics.getInstance().flush();
        }
        // Every slot is emptied first, so no slot keeps a tile from the previous layout.
        for (int i = 0; i < tileSlots.size(); i++) tileSlots.get(i).setItem(null);
        for (int s = 0; s < sets.size(); s++) {
            // Too-long melds are split by moving trailing tiles into a new list until columnCount
            // - 3 remain. For example, columnCount 13 with a 13-tile meld keeps 10 and appends a
            // 3-tile meld. Appended lists are visited again by this loop, since sets.size() is
            // re-read.
            if (sets.get(s).getItems().size() >= columnCount) {
                ArrayList<Tile> newSet = new ArrayList<>();

                while (sets.get(s).getItems().size() > columnCount - 3) {
                    // Inserting at index 0 keeps the moved tiles in their original order.
                    newSet.add(0, sets.get(s).getItems().get(sets.get(s).getItems().size() - 1));
                    sets.get(s).getItems().remove(newSet.get(0));
                }
                ItemList newList = new ItemList();
                newList.addAllLists(newSet);
                sets.add(newList);

            }
        }

        // Starting at -1 puts the first meld at slot 0. For example, with columnCount 13, itemsIdx
        // 10 and a 4-tile meld, 10 >= 9 moves the start to slot 13.
        int itemsIdx = -1;

        // Each meld starts one slot after the previous one, or at the start of the second row if it would not fit in the first
        for (int s = 0; s < sets.size(); s++) {
            ArrayList<Tile> data = sets.get(s).getItems();

            if (itemsIdx >= columnCount - data.size() && itemsIdx <= columnCount)
                itemsIdx = columnCount;
            else if (itemsIdx > columnCount) itemsIdx++;
            else itemsIdx++;
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setX(tileSlots.get(itemsIdx).getBounds().left);
                data.get(i).setY(tileSlots.get(itemsIdx).getBounds().top);
                tileSlots.get(itemsIdx).setItem(data.get(i));
                itemsIdx++;
            }
        }

        // Singles fill backward from the last slot, so they meet the melds only if the rack is
        // over full.
        int itemsIterator = tileSlots.size() - 1;
        for (int i = 0; i < singles.size(); i++) {
            singles.get(i).setX(tileSlots.get(itemsIterator).getBounds().left);
            singles.get(i).setY(tileSlots.get(itemsIterator).getBounds().top);
            tileSlots.get(itemsIterator).setItem(singles.get(i));
            itemsIterator--;
        }
    }

    /**
     * Keys keep list order, which restoreTiles relies on to rebuild the same sequence.
     */
    JSONArray tileIdsToJson(ArrayList<Tile> list) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < list.size(); i++) arr.put(list.get(i).getKey());
        return arr;
    }

    /**
     * Exactly one panel stays active. A seat outside 0..3 leaves all four inactive.
     */
    void selectSeatPanel(int seat) {
        bottomPlayer.hide();
        leftMeldPanel.hide();
        rightMeldPanel.hide();
        board.hide();
        if (seat == 0) bottomPlayer.show();
        else if (seat == 1) leftMeldPanel.show();
        else if (seat == 2) rightMeldPanel.show();
        else if (seat == 3) board.show();
    }

    /**
     * Before the first indicator is dealt, and between the shuffle and the reveal in
     * refreshOkeyTile, trumpTile is null and no indicator is saved.
     */
    public void saveGameState() {
        try {
            JSONObject s = new JSONObject();
            s.put(SaveKeys.GAME_STATE, gameState);
            s.put(SaveKeys.PENDING_REWARD, HomeScreen.pendingReward);
            s.put(SaveKeys.STAKE_AMOUNT, ScreenSize.stakeAmount);
            s.put(SaveKeys.REWARD_AMOUNT, ScreenSize.rewardAmount);
            s.put(SaveKeys.POT_AMOUNT, potAmount);
            s.put(SaveKeys.CURRENT_SEAT, currentSeat2);
            s.put(SaveKeys.ACTIVE_SEAT, activeSeat);
            s.put(SaveKeys.IS_PAUSED, isPaused);
            s.put(SaveKeys.HAS_DISCARDED, hasDiscarded);
            s.put(SaveKeys.ROUND_NUMBER, roundNumber);

            // betValues is stored as "a,b,...", while dealValues below is a JSON array, so the
            // loader must parse them differently.
            s.put(SaveKeys.BET_VALUES, TextUtils.join(",", betValues));
            s.put(SaveKeys.EXPECTED_NEXT_KEY, expectedNextKey);
            if (trumpTile != null) s.put(SaveKeys.TRUMP_TILE, trumpTile.getKey());
            JSONArray dv = new JSONArray();
            for (int i = 0; i < dealValues.length; i++) dv.put(dealValues[i]);
            s.put(SaveKeys.DEAL_VALUES, dv);
            s.put(SaveKeys.DECK_TILES, tileIdsToJson(deckTiles));
            s.put(SaveKeys.UPPER_LEFT_TILES, tileIdsToJson(upperLeftTiles));
            s.put(SaveKeys.LOWER_LEFT_TILES, tileIdsToJson(lowerLeftTiles));

            s.put(SaveKeys.UPPER_RIGHT_TILES, tileIdsToJson(upperRightTiles));
            s.put(SaveKeys.LOWER_RIGHT_TILES, tileIdsToJson(lowerRightTiles));

            JSONArray pArr = new JSONArray();
            for (int i = 0; i < players.size(); i++) {
                JSONObject o = new JSONObject();
                o.put(SaveKeys.PLAYER_LABEL, players.get(i).getLabel());
                o.put(SaveKeys.PLAYER_BALANCE, players.get(i).getBalance());
                o.put(SaveKeys.PLAYER_TYPE, players.get(i).getType());
                o.put(SaveKeys.PLAYER_TILES, tileIdsToJson(players.get(i).getItems()));
                pArr.put(o);
            }
            s.put(SaveKeys.PLAYERS, pArr);
            JSONArray tsArr = new JSONArray();
            for (int i = 0; i < tileSlots.size(); i++) {
                Tile t = tileSlots.get(i).getItem();
                // Each slot is saved as "key,index", with "_" for an empty slot, so positions
                // survive even when slots are empty.
                tsArr.put((t == null ? "_" : t.getKey()) + "," + i);
            }
            s.put(SaveKeys.TILE_SLOTS, tsArr);

            // Nothing is saved if any put throws, since the exception skips this call.
            new GameSaver().save(this, s);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The hint box goes right of the target on step 3, left of it on steps 6-8, and centred below
     * it otherwise. It is then clamped inside the screen.
     */
    void showTutorialStep(int step, boolean isLast) {


        if (isLast) {
            findViewById(R.id.tutorial).setVisibility(View.GONE);

        } else {
            findViewById(R.id.tutorial).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.frm_tutorial).setVisibility(View.VISIBLE);

        TextView tutorialText = findViewById(R.id.tv_tutorial);
        View v = findViewById(highlightIds[step]);

        int[] pos = new int[]{0, 0};
        v.getLocationInWindow(pos);
        int x = pos[0], y;
        LinearLayout frameLayout = findViewById(R.id.frm_t_details);
        if (step == 3) {
            x = (int) (pos[0] + v.getWidth() * 1.2);
            y = pos[1] - (v.getHeight() / 2);
        } else if (step == 6 || step == 7 || step == 8) {
            x = (int) (pos[0] - v.getWidth() / 1.5 - frameLayout.getWidth());
            y = pos[1] - (v.getHeight() / 2);
        } else {
            x += v.getWidth() / 2 - frameLayout.getWidth() / 2;
            y = (int) (pos[1] + v.getHeight() / 1.8 + frameLayout.getHeight() / 2);
        }
        if (x < 0)
            x = 0;
        else if (x + frameLayout.getWidth() > ScreenSize.screenWidth)
            x = ScreenSize.screenWidth - frameLayout.getWidth();

        if (y < 0)
            y = 0;
        else if (y + frameLayout.getHeight() > ScreenSize.screenHeight)
            y = ScreenSize.screenHeight - frameLayout.getHeight();


        frameLayout.setX(x);
        frameLayout.setY(y);

        // The final step dims the whole screen with no cut-out circle.
        if (step == highlightIds.length - 1) {
            ((ImageView) findViewById(R.id.tutorial)).setImageResource(0);
            ((ImageView) findViewById(R.id.tutorial)).setBackgroundColor(Color.parseColor("#CC000000"));
        } else {
            // The circle is centred on the target, sized from its larger dimension. A null mask
            // keeps the previous image.
            Bitmap bm = createCircleMask(pos[0] + v.getWidth() / 2, pos[1] + v.getHeight() / 2,
                    v.getWidth() >= v.getHeight() ? v.getWidth() : v.getHeight());
            if (bm != null) {
                ((ImageView) findViewById(R.id.tutorial)).setImageBitmap(bm);
            }
        }

        typeText(tutorialText, tutorialTexts[step]);
    }

	void startRound() {
		hideChatBubbles();

		chatBubbleController.reset();

		extraTilesAllowed = true;
		isPaused = false;
		hasDiscarded = false;

		createTiles();
		revealIndicatorTile();
		distributeTiles();
		rearrangeTilesAtStart();
		checkLeagueMissions();

		if (handler != null) {

			// This runs 1500 ms after the deal and reads trumpTile, so trumpTile must be set by
			// then.
			handler.runDelayed(new Runnable() {

				@Override
				public void run() {
					boolean proceedWithNormalFlow = true;
					String indicatorSuit = trumpTile.getKey();

					// In game mode 1, the first player found holding a tile with the indicator's
					// key ends the round at once. The inner break and the check below leave both
					// loops, so only that player is scored.
					if (GamePreferences.getGameMode() == 1) {
						for (int i = 0; i < players.size(); i++) {
							List<Tile> playerTiles = players.get(i).getItems();
							for (int j = 0; j < playerTiles.size(); j++) {
								if (playerTiles.get(j).getKey().equals(indicatorSuit)) {

									// A player holds a copy of the indicator tile
									proceedWithNormalFlow = false;

									Integer[] dealCredits = decrementPenalties(i, false, false);

									gameState = TurnState.PLAYING;
									persistAndSync();

									dismissDialogs();
									showScoreCard(i, false, false, dealCredits, null);
									break;
								}
							}
							if (!proceedWithNormalFlow) break;
						}
					}

					if (proceedWithNormalFlow) {
						// Offer a rewarded video when one is available
						if (!GamePreferences.isAdFree() && GamePreferences.getGameMode() != 1
								&& (IronSource.isRewardedVideoAvailable() || RewardAdManager.getInstance().isRewardedLoaded())
								&& !chatMuted && GamePreferences.isRewardOfferEnabled()) {
							if (!GamePreferences.shouldOfferReward(Playing.this)) {
								sendMessage(currentSeat2);
								gameState = TurnState.PLAYING;
								persistAndSync();
							} else {
								gameState = TurnState.WAITING;
								persistAndSync();
								startGame();
							}
						} else {
							sendMessage(currentSeat2);
							gameState = TurnState.PLAYING;
							persistAndSync();
						}
					}
				}
			}, 1500);
		}
	}

	public void setImmersiveMode() {
		// IMMERSIVE_STICKY needs API 19, so older devices keep the default system bars.
		if (Build.VERSION.SDK_INT >= 19) {
			final View decorView = getWindow().getDecorView();
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(flags);

			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int i) {
					// When the system bars reappear and clear the fullscreen bit, the same flags
					// are applied again to hide them.
					if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(flags);

						// The display cutout mode field exists only from API 28.
						if (Build.VERSION.SDK_INT >= 28) {
							Playing.this.getWindow().getAttributes().layoutInDisplayCutoutMode =
									WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
						}
					}
				}
			});
		}

		if (Build.VERSION.SDK_INT >= 28) {
			getWindow().getAttributes().layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
		}
	}


	void restartGame(boolean redistributeTrump) {
		actionPending = false;
		canDiscard = false;
		// Seats rotate backwards with wrap-around: seat 0 moves to 3, and seat 2 moves to 1.
		currentSeat2 = currentSeat2 == 0 ? 3 : currentSeat2 - 1;

		/******** Track metrics **********/
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(AnalyticsEvent.Details.name(), "  Start new Game  " + (redistributeTrump ? "  ->  with ReDistribute " : ""));
			jsonObject.put(AnalyticsEvent.DeckTile.name(), deckTiles.toString());
			String get4Rect = "UpperLeft:-  " + upperLeftTiles.toString() +
					"    ,   UpperRight:-  " + upperRightTiles.toString() +
					"    ,    LowerLeft:-  " + lowerLeftTiles.toString() +
					"    ,   LowerRight:-  " + lowerRightTiles.toString();
			jsonObject.put(AnalyticsEvent.FourRect.name(), get4Rect);
			StringBuilder UserTile = new StringBuilder();
			for (int i = 0; i < players.size(); i++) {
				UserTile.append(i).append("   ->   ").append(players.get(i).getItems().toString()).append("   ,   ");
			}
			jsonObject.put(AnalyticsEvent.UserTile.name(), UserTile.toString());

		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		Analytics.getInstance().logEvent(AnalyticsEvent.StartNewGame.name(), jsonObject.toString());
		/******** Track metrics **********/
		/*-------  Reset Users Tiles -----*/
		for (int i = 0; i < players.size(); i++) {
			players.get(i).setVisible(false);
			players.get(i).getItemLists().clear();

			List<Tile> tiles = players.get(i).getItems();
			for (int j = 0; j < tiles.size(); j++) {
				tiles.get(j).setOnTouchListener(null);
			}
			final List<Tile> mine = tiles;
			deckTiles.addAll(mine);
			mine.clear();
		}
		for (int i = 0; i < tileSlots.size(); i++) {
			tileSlots.get(i).setItem(null);
		}
		// The indicator tile and the four side discard piles also go back into the deck before
		// those piles are cleared.
		deckTiles.add(trumpTile);
		deckTiles.addAll(upperLeftTiles);
		deckTiles.addAll(upperRightTiles);
		deckTiles.addAll(lowerLeftTiles);
		deckTiles.addAll(lowerRightTiles);
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put(AnalyticsEvent.TrumpTile.name(), String.valueOf(trumpTile));
			jsonObject1.put(AnalyticsEvent.LuckTile.name(), String.valueOf(luckTile));
			jsonObject1.put(AnalyticsEvent.DeckTileNew.name(), deckTiles.toString());

		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		Analytics.getInstance().logEvent(AnalyticsEvent.StartNewGame1.name(), jsonObject1.toString());
		/* ----+++ Hide Deck Tiles +++----- */
		for (int i = 0; i < deckTiles.size(); i++) {
			deckTiles.get(i).setVisibility(View.GONE);
		}
		upperLeftTiles.clear();
		upperRightTiles.clear();
		lowerLeftTiles.clear();
		lowerRightTiles.clear();
		blindDeckFrame.setVisibility(View.GONE);

		selectSeatPanel(-1);
		deckCountText.setText("49");
		deckCountText.setBackgroundResource(R.drawable.tile_stock);
		deckCountText.setTag(R.drawable.tile_stock);

		GamePreferences.setPairsMode(false);
		/* !!!!---------------------- making pair button default on every new game start -----------------------------!!!! */
		((ImageView) findViewById(R.id.iv_pair)).setImageResource(R.drawable.click_pl_pairs_deac);

		findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
		findViewById(R.id.iv_lowerLeft_tile).setTag(R.drawable.pl_tile_bkg);

		findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
		findViewById(R.id.iv_lowerRight_tile).setTag(R.drawable.pl_tile_bkg);

		adManager.prepare();

		// The key of the tile one above the indicator, wrapping 13 to 1. For example, an indicator
		// with rank 13 gives suit-1, and rank 7 gives suit-8.
		expectedNextKey = trumpTile.getSuit() + "-" + (trumpTile.getRank() == 13 ? 1 : trumpTile
				.getRank() + 1);

		// The tile after the indicator becomes a joker, the fake jokers take its value
		for (int i = 0; i < deckTiles.size(); i++) {
			Tile t = deckTiles.get(i);
			if (t.getSuit().equals(trumpTile.getSuit())) {
				if (t.getRank() == trumpTile.getRank() + 1 || (trumpTile.getRank() == 13 && t.getRank() == 1)) {

					t.setSuit("jr");
					t.setRank(20);
				}

			} else if (t.getKey().equals("jr-20")) {
				t.setSuit(trumpTile.getSuit());
				t.setRank(trumpTile.getRank() == 13 ? 1 : trumpTile.getRank() + 1);
			}

		}

		forceGarbageCollect();
		// With no handler, nothing after this point runs and no new round starts.
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				public void run() {

					// On redistribution the indicator is dropped and set to null, so whatever runs
					// next must assign a new trumpTile before reading it.
					if (redistributeTrump) {
						trumpTile.reset();
						trumpTile.setVisibility(View.GONE);
						trumpTile = null;

						GamePreferences.setRedistributed(true);

						if (GamePreferences.getGameMode() == 1) {
							// If any player's deal value has reached zero or below, every player's
							// value is reset to the initial amount. Here startRound runs before
							// the reset, while its delayed part runs afterwards.
							if (Collections.min(Arrays.asList(dealValues)) <= 0) {
								startRound();
								for (int i = 0; i < players.size(); i++) {
									dealValues[i] = ScreenSize.initialDealValue;
									getPointsView(i).setText(String.valueOf(ScreenSize.initialDealValue));
								}
							} else {
								startRound();
							}
						} else {
							startRound();
						}

					} else {
						if (GamePreferences.getGameMode() == 1) {
							if (Collections.min(Arrays.asList(dealValues)) <= 0) {
								checkBootValue();
								for (int i = 0; i < players.size(); i++) {
									dealValues[i] = ScreenSize.initialDealValue;
									getPointsView(i).setText(String.valueOf(ScreenSize.initialDealValue));
								}
							} else {
								startRound();
							}
						} else {
							checkBootValue();
						}
					}
				}
			}, 1500);

		}
	}

	void positionChatBubbles() {
		// This is a single-slot holder shared by the four runnables, and each one overwrites it.
		final FrameLayout.LayoutParams[] parami = new FrameLayout.LayoutParams[1];
		// Each block is posted so it runs after layout. Before layout, getLocationInWindow would
		// report 0,0.
		findViewById(R.id.frm_left_user).post(new Runnable() {
			@Override
			public void run() {
				int[] locationInWindow1 = {0, 0};
				findViewById(R.id.frm_left_user).getLocationInWindow(locationInWindow1);
				parami[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_left).getLayoutParams();
				parami[0].width = scaleWidth(140);
				parami[0].leftMargin = scaleWidth(5);
				// The bubble sits just above the seat. For example, with screenHeight 1080 and a
				// seat at y 500, the margin is 1080 - 510 = 570.
				parami[0].bottomMargin = (int) (ScreenSize.screenHeight - locationInWindow1[1] * 1.02);
			}
		});

		findViewById(R.id.frm_right_user).post(new Runnable() {
			@Override
			public void run() {
				int[] locationInWindow1 = {0, 0};
				findViewById(R.id.frm_right_user).getLocationInWindow(locationInWindow1);
				parami[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_right).getLayoutParams();
				parami[0].width = scaleWidth(140);
				parami[0].rightMargin = scaleWidth(5);
				parami[0].bottomMargin = (int) (ScreenSize.screenHeight - locationInWindow1[1] * 1.02);
			}
		});

		findViewById(R.id.frm_bottom_user).post(new Runnable() {
			@Override
			public void run() {
				int[] locationInWindow1 = {0, 0};
				findViewById(R.id.frm_bottom_user).getLocationInWindow(locationInWindow1);
				parami[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_bottom).getLayoutParams();
				parami[0].width = scaleWidth(140);
				parami[0].leftMargin = ScreenSize.screenWidth - locationInWindow1[0];
				// For example, with screenHeight 1080, the seat at y 900 and a height of 100, the
				// margin is 1080 - 900 - 90 = 90.
				parami[0].bottomMargin = (int) (ScreenSize.screenHeight - locationInWindow1[1] - findViewById(R.id.frm_bottom_user).getHeight() * 0.9);
			}
		});

		findViewById(R.id.frm_top_user).post(new Runnable() {
			@Override
			public void run() {
				int[] locationInWindow1 = {0, 0};
				findViewById(R.id.frm_top_user).getLocationInWindow(locationInWindow1);
				parami[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_top).getLayoutParams();
				parami[0].width = scaleWidth(140);
				parami[0].leftMargin = ScreenSize.screenWidth - locationInWindow1[0];
				// The top bubble is placed 10% below the seat's y position, so y 200 gives a
				// margin of 220.
				parami[0].topMargin = (int) (locationInWindow1[1] * 1.1);
			}
		});
	}


    // =========================================================================
    // Members
    // =========================================================================
    private float rackDragOffsetY = 0.0F;


    // ============================
    // CHAT
    // ============================

    /**
     * Sizes the chat panel from base values run through scaleDimension or scaleWidth, so
     * proportions hold on every screen. It then wires the bot chat, the emoji grid, the template
     * list and the chat buttons.
     */
    void layoutChatPanel() {

        int emojiSize = scaleDimension(30);

        findViewById(R.id.frm_chat).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_chat).getLayoutParams();
        // Keeps the chat button at 45:30. If scaleDimension(30) gives 60, the width is 90 and the
        // top margin is 140. Integer division truncates odd results.
        frameParams.width  = emojiSize * 45 / 30;
        frameParams.height = emojiSize;
        frameParams.topMargin = emojiSize * 70 / 30;
        findViewById(R.id.tv_chat).setVisibility(View.INVISIBLE);

        // LINEARLAYOUT PARAMS
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)
                findViewById(R.id.lin_main).getLayoutParams();
        linearParams.height = scaleDimension(317);
        // The panel keeps a 185:317 shape. A height of 634 gives a width of 370 and a padding of
        // 14 on each side.
        linearParams.width  = linearParams.height * 185 / 317;
        int padding = linearParams.height * 7 / 317;
        findViewById(R.id.lin_main).setPadding(padding, padding, padding, padding);


        FrameLayout.LayoutParams frameCParams = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_center).getLayoutParams();
        frameCParams.topMargin = scaleDimension(20);
        findViewById(R.id.frm_center).setPadding(0, scaleDimension(10), 0, 0);

        // RadioGroup Layout Params
        FrameLayout.LayoutParams radioParams = (FrameLayout.LayoutParams)
                findViewById(R.id.radioGroup).getLayoutParams();
        radioParams.height = scaleDimension(32);

        findViewById(R.id.mRecyclerView_Emoji).setPadding(scaleDimension(5), scaleDimension(5), scaleDimension(5), scaleDimension(5));
        findViewById(R.id.mRecyclerView_Templet).setPadding(scaleDimension(5), scaleDimension(5), scaleDimension(5), scaleDimension(5));


        TextView btn1 = (TextView) findViewById(R.id.rbutton1);
        btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(16));
        btn1.setTypeface(GamePreferences.gameFont);

        TextView btn2 = (TextView) findViewById(R.id.rbutton2);
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(16));
        btn2.setTypeface(GamePreferences.gameFont);

        FrameLayout.LayoutParams emojiParams = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_emoji_left).getLayoutParams();
        emojiParams.height = scaleDimension(45);
        // Emoji frames keep a 58:45 shape. A height of 90 gives a width of 116.
        emojiParams.width = emojiParams.height * 58 / 45;
        emojiParams.leftMargin = scaleWidth(100);
        emojiParams.bottomMargin = scaleDimension(60);


        findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);

        FrameLayout.LayoutParams emojiParams1 = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_emoji_right).getLayoutParams();
        emojiParams1.height = scaleDimension(45);
        emojiParams1.width = emojiParams1.height * 58 / 45;
        emojiParams1.rightMargin = scaleWidth(100);
        emojiParams1.bottomMargin = scaleDimension(60);

        findViewById(R.id.frm_emoji_left).setPadding(0, 0, scaleWidth(15), 0);


        FrameLayout.LayoutParams emojiParams2 = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_emoji_top).getLayoutParams();
        emojiParams2.height = scaleDimension(45);
        emojiParams2.width = emojiParams2.height * 58 / 45;
        emojiParams2.leftMargin = scaleWidth(60);
        emojiParams2.topMargin = scaleDimension(10);
        findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);


        FrameLayout.LayoutParams emojiParams3 = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_emoji_bottom).getLayoutParams();
        emojiParams3.height = scaleDimension(45);
        emojiParams3.width = emojiParams3.height * 58 / 45;
        emojiParams3.leftMargin = scaleWidth(60);
        emojiParams3.bottomMargin = scaleDimension(150);
        findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);

        int emp = scaleDimension(3);
        findViewById(R.id.emoji_left).setPadding(emp, emp, emp, emp);
        findViewById(R.id.emoji_right).setPadding(emp, emp, emp, emp);
        findViewById(R.id.emoji_top).setPadding(emp, emp, emp, emp);
        findViewById(R.id.emoji_bottom).setPadding(emp, emp, emp, emp);

        positionChatBubbles();
        TextView tv1 = (TextView) findViewById(R.id.tv_chat_left);
        tv1.setPadding(scaleWidth(8), scaleDimension(8), scaleWidth(8), scaleDimension(20));
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
        tv1.setTypeface(GamePreferences.gameFont);

        TextView tv2 = (TextView) findViewById(R.id.tv_chat_right);
        tv2.setPadding(scaleWidth(8), scaleDimension(8), scaleWidth(8), scaleDimension(20));
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
        tv2.setTypeface(GamePreferences.gameFont);

        TextView tv3 = (TextView) findViewById(R.id.tv_chat_bottom);
        tv3.setPadding(scaleWidth(20), scaleDimension(8), scaleWidth(8), scaleDimension(8));
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
        tv3.setTypeface(GamePreferences.gameFont);

        TextView tv4 = (TextView) findViewById(R.id.tv_chat_top);
        tv4.setPadding(scaleWidth(20), scaleDimension(8), scaleWidth(8), scaleDimension(8));
        tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(13));
        tv4.setTypeface(GamePreferences.gameFont);

        // Bot chat messages and emojis are shown unless chat is muted.
        chatBubbleController = new AutoBotChat(this, new AutoBotChat.ChatListener() {
            @Override
            public void onBotMessage(int s, String msg) {
                if (chatMuted)
                    return;
                showChatBubble(s, msg);
            }

            @Override
            public void onBotEmoji(int s, String icon) {
                if (chatMuted)
                    return;
                showEmoji(s, icon);
            }
        });



        // Collect emoji_1, emoji_2, ... for as long as such drawables exist.
        emojiNames = new ArrayList<String>();
        // getIdentifier returns 0 for a missing drawable, so collection stops at the first gap.
        // With emoji_1 to emoji_12 present and emoji_13 absent, the list holds 12 names, and
        // emoji_14 would be ignored even if it existed. List index i maps to "emoji_" + (i + 1).
        while (getResources().getIdentifier("emoji_" + (emojiNames.size() + 1), "drawable", getPackageName()) != 0) {
            emojiNames.add("emoji_" + (emojiNames.size() + 1));
        }


        emojiList = (RecyclerView) findViewById(R.id.mRecyclerView_Emoji);
        emojiList.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));

        emojiList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = scaleDimension(4);
                outRect.bottom = scaleDimension(4);
            }
        });

        // Set EmojiAdapter as the adapter for RecyclerView.
        emojiList.setAdapter(new EmojiAdapter(emojiNames));


        // Templates are shown one per row. The eighth entry is dropped outside game mode 1, so the
        // string array needs at least eight entries or the removal throws.
        bottomCardsList = (RecyclerView) findViewById(R.id.mRecyclerView_Templet);
        bottomCardsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        bottomCardsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = scaleDimension(5);
                outRect.bottom = scaleDimension(5);
            }
        });


        // Create list of available templetsList
        ArrayList<String> templetsList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.UserTempletsStrings)));

        // The eighth template is only offered in game mode 1.
        if (GamePreferences.getGameMode() != 1)
            templetsList.remove(7);

        // Set TempletAdapter as the adapter for RecyclerView.
        bottomCardsList.setAdapter(new TempletAdapter(templetsList));


        findViewById(R.id.frm_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                // lastClickTime is shared by every chat click handler, so a click on any of them
                // blocks the others for the next 500 or 800 ms. While chat is muted, the panel
                // does not open at all.
                if (currentTime - lastClickTime > 500 && !chatMuted) {
                    // Registering the last click time
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);

                    // Clicking the first radio button fires the radio listener below, so the panel
                    // always opens on the emoji grid.
                    findViewById(R.id.rbutton1).performClick();
                    showChat(0);
                    hideNativeAd();
                }

            }
        });

        findViewById(R.id.btn_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                // Same 500 ms window as the chat button. Any click inside it is ignored without
                // sound.
                if (currentTime - lastClickTime <= 500) {
                    return;
                }

                // Registering the last click time
                lastClickTime = SystemClock.elapsedRealtime();


                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                showChat(8);
                refreshNativeAd();

            }
        });

        //----------------------------------------------
        // Set up a listener for radio button changes
        //----------------------------------------------
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbutton1) {
                    // Tabs switch only after the adapters are set. A change that comes before that
                    // leaves both lists as they were.
                    if (emojiList != null && emojiList.getAdapter() != null) {
                        emojiList.scrollToPosition(0);
                        emojiList.setVisibility(View.VISIBLE);
                        bottomCardsList.setVisibility(View.GONE);
                    }
                } else if (checkedId == R.id.rbutton2) {
                    if (bottomCardsList != null && bottomCardsList.getAdapter() != null) {
                        bottomCardsList.scrollToPosition(0);
                        bottomCardsList.setVisibility(View.VISIBLE);
                        emojiList.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {

        ArrayList<String> items;
        FrameLayout.LayoutParams itemParams;

        public EmojiAdapter(ArrayList<String> dataItem) {
            items = dataItem;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(EmojiHolder viewHolder, final int position) {

            itemParams = (FrameLayout.LayoutParams)
                    viewHolder.itemView.findViewById(R.id.frm_main).getLayoutParams();
            itemParams.height = scaleDimension(45);
            itemParams.width = itemParams.height;

            viewHolder.thumb.setPadding(scaleDimension(5), scaleDimension(5), scaleDimension(5), scaleDimension(5));
            // Each name was collected only while its drawable existed, so the lookup here finds a
            // real resource.
            viewHolder.thumb.setImageResource(getResources().getIdentifier(items.get(position), "drawable", getPackageName()));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = SystemClock.elapsedRealtime();
                    // Emoji and template clicks use a longer 800 ms window. They still update the
                    // same lastClickTime as the buttons.
                    if (currentTime - lastClickTime <= 800) {
                        return;
                    }
                    // Registering the last click time
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                    getPlaying().showEmoji(0, items.get(position));
                    showChat(8);
                    // The bot reacts using the grid position, which is the index into emojiNames.
                    chatBubbleController.reactWithEmoji(position);

                }
            });
        }


        @Override
        public EmojiHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View b = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_animated_chat, viewGroup, false);
            EmojiHolder holder = new EmojiHolder(b);

            return holder;
        }

        final Playing getPlaying() {
            return Playing.this;
        }


        public class EmojiHolder extends RecyclerView.ViewHolder {

            FrameLayout frame;
            ImageView thumb;

            public EmojiHolder(View itemView) {
                super(itemView);
                frame = itemView.findViewById(R.id.frm_main);
                thumb = itemView.findViewById(R.id.iv_emojiThumb);
            }
        }

    }


    class TempletAdapter extends RecyclerView.Adapter<TempletAdapter.TempletHolder> {

        ArrayList<String> items;
        LinearLayout.LayoutParams itemParams;

        public TempletAdapter(ArrayList<String> dataItem) {
            items = dataItem;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(TempletHolder viewHolder, final int position) {
            itemParams = (LinearLayout.LayoutParams)
                    viewHolder.text.getLayoutParams();
            // Width and maximum width both use 160 scaled units, so long templates wrap instead of
            // widening the row.
            itemParams.width = scaleDimension(160);
            viewHolder.text.setMaxWidth(scaleDimension(160));
            viewHolder.text.setPadding(scaleDimension(5), scaleDimension(5), scaleDimension(5), scaleDimension(5));

            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(12));
            viewHolder.text.setTypeface(GamePreferences.gameFont);

            viewHolder.text.setText(items.get(position));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastClickTime <= 800) {
                        return;
                    }
                    // Registering the last click time
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
                    getPlaying().showChatBubble(0, items.get(position));
                    showChat(8);
                    // The position is the index in the trimmed list. Outside game mode 1, every
                    // template after the seventh sits one place lower than in the string array.
                    chatBubbleController.sendReplayMessage(position);

                }
            });
        }


        @Override
        public TempletHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View b = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_templets, viewGroup, false);
            TempletHolder holder = new TempletHolder(b);

            return holder;
        }

        final Playing getPlaying() {
            return Playing.this;
        }


        public class TempletHolder extends RecyclerView.ViewHolder {

            TextView text;

            public TempletHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.tv_chat_templet);
            }
        }

    }


    /**
     * Deals a round. The optional pre-deal runs first. Each seat's tiles then start at that seat's
     * on-screen point and the seat draws from the front of deckTiles until it holds its count. The
     * undealt deck is placed at the deck counter. The deck, hands and special tiles are logged
     * before and after.
     */
    void distributeTiles() {

        {
            //region::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
            JSONObject tile = new JSONObject();
            // This snapshot records the deck before any tile is dealt. The later key records what
            // is left.
            try {
                tile.put(AnalyticsEvent.DeckTile.name(),
                        "Sizeof(" + deckTiles.size() + ")" + "  --->  " + deckTiles);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //endregion:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::

            if (GamePreferences.getGameMode() == 2) {
                // Mode 2 pre-deals to every seat. Modes 0 and 1 pre-deal to the first seat only
                // while their counters are at most 5. Any other case goes straight to the top-up
                // below.
                dealToAllSeats();
            } else if (GamePreferences.getGameMode() == 0 && GamePreferences.getModeZeroCount() <= 5) {
                dealToFirstSeat();
            } else if (GamePreferences.getGameMode() == 1 && GamePreferences.getModeOneCount() <= 5) {
                dealToFirstSeat();
            }

            int numOfPlayer;
            numOfPlayer = players.size();

            for (int i = 0; i < numOfPlayer; i++) {
                int pos[] = new int[2];
                // Seat 0 starts from the top-left of the first column slot. The other seats start
                // from their icon's position in the window.
                if (i == 0) {
                    pos[0] = columnSlots.get(i).getBounds().left;
                    pos[1] = columnSlots.get(i).getBounds().top;

                } else {
                    players.get(i).getIconView().getLocationInWindow(pos);
                }

                ArrayList<Tile> userTiles = players.get(i).getItems();
                // Tiles the seat already holds are moved to the same start point as the new ones.
                for (int j = 0; j < userTiles.size(); j++) {
                    userTiles.get(j).setX(pos[0]);
                    userTiles.get(j).setY(pos[1]);
                }
                // The seat that starts gets 15 tiles, every other seat 14.
                if (currentSeat2 == i) {
                    // Tiles already held count toward the total. A starting seat holding 3 draws
                    // 12, and any other seat holding 3 draws 11. If deckTiles runs out first,
                    // get(0) throws IndexOutOfBoundsException.
                    for (; userTiles.size() < 15; ) {
                        Tile tile1 = deckTiles.get(0);
                        userTiles.add(tile1);
                        deckTiles.remove(0);

                        //set X and Y coordinates
                        tile1.setX(pos[0]);
                        tile1.setY(pos[1]);
                    }
                } else {
                    for (; userTiles.size() < 14; ) {
                        Tile tile1 = deckTiles.get(0);
                        userTiles.add(tile1);
                        deckTiles.remove(0);

                        //set X and Y coordinates
                        tile1.setX(pos[0]);
                        tile1.setY(pos[1]);
                    }
                }


            }

            // Only seat 0 may discard before drawing, and only when it is the starting seat.
            canDiscard = (currentSeat2 == 0);

            int pos[] = new int[2];
            deckCountText.getLocationInWindow(pos);
            // Every undealt tile sits at the deck counter's window position.
            for (int i = 0; i < deckTiles.size(); i++) {
                deckTiles.get(i).setX(pos[0]);
                deckTiles.get(i).setY(pos[1]);
            }


            {
                //region::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                try {
                    // Logged into the same object as the first snapshot, so one event carries both
                    // deck states, all hands, the trump and luck tiles and the four corner groups.
                    tile.put(AnalyticsEvent.DeckTileNew.name(),
                            "Sizeof(" + deckTiles.size() + ")" + "  --->  " + deckTiles);

                    StringBuilder userTile = new StringBuilder();
                    for (int i = 0; i < numOfPlayer; i++) {
                        userTile.append(i).append("   --->   ").append(players.get(i).getItems().toString()).append("     ,\n     ");
                    }
                    tile.put(AnalyticsEvent.UserTile.name(), userTile.toString());
                    tile.put(AnalyticsEvent.TrumpTile.name(), String.valueOf(trumpTile));
                    tile.put(AnalyticsEvent.LuckTile.name(), String.valueOf(luckTile));

                    String fourRect = "UpperLeft:-  " +
                            upperLeftTiles + "     ,\n     " +
                            "UpperRight:-  " +
                            upperRightTiles + "     ,\n     " +
                            "LowerLeft:-  " +
                            lowerLeftTiles + "     ,\n     " +
                            "LowerRight:-  " +
                            lowerRightTiles + "     ,\n     ";
                    tile.put(AnalyticsEvent.FourRect.name(), fourRect);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //endregion::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
            }


            // A failed put is only printed. The event is still sent with whatever keys were added
            // before the failure.
            Analytics.getInstance().logEvent(AnalyticsEvent.DistributeTiles.name(), tile.toString());
        }

    }

    /**
     * Public with a single View parameter, the form an XML android:onClick handler needs. Removing
     * or renaming it breaks any layout that names it.
     */
    public void DoNothing(View v) {
    }

}
