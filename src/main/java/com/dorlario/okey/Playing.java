package com.dorlario.okey;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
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

import common.DelayedHandler;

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

/**
 * Game screen activity. Three touch listeners drive the drags from the rack, the closed deck and
 * the lower-left stack. actionPending lets only one drag run at a time, and every path that ends a
 * drag clears it before returning.
 */
public class Playing extends Activity implements View.OnClickListener  {


    private TurnIndicator leftMeldPanel, rightMeldPanel;

    private TurnIndicator board;

    AlertPopup adLoader;
    LevelUpDialog levelUpDialog;
    Animation animation;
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
    TextView deckCountText;
    FrameLayout blindDeckFrame;
    DelayedHandler delayedHandler;


    ArrayList<BoundsItem> columnSlots;

    ArrayList<BoundsItem> discardPile;
    ArrayList<BoundsItem> tileSlots;
    ArrayList<Tile> deckTiles; // Main Desk Tiles
    private ArrayList<Tile> upperLeftTiles;
    ArrayList<Tile> lowerLeftTiles;
    private ArrayList<Tile> upperRightTiles;

    private ArrayList<Tile> lowerRightTiles; // User Thrown Tiles

    private SparseArray<BalanceView> players;
    private MeldSolver meldChecker;

    private TwoPairsDialog rewardHelper;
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

public int currentSeat2 = 0;

public int activeSeat;

public int gameState = 0;

public boolean busy = false;

public boolean canDiscard = false;

public boolean actionPending = false;

private boolean isPaused = false;
private boolean hasDiscarded = false;

public String lastMessage = null;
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
    private com.google.android.play.core.review.b_2 reviewManager;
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
                                    	rewardHelper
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
    final Handler handler = new Handler();

    private final  int[] highlightIds = {
            R.id.lin_coin, R.id.lin_pot, R.id.lin_chest, R.id.iv_pair, R.id.tv_close_tile, R.id.tv_close_tile, R.id.tv_close_tile,
            R.id.iv_sort, R.id.iv_lowerRight_tile, R.id.tv_close_tile
    };
int tutorialStep = 0;

}
