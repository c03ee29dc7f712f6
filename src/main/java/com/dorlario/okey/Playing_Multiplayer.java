package com.dorlario.okey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import app.popup.TwoPairsDialog;
import java.util.ArrayList;

import app.chat.kind.CircularIndex;

import tg777.casino.R;
import utility.BalanceView;
import utility.BoundsItem;
import utility.GamePreferences;
import utility.SoundManager;
import utility.Tile;
import wifiMultiPlayer.MultiPlayerData.Models.MultiPlayerModel;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import solvanix.NativeAdCallback;
import java.util.Arrays;
import java.util.Collections;
import app.chat.ChatDialog;
import app.chat.ChatMessage;
import net.evtavia.GameMessenger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import state.GameState;
import utility.ScreenSize;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import me.grantland.widget.AutofitTextView;
import wifiMultiPlayer.MultiPlayerData.Models.ProgressPieView;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Vibrator;
import android.util.Base64;
import com.bumptech.glide.Glide;
import state.TurnState;
import utility.FormatUtils;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.nativead.NativeAdView;
import java.util.Random;
import wifiMultiPlayer.MultiPlayerData.Models.PeerInfo;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;
import effects.CardGroup;
import utility.ConfettiBurst;
import utility.ItemList;
import utility.MeldSolver;
import handler.DelayedHandler;
import league.LeagueManager;
import league.LeaguePrefs;
import notification.ToastNotifier;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.app.NotificationCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import popup.AlertPopup;
import utility.ScreenUtils;
import android.widget.CheckBox;
import java.io.ByteArrayOutputStream;
import android.annotation.SuppressLint;
import app.net.ClientConnection;
import java.util.List;
import android.os.Bundle;
import app.popup.LevelUpDialog;
import game.GamePhase;
import league.LeagueConfig;

/**
 * Multiplayer game screen. It handles menu taps and three drag sources: rack tiles, the top deck
 * tile and the top discard. inputLocked allows only one drag at a time.
 *
 * Game screen for the multiplayer table. Screen position 0 is the bottom seat, and both seat 0 and
 * bot seats are acted on locally.
 *
 * Multiplayer table screen. layoutViews sizes every seat, tile and header view from scaleHeight
 * and scaleWidth so that the proportions below hold on any screen.
 *
 * Multiplayer table screen: it deals and moves tiles between the deck, the side piles and the
 * seats, and runs the round and close countdowns.
 *
 * Multiplayer table screen. It receives model events, handles clicks, and keeps the per-seat
 * hands, discard piles and scores for up to four seats.
 *
 * Seat 0 is always the local player. Seats 1 to 3 are the right, top and left opponents, judging
 * by which coin icon each seat shows.
 */
public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {

	//region Class Properties
	public static Playing_Multiplayer instance;

	// ==================== Static / instance references ====================
	private static String logTag = "MyWindows_tag";

	// ---------- Deck and discard piles ----------
	private ArrayList<Tile> deck;

	private ArrayList<Tile> bottomTiles;
	final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Menu buttons ignore taps within 500 ms of the previous one.
			if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();
			if (v.getId() != R.id.lin_menu) {
				if (v.getId() == R.id.iv_close_menu) {
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
					hideMenu();
				} else if (v.getId() == R.id.iv_leave) {
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
					showLeaveDialog();
				} else if (v.getId() == R.id.iv_help) {
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
					Playing_Multiplayer.this.startActivity(new Intent(Playing_Multiplayer.this, Help.class));
					Playing_Multiplayer.this.overridePendingTransition(R.anim.outfromleft, 0);
				} else if (v.getId() == R.id.iv_speed) {
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
					hideMenu();
					Playing_Multiplayer.this.startActivity(new Intent(Playing_Multiplayer.this, SuperMarket.class).putExtra("IsCoinsStore", true));
					Playing_Multiplayer.this.overridePendingTransition(R.anim.outfromleft, 0);
				} else if (v.getId() == R.id.iv_sound) {
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
					GamePreferences.setVibration(!GamePreferences.isVoiceChatOn());
				} else if (v.getId() == R.id.iv_vibration) {
					SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
					GamePreferences.setAutoPlay(!GamePreferences.isAutoPlay());
				}
			}
		}
	};

	// ==================== Player hands ====================
	private SparseArray<BalanceView> playerHands;

	ArrayList<BoundsItem> leftSlots;

	// ==================== Dialogs ====================
	private TwoPairsDialog boardHelper;

	ImageView[] emojiViews ;

	int[] tileIndexes;

	// ---------- Layout ----------
	ArrayList<BoundsItem> slots;
	Dialog dialog;
	// Code of the tile that acts as joker this round ("suit-rank")
	String indicatorCode;
	int[] discardPosBottom;
	private ArrayList<Tile> discardPile;
	int[] bottomTilePos;

	private long lastClickTime;

	// Main gameplay tiles
	Tile selectedTile, lastTile;

	Rect boardRect;
	Rect lowerStandRect;
	Rect bottomThrownTileRect;
	Rect bounds;

	BoundsItem activeSeat;
	// Sizing
	public int tileWidth, tileHeight;

	// ==================== Animation ====================
	Animation animation;

	/**
	 * Holds the single chest countdown, replaced on each start.
	 */
	private CountDownTimer turnTimer;

	// ==================== Table widgets ====================
	TextView bottomNameView;

	long chestTimeLeft = 0;
	long pot = 0;

	TextView closeTileView;

	// Per-instance multiplayer control variables
	public int currentSeat = 0;

	/**
	 * Dealer seat, 0 to 3. It receives 15 tiles and is passed to postPlayerIndex when the round
	 * starts.
	 */
	public int closeAction = 0;
	// --- State ---
	public int gameState = -1;
	int pendingCount = 0, betIndex = 0;
	/**
	 * Read by layoutViews to pick the table height and tile offsets. Set it before layoutViews
	 * runs, because changing it later does not move any view.
	 */
	public boolean canDiscard = false;
	/** Is it this player's (bottom/seat 0) turn? */
	public boolean isMyTurn = false;
	/** While true a drag is in progress and new gestures are ignored. */
	public boolean inputLocked = false;
	public boolean hasDrawn = false;
	public boolean discardLocked = false;
	public boolean finishing = false;
	private boolean isLoaded = false;
	private boolean isPaused = false;
	Integer[] delaySeconds = new Integer[]{120, 240, 480, 900};

	Tile selectedTile2 = null;

	final int minPhase = 0;

	final int layoutMode = 1;
	final int finalPhase = 2;

	final int minTiles = 3;

	private int greenTileBg=R.drawable.pl_tile_bkg_ac_green, backResId=R.drawable.pl_finish_glow_green;

	// Drag state
	private float cardScale = 0;
	private float dragOffsetY = 0;
	private float drawDragOffsetX = 0;
	private float drawDragOffsetY = 0;
	private float cardSpacing = 0;
	private float handDragOffsetY = 0;

	int actionCount=0;

	/** Text of the notification shown last. */
	public String pendingMessage = null;

	private boolean isDrawTouch = false;
	private boolean isPileTouch = false;
	private boolean isDiscardTouch = false;

	boolean isReady = false;

	private NativeAd nativeAd;
	boolean isAdLoading=false;

	final View.OnTouchListener tileTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int actionMasked = event.getActionMasked();
			computeScreenOffset();
			switch (actionMasked) {
				case MotionEvent.ACTION_DOWN:
					for (int d = 0; d < playerHands.get(0).getItems().size(); d++) {
						playerHands.get(0).getItems().get(d).clearColorFilter();
						playerHands.get(0).getItems().get(d).setParentArray(Tile.DEFAULT_PARENT);
					}

					// Tile filters and parents are reset on every down event, even when the
					// gesture is then refused.
					if (inputLocked) {
						return false;
					}
					// A 200 ms guard against a second gesture straight after the last one. It
					// shares lastClickTime with the 500 ms menu guard, so either one delays the
					// other.
					if (SystemClock.elapsedRealtime() - lastClickTime < 200){
						return false;
					}

					isDrawTouch = true;
					lastClickTime = SystemClock.elapsedRealtime();

					inputLocked = true;

					selectedTile = (Tile) v;

					selectedTile.bringToFront();
					((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();
					// The dragged tile is taken out of its slot so the slot reads as empty during
					// the drag. activeSeat remembers that slot, so cancel, a rejected drop or a
					// miss can put the tile back.
					for (int j = 0; j < slots.size(); j++) {
						Tile item = slots.get(j).getItem();
						if (item != null && item.equals(selectedTile)) {
							activeSeat = slots.get(j);
							activeSeat.setItem(null);
							break;
						}
					}

					// Grab offset that keeps the finger on the same spot of the tile while
					// dragging. For example, raw X 300 and tile X 260 give 40, so a move to 350
					// places the tile at 310.
					cardScale = event.getRawX() - selectedTile.getX();
					dragOffsetY = event.getRawY() - selectedTile.getY();
					if (isMyTurn) {
						if (checkAndSubmitMelds(false)) {
							setStockTile(true);
						}
					}

					break;

				case MotionEvent.ACTION_MOVE:
					selectedTile.setX(event.getRawX() - cardScale);
					selectedTile.setY(event.getRawY() - dragOffsetY);
					selectedTile.bringToFront();
					((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();
					break;

				case MotionEvent.ACTION_CANCEL:
					isDrawTouch = false;
					inputLocked = false;
					Log.d(logTag2, "TouchLog TileTouch " + selectedTile.getName());
					activeSeat.setItem(selectedTile);
					moveTileTo(selectedTile, activeSeat);
					break;
				case MotionEvent.ACTION_UP:
					isDrawTouch = false;
					// Drops are tested at the raw finger position shifted left by actionCount, not
					// at the tile centre as in the deck and discard listeners. On this player's
					// turn, a drop on the discard area throws the tile, passes the turn and
					// returns early.
					if (bottomThrownTileRect.contains(((int) event.getRawX() - actionCount), (int) event.getRawY())) {
						if (isMyTurn) {
							SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_1);
							// With the listener removed, the thrown tile can no longer be dragged
							// back into the rack.
							selectedTile.setOnTouchListener(null); // Final click discards it
							bottomTiles.add(selectedTile);
							inputLocked = false;
							setStockTile(false);

							findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
							findViewById(R.id.iv_lowerRight_tile).setTag(R.drawable.pl_tile_bkg);

							slideMovingTile(bottomTilePos, 100);

							playerHands.get(0).removeItem(selectedTile);
							isMyTurn = false;
							sendDiscardCard(CircularIndex.offset, false, selectedTile);
							notifyNextSeat(0);
							return true;
						}
					}
					// A drop on the finish area runs the meld check. On success, every rack tile
					// loses its touch listener, so no more moves are possible, and the dropped
					// tile is sent as the finishing discard.
					if (bounds.contains(((int) event.getRawX() - actionCount), (int) event.getRawY())) {
						if (isMyTurn) {
							if (checkAndSubmitMelds(true)) {
								inputLocked = false;
								setTouchEnabled(false);
								findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
								findViewById(R.id.iv_lowerRight_tile).setTag(R.drawable.pl_tile_bkg);
								for (int i = 0; i < playerHands.get(0).getItems().size(); i++) {
									playerHands.get(0).getItems().get(i).setOnTouchListener(null);
								}
								sendDiscardCard(CircularIndex.offset, true, selectedTile);
								animateLastThrownCard(0, selectedTile);
								return true;
							}
						}
					}
					// Reached only when the finish attempt above did not return. With 15 or more
					// tiles on seat 0, the invalid groups are shown and the player is told why.
					if (playerHands.get(0).getItems().size() >= 15) { if (currentSeat == 0 && bounds.contains(((int) event.getRawX() - actionCount), (int) event.getRawY())) { highlightInvalidGroups(); showNotification(getResources().getString(R.string._TextInvalidMeldInRack)); } }
					// Clears the stock-tile state that ACTION_DOWN may have set when the melds
					// were complete.
					setStockTile(false);

					boolean isInBoardArea = boardRect.contains((int) event.getRawX() - actionCount, (int) event.getRawY()),
							isInLowerArea = lowerStandRect.contains((int) event.getRawX() - actionCount, (int) event.getRawY());
					if (isInBoardArea || isInLowerArea) {
						for (int i = 0; i < slots.size(); i++) {
							BoundsItem bi = slots.get(i);
							if (bi.getBounds().contains((int) event.getRawX() - actionCount, (int) event.getRawY())) {
								if (bi.getItem() == null) {
									bi.setItem(selectedTile);
									moveTileTo(selectedTile, bi);
									inputLocked = false;
								} else {
									inputLocked = false;
									// 11 marks a drop on the board area and 22 one on the lower
									// stand. If the occupied slot cannot take the tile, it returns
									// to the slot it came from.
									if (!shiftTileInRow(bi, (isInBoardArea ? 11 : 22), selectedTile)) {
										activeSeat.setItem(selectedTile);
										moveTileTo(selectedTile, activeSeat);
									}
								}
								return true;
							}
						}
					}
					// A drop that hits no slot sends the tile back to where it was picked up.
					inputLocked = false;
					activeSeat.setItem(selectedTile);
					Log.d(logTag2, "TouchLog ACTION_UP " + selectedTile.getName());
					moveTileTo(selectedTile, activeSeat);
					break;

				default:
					return false;
			}
			return true;
		}
	};

	private final String logTag2="PlayMulti_____";

	final View.OnTouchListener deckTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (inputLocked) {
						return false;
					}
					isPileTouch = true;
					selectedTile = deck.get(0);
					lastTile = selectedTile;
					selectedTile.markSelected();
					selectedTile.setVisibility(View.VISIBLE);
					selectedTile.bringToFront();

					((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();
					inputLocked = true;
					drawDragOffsetX = event.getRawX() - selectedTile.getX();
					drawDragOffsetY = event.getRawY() - selectedTile.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					selectedTile.setX(event.getRawX() - drawDragOffsetX);
					selectedTile.setY(event.getRawY() - drawDragOffsetY);
					selectedTile.bringToFront();
					((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();

					break;


				case MotionEvent.ACTION_CANCEL:
					isPileTouch = false;
					inputLocked = false;
					animateTileToDiscard();
					break;
				case MotionEvent.ACTION_UP:
					isPileTouch = false;
					// The drop point is the tile centre. For example, a tile at X 100 and width 60
					// gives X 130.
					int tileCentreX = (int) selectedTile.getX() + tileWidth / 2, tileCentreY = (int) selectedTile.getY() + tileHeight / 2;
					boolean isInBoardArea = boardRect.contains(tileCentreX, tileCentreY),
							isInLowerArea = lowerStandRect.contains(tileCentreX, tileCentreY);
					if (isInBoardArea || isInLowerArea) {
						for (int i = 0; i < slots.size(); i++) {
							BoundsItem bi = slots.get(i);

							if (bi.getBounds().contains(tileCentreX, tileCentreY)) {
								if (bi.getItem() == null) {
									// Empty slot: place tile there
									bi.setItem(selectedTile);
									moveTileTo(selectedTile, bi);
								} else {
									if (!shiftTileInRow(bi, (isInBoardArea ? 11 : 22), selectedTile)) {
										inputLocked = false;
										animateTileToDiscard();
										return true;
									}
								}
								inputLocked = false;
								SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_1);
								selectedTile.setOnTouchListener(tileTouchListener);
								selectedTile.setAllImage(indicatorCode);
								selectedTile.setVisibility(View.VISIBLE);
								// The deck and its counter change only after the tile has landed
								// in a slot. A cancelled or missed draw leaves the deck untouched
								// and animates the tile back.
								deck.remove(0);
								closeTileView.setText(String.valueOf(deck.size()));
								playerHands.get(CircularIndex.previous(CircularIndex.offset)).addItem(selectedTile);
								// true marks a draw from the deck; the discard pile path sends
								// false.
								sendPickCard(CircularIndex.offset, true);
								setTouchEnabled(false);
								checkLeagueMissionsForClub();
								return true;

							}
						}
					}
					inputLocked = false;
					animateTileToDiscard();
					break;

				default:
					return false;
			}
			return true;
		}
	};


	final View.OnTouchListener meldTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (inputLocked || leftSlots.size() == 0) {
						return false;
					}
					isDiscardTouch = true;
					// Only the top discard, the last list element, can be picked up. A down event
					// is refused while leftSlots is empty.
					selectedTile = discardPile.get(discardPile.size() - 1);
					selectedTile.bringToFront();
					((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();
					inputLocked = true;
					cardSpacing = event.getRawX() - selectedTile.getX();
					handDragOffsetY = event.getRawY() - selectedTile.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					selectedTile.setX(event.getRawX() - cardSpacing);
					selectedTile.setY(event.getRawY() - handDragOffsetY);
					selectedTile.bringToFront();
					((FrameLayout) findViewById(R.id.frmUserCards)).invalidate();
					break;

				case MotionEvent.ACTION_CANCEL:
					isDiscardTouch = false;
					inputLocked = false;
					// Failed or cancelled pickups slide the tile back over 100.
					slideMovingTile(tileIndexes, 100);
					break;
				case MotionEvent.ACTION_UP:
					isDiscardTouch = false;
					int tileCentreX = (int) selectedTile.getX() + tileWidth / 2, tileCentreY = (int) selectedTile.getY() + tileHeight / 2;
					boolean isInBoardArea = boardRect.contains(tileCentreX, tileCentreY),
							isInLowerArea = lowerStandRect.contains(tileCentreX, tileCentreY);

					if (isInBoardArea || isInLowerArea) {
						for (int i = 0; i < slots.size(); i++) {
							BoundsItem bi = slots.get(i);

							if (bi.getBounds().contains(tileCentreX, tileCentreY)) {
								if (bi.getItem() == null) {
									// Empty slot: place tile there
									bi.setItem(selectedTile);
									moveTileTo(selectedTile, bi);
								} else {
									if (!shiftTileInRow(bi, (isInBoardArea ? 11 : 22), selectedTile)) {
										inputLocked = false;
										slideMovingTile(tileIndexes, 100);
										return true;
									}
								}
								inputLocked = false;
								SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_1);
								selectedTile.setOnTouchListener(tileTouchListener);
								// For premium players, boardHelper gets the pile size before the
								// top tile is removed, so this call must stay above the removal.
								if (GamePreferences.isPremium()) {
									boardHelper.removeLastLowerLeftTile(discardPile.size());
								}
								discardPile.remove(discardPile.size() - 1);
								playerHands.get(CircularIndex.previous(CircularIndex.offset)).addItem(selectedTile);
								sendPickCard(CircularIndex.offset, false);
								setTouchEnabled(false);
								checkLeagueMissionsForClub();
								return true;

							}
						}
					}
					inputLocked = false;
					slideMovingTile(tileIndexes, 100);
					break;

				default:
					return false;
			}
			return true;
		}
	};

    // Side piles, one per seat
    private ArrayList<Tile> leftTiles;
    ArrayList<BoundsItem> playerAreas;
    // ==================== Handlers ====================
    DelayedHandler handler;
    // Loc is always given X,Y coordinates
    int[] openTileLocation, slotPositions, bottomSeatPosition, discardPosLeft;
    // Scores / bets
    Integer[] scores, bets;
    ChatDialog chatController;



    /**
     * Builds the hit rectangles and tile slots of both stands once layout is done. It runs only in
     * landscape, only after the lower-right discard view has a positive X, and only once. A
     * non-null bottomThrownTileRect marks a finished build, so repeated calls cannot append slots
     * twice.
     */
    private void generateRectFrames() {
        Log.d(logTag,"GenerateRectFrame: Top");
        View view =findViewById(R.id.iv_lowerRight_tile);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.d(logTag,"SetPosLocation: ORIENTATION_PORTRAIT");
            return;
        }else{
            if (view.getX() <= 0) {
                Log.d(logTag,"GenerateRectFrame: v.getX() Return");
                return;
            }
            if (bottomThrownTileRect != null) {
                Log.d(logTag,"GenerateRectFrame: BottomThrownTileRect != null Return");
                return;
            }
            Log.d(logTag,"GenerateRectFrame: frm_parentHome Height " + findViewById(R.id.frm_parentHome).getHeight() + " ScreenHeight " + ScreenSize.screenHeight);
            // Drop zones for the discard and closed-tile views are grown by this margin on every
            // side, so a drop slightly outside the drawn view still counts.
            int diffValue= scaleHeight(15);



            bottomThrownTileRect = new Rect((int) view.getX() - diffValue, (int) view.getY() - diffValue, (int) view.getX() + view.getWidth() + diffValue, (int) view.getY() + view.getHeight() + diffValue);
            bounds =new Rect((int)closeTileView.getX() - diffValue,(int) closeTileView.getY() - diffValue, (int) closeTileView.getX() + closeTileView.getWidth() + diffValue, (int) closeTileView.getY() + closeTileView.getHeight() + diffValue);

            Log.d(logTag,"GenerateRectFrame: RightView PosX " + view.getX());
            Log.d(logTag,"GenerateRectFrame: RightView PosY " + view.getY());

            int[] pos = new int[2];
            view = findViewById(R.id.lin_upper_stand);
            view.getLocationInWindow(pos);
            boardRect = new Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());

            // The strict comparison leaves out a slot that would end exactly at the stand's edge.
            // Example: width 1000 and tileWidth 70 end with i = 980 and 14 slots, so space below
            // is 10.
            int tilesToBeArranged = view.getWidth();

            int yPadding = view.getHeight() - tileHeight;
            int i = 0;
            while (tilesToBeArranged > i + tileWidth) {
                // pendingCount rises once per upper slot, on top of whatever value it already
                // holds.
                pendingCount++;

                i = i + tileWidth;
            }

            Log.d("PlayMulti_____","GenerateRectFrame: Center 1");

            // centre the row of slots horizontally and vertically on the stand
            int space = (tilesToBeArranged - i) / 2;
            yPadding = yPadding / 2;


            i = space;
            while (tilesToBeArranged > i + tileWidth) {
                // Upper slots go into slots first, so the first entries of slots are the upper row
                // and the lower row follows.
                BoundsItem slot = new BoundsItem(this,
                        new Rect(pos[0] + i, pos[1] + yPadding,
                                pos[0] + i + tileWidth, pos[1] + tileHeight));
                Log.d("PlayMulti_____","GenerateRectFrame: UpperFrm " + slot.getBounds().top);
                Log.d("PlayMulti_____","GenerateRectFrame: UpperFrm " + slot.getBounds().left);
                playerAreas.add(slot);
                slots.add(slot);
                i = i + tileWidth;
            }

            Log.d("PlayMulti_____","GenerateRectFrame: Center 2");

              Log.d("PlayMulti_____","GenerateRectFrame: UpperTiles ArrangeTiles Size is " + slots.size());
            view = findViewById(R.id.lin_lower_stand);
            view.getLocationInWindow(pos);

            lowerStandRect = new Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
            tilesToBeArranged = view.getWidth();
            yPadding = view.getHeight() - tileHeight;
            yPadding = yPadding / 2;
            // The lower row reuses the upper row's horizontal offset, so both rows line up when
            // the stands have equal width.
            int i2 = space;
            Log.d("PlayMulti_____","GenerateRectFrame: Center 3");
            while (tilesToBeArranged > i2 + tileWidth) {
                BoundsItem slot = new BoundsItem(this,
                        new Rect(pos[0] + i2, pos[1] + yPadding,
                                pos[0] + i2 + tileWidth, pos[1] + tileHeight));
                Log.d("PlayMulti_____","GenerateRectFrame: LowerFrm " + slot.getBounds().top);
                Log.d("PlayMulti_____","GenerateRectFrame: LowerFrm " + slot.getBounds().left);
                leftSlots.add(slot);
                slots.add(slot);

                i2 = i2 + tileWidth;
            }
            Log.d("PlayMulti_____","GenerateRectFrame: LowerTiles ArrangeTiles Size is " + slots.size());
        }

        Log.d(logTag,"GenerateRectFrame: Bottom");
    }



    /**
     * Exceptions from dispatch are printed and dropped; the turn index is not sent again.
     */
    private void postPlayerIndex(int turnPlayer) {
        try {
            Message message = new Message();
            message.obj = turnPlayer;
            message.what = 14;
            Playing.messageHandler.dispatch(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChatBubble(String msg, int pos) {
        if (isFinishing()) {
            return;
        }

        // Converts the sender's seat to a screen position: 0 bottom, 1 right, 2 top, 3 left. Any
        // other value shows no bubble, though the message still goes to the chat log.
        int myPos = CircularIndex.previous(pos);
        TextView tv = null;
        if (chatController != null) {
            chatController.addMessage(new ChatMessage(pos, Multiplayer.players.get(pos).getName(), msg, pos));


            if (myPos == 0) {
                tv = (TextView) findViewById(R.id.tv_chat_bottom);
            }  else if (myPos == 3) {
                tv = (TextView) findViewById(R.id.tv_chat_left);
            } else if (myPos == 2) {
                tv = (TextView) findViewById(R.id.tv_chat_top);
            } else if (myPos == 1) {
                tv = (TextView) findViewById(R.id.tv_chat_right);
            }

            if (tv != null) {

                // Emoji frames are hidden so they do not sit over the bubble.
                findViewById(R.id.frm_emoji_bottom).setVisibility(View.GONE);
                findViewById(R.id.frm_emoji_top).setVisibility(View.GONE);
                findViewById(R.id.frm_emoji_left).setVisibility(View.GONE);
                findViewById(R.id.frm_emoji_right).setVisibility(View.GONE);

                tv.setVisibility(View.VISIBLE);
                tv.bringToFront();
                tv.setText(msg);
                final TextView target = tv;
                // Each message posts its own hide after five seconds, and an earlier post also
                // hides a newer bubble on the same side.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        target.setVisibility(View.GONE);
                    }
                }, 5000);
            }


        }
    }

    // Restores the stored backgrounds of the lower discard slots and the closed tile.
    private void resetTileBackgrounds() {
        // Tags hold the resource id last applied. A view with no tag is left as is, and a tag that
        // is not an Integer makes the cast throw.
        if (findViewById(R.id.iv_lowerRight_tile).getTag() != null) {
            if ((int) (findViewById(R.id.iv_lowerRight_tile).getTag()) != R.drawable.pl_tile_bkg) {
                findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(greenTileBg);
                findViewById(R.id.iv_lowerRight_tile).setTag(greenTileBg);
            }
        }

        if (findViewById(R.id.iv_lowerLeft_tile).getTag() != null) {
            if ((int) (findViewById(R.id.iv_lowerLeft_tile).getTag()) != R.drawable.pl_tile_bkg) {
                findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(greenTileBg);
                findViewById(R.id.iv_lowerLeft_tile).setTag(greenTileBg);
            }
        }

        if (closeTileView != null && closeTileView.getTag() != null) {
            if ((int) (closeTileView.getTag()) != R.drawable.tile_stock) {
                closeTileView.setBackgroundResource(backResId);
                closeTileView.setTag(backResId);
            }
        }
    }

    private void hideNativeAd() {
        // The ad is destroyed only while its frame is visible; otherwise it stays cached for the
        // next loadNativeAd call.
        if (nativeAd != null && findViewById(R.id.frm_nativeAd).getVisibility() == View.VISIBLE) {
            nativeAd.destroy();
            nativeAd = null;

        }
        // Clearing the flag lets a later loadNativeAd start a new request.
        isAdLoading = false;
        findViewById(R.id.frm_nativeAd).setVisibility(View.INVISIBLE);

    }

    /**
     * With tiles already present, reorders deck so the tiles named in cards move to the end in the
     * order of cards. Tiles not named stay in front, and codes with no match are skipped. Because
     * each match is removed, a repeated code picks the next copy. With an empty deck, a new tile
     * view is made for every code.
     */
    private void restoreHand(JSONArray cards) throws JSONException {
        // opetrator == true -> tim thay
        // opetrator == false -> ko tim thay
        if (deck.size() > 0) {
            ArrayList<Tile> temp = new ArrayList<Tile>(cards.length());

            for (int i = 0; i < cards.length(); i++) {
                boolean opetrator = false;
                String cardValue = cards.getString(i);
                int index = 0;
                for (int j = 0; j < deck.size(); j++) {
                    if (cardValue.equals(deck.get(j).getTileCode())) {

                        temp.add(deck.get(j));
                        index = j;
                        opetrator = true;
                        break;
                    }
                }
                if (opetrator) {
                    // Remove the matched tile from the original array
                    deck.remove(index);
                }
            }
            deck.addAll(temp);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tileWidth, tileHeight);
            for (int i = 0; i < cards.length(); i++) {
                Tile tile = new Tile(this);
                tile.setTileCode(cards.getString(i));
                deck.add(tile);
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(tile, lp);
            }
        }
    }

    private void hideMenu() {
        if (findViewById(R.id.lin_menu).getVisibility() == View.VISIBLE) {
            findViewById(R.id.lin_menu).startAnimation(animation);
            // The listener is attached right after the animation starts, before it can end. On end
            // the menu is removed and the native ad shown.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.lin_menu).setVisibility(View.GONE);
                    showNativeAd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Host only. Every tile code appears twice, the list is shuffled and shown, and it is
     * broadcast in the same order so each device holds one sequence.
     */
    private void fillRandomHand() {
        if (!Multiplayer.isHost) {
            return;
        }
        ArrayList<String> rand = new ArrayList<String>(Arrays.asList(Tile.tileCodes));
        // ArrayList.addAll copies the argument before appending, so adding a list to itself
        // doubles it.
        rand.addAll(rand);
        Collections.shuffle(rand);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tileWidth, tileHeight);
        JSONArray cards = new JSONArray();
        for (int i = 0; i < rand.size(); i++) {
            Tile tile = new Tile(this);
            tile.setTileCode(rand.get(i));
            cards.put(rand.get(i));
            deck.add(tile);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(tile, lp);
        }
        GameMessenger.getInstance().broadcast(22, cards);

    }

    private void sendDiscard(int pos, Tile discardTile) {

        // Sends only for the local seat 0, or, on the host, for bot seats.
        if (!Multiplayer.isHost && pos == 0 || (Multiplayer.isHost && Multiplayer.players.get(pos).isBot()
                || (pos == 0))) {
            try {
                JSONObject payload = new JSONObject();
                JSONArray tilePairs = getPlayerSetsJson(pos);
                // The host reports the seat index itself; a client reports its
                // CircularIndex.offset instead.
                payload.put("useat", Multiplayer.isHost ? pos : CircularIndex.offset);
                payload.put("trt", discardTile.getTileCode());
                payload.put("tp", tilePairs);
                GameMessenger.getInstance().sendMessage(25, payload);
                // The win is also handled locally right after the message is sent.
                distributeWin(pos, discardTile.getTileCode(), tilePairs);
                Log.d("PlayMulti_____", "Ending Json: " + tilePairs.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadNativeAd(final NativeAdCallback nativeAdCallback) {

        // No request is made while one is in flight, when isSoundDisabled is true, or without
        // network; the ad view is hidden in those cases.
        if (isAdLoading || GamePreferences.isSoundDisabled() || !GamePreferences.isNetworkConnected(this)) {
            findViewById(R.id.nativAdView).setVisibility(View.GONE);
            return;
        }

        if (nativeAd != null) {
            nativeAdCallback.onAdLoaded(nativeAd);
            return;
        }
        isAdLoading = true;
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.google_nativeAd_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                Log.d("PlayMulti_____", "onNativeAdLoaded: ");
                // An ad that arrives while the screen is finishing or being recreated is destroyed
                // rather than kept.
                if (isFinishing() || isChangingConfigurations()) {
                    ad.destroy();
                    return;
                }
                // Only one ad is held; the previous one is destroyed before the new one replaces
                // it.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                isAdLoading = false;
                nativeAd = ad;
                nativeAdCallback.onAdLoaded(ad);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("_NativeAdView", "onAdFailedToLoad: " + String.format(
                        "domain: %s, code: %d, message: %s",
                        loadAdError.getDomain(),
                        loadAdError.getCode(),
                        loadAdError.getMessage()));
                // Resetting the flag on failure allows another attempt.
                isAdLoading = false;
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    public static Playing_Multiplayer getInstance() {
        return instance;
    }


    /**
     * A stored id of 0 means none was recorded. Any other id that differs from the current process
     * id means the process was restarted and static game state is gone, so the app restarts from
     * Splash. Returns true when that happens.
     */
    private boolean checkProcessRestart() {
        if (GamePreferences.getPlayerId() != 0 && GamePreferences.getPlayerId() != android.os.Process.myPid()) {
            Log.d("PlayMulti_____", "GamePreferences.getPid() != android.os.Process.myPid(): -------->   " + android.os.Process.myPid());
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    /**
     * Fits the image into a 38 by 32 box keeping its aspect ratio, halves it, then scales it by
     * screen height. Example: a 100 by 50 image gives 38 by 19, then 19 by 9 before scaleHeight. A
     * square image becomes 38 by 32, so it does not stay square.
     */
    private Bitmap scaleBitmap(Bitmap srcImage) {
        int width = srcImage.getWidth();
        int height = srcImage.getHeight();
        int newWidth = 38;
        int newHeight = 32;
        if (width > height) {
            newHeight = (int) (height / (width / (float) newWidth));
        } else if (height > width) {
            newWidth = (int) (width / (height / (float) newHeight));
        }
        newHeight = (int) (newHeight * 0.5f);
        newWidth = (int) (newWidth * 0.5f);

        newHeight = scaleHeight(newHeight);
        newWidth = scaleHeight(newWidth);

        return Bitmap.createScaledBitmap(srcImage, newWidth, newHeight, true);
    }

    private void animateTilesToFrames() {
        // Fourteen or fewer slots means the stands have not both been built yet.
        if (slots.size() <= 14) {
            return;
        }
        if (playerHands == null || playerHands.size() != 4 || (playerHands.get(0) == null)) {
            stopGame("", false);
        }
        // Tile i of hand 0 moves to slot i, so the hand must not hold more tiles than there are
        // slots.
        int tilesCount = playerHands.get(0).getItems().size();
        for (int i = 0; i < tilesCount; i++) {
            Tile tile = (Tile) playerHands.get(0).getItems().get(i);
            ObjectAnimator animatX = ObjectAnimator.ofFloat(tile, View.X, slots.get(i).getBounds().left);
            ObjectAnimator animatY = ObjectAnimator.ofFloat(tile, View.Y, slots.get(i).getBounds().top);
            slots.get(i).setItem(tile);
            tile.setOnTouchListener(tileTouchListener);
            tile.setVisibility(View.VISIBLE);
            tile.setAllImage(indicatorCode);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatX, animatY);
            animatorSet.setDuration(250);
            animatorSet.start();
        }

    }

    private void highlightInvalidGroups() {
        ArrayList<ArrayList<Tile>> pairs = new ArrayList<>();
        ArrayList<ArrayList<Tile>> invalidTileColorFilter = new ArrayList<>();
        boolean isDoublePair = GamePreferences.isPremium();

        int firstPos = 0;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).getItem() != null) {
                firstPos = i;
                break;
            }
        }

        ArrayList<Tile> list = collectSequence(firstPos);
        // Splits the rack into runs of tiles in adjacent occupied slots. In premium mode each run
        // must be exactly two tiles; otherwise a run needs at least three.
        while (list.size() > 0) {
            if ((isDoublePair && list.size() != 2) || (!isDoublePair && list.size() <= 2)) {
                invalidTileColorFilter.add(list);
            } else {
                pairs.add(list);
            }
            // Skips past the run just read, then moves on to the next occupied slot.
            firstPos += list.size();
            for (int i = firstPos; i < slots.size(); i++) {
                if (slots.get(i).getItem() != null) {
                    firstPos = i;
                    break;
                }
            }
            list = collectSequence(firstPos);
        }

        for (int i = 0; i < pairs.size(); i++) {
            final ArrayList<Tile> list1 = pairs.get(i);
            if (isDoublePair) {
                if (!isPair(list1)) {
                    Log.d("invalidTileColorFilter", "isDoublePair and !isValidPair: " + list1);
                    for (int j = 0; j < list1.size(); j++) {
                        if (handler != null) {
                            final int finalJ = j;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    list1.get(finalJ).setParentArray(Tile.invalidHighlight);
                                }
                            }, 10);
                        }
                    }
                }
            } else {
                if (isSet2(list1)) {
                    // Even a valid set is flagged when it has five or more tiles.
                    if (list1.size() >= 5) {
                        Log.d("invalidTileColorFilter", "isValidSet and list.size >= 5 : " + list1);
                        for (int j = 0; j < list1.size(); j++) {
                            if (handler != null) {
                                final int finalJ = j;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        list1.get(finalJ).setParentArray(Tile.invalidHighlight);
                                    }
                                }, 10);
                            }
                        }
                    }
                } else if (!isSequence(list1)) {
                    Log.d("invalidTileColorFilter", "!isValidSequence : " + list1);
                    for (int j = 0; j < list1.size(); j++) {
                        if (handler != null) {
                            final int finalJ = j;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    list1.get(finalJ).setParentArray(Tile.invalidHighlight);
                                }
                            }, 10);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < invalidTileColorFilter.size(); i++) {
            Log.d("invalidTileColorFilter", "invalidTileColorFilter: " + invalidTileColorFilter.get(i));
            for (int j = 0; j < invalidTileColorFilter.get(i).size(); j++) {
                if (handler != null) {
                    final int finalI = i;
                    final int finalJ = j;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            invalidTileColorFilter.get(finalI).get(finalJ).setParentArray(Tile.invalidHighlight);
                        }
                    }, 10);
                }
            }
        }
    }

    private void setClickListeners() {
        findViewById(R.id.iv_pair).setOnClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.iv_sort).setOnClickListener(this);
        findViewById(R.id.lin_buyCoin).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.frm_chat).setOnClickListener(this);
        bottomNameView.setOnClickListener(this);
        findViewById(R.id.iv_profile_bottom).setOnClickListener(this);
        findViewById(R.id.iv_profile_left).setOnClickListener(this);
        findViewById(R.id.iv_profile_top).setOnClickListener(this);
        findViewById(R.id.iv_profile_right).setOnClickListener(this);
        // The chest timer uses the delay for the current bet, given in seconds and converted to
        // milliseconds.
        startChestTimer(delaySeconds[betIndex] * 1000);
    }

    private boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 20) {
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(getPackageName())) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            return hasDrawn;
        }
    }

    private void distributeWinnings() {
        // remove bot from scores count

        long earnedScore = (long) ((ScreenSize.bootAmount * 4L) - ((ScreenSize.bootAmount * 4L) * 0.1f));
        long scoreReward = pot;
        int botCount = 0;
        if (Multiplayer.players != null) {
            // Seat 0 is never counted as a bot, so playingPerson stays between 1 and 4 and the
            // divisions below never divide by zero.
            for (int i = 1; i < Multiplayer.players.size(); i++) {
                if (Multiplayer.players.get(i).getPlayerType().equals("machine"))
                    botCount++;
            }
        }

        int playingPerson = 4 - botCount;

        earnedScore /= playingPerson;
        scoreReward /= playingPerson;

        // With discardLocked only the pot share is awarded. Otherwise both shares are awarded, but
        // only while gameState lies inside the reward range.
        if (gameState >= GameState.rewardStart && discardLocked) {
            GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + scoreReward);
            HomeScreen.pendingReward += scoreReward;
        } else {
            if (gameState >= GameState.rewardStart && gameState < GameState.rewardEnd) {
                GamePreferences.updateLeagueScore(GamePreferences.getThresholdScore() + earnedScore + scoreReward);
                HomeScreen.pendingReward += earnedScore + scoreReward;
            }
        }
    }

    Animation dealAnimation;
    TextView statusText;
    private MultiPlayerModel leftProfilePopup, rightProfilePopup, topProfilePopup, bottomProfilePopup;

    // Sizes and positions the table views relative to the screen size.
    private void layoutViews() {

        dealAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_tbt);

        ( (ImageView) findViewById(R.id.iv_bg)).setImageBitmap(HomeScreen.decodeSampledBitmap(getResources(), R.drawable.ac_bkg, ScreenSize.screenWidth / 2, ScreenSize.screenHeight / 2));

        LinearLayout.LayoutParams linLayoutParam;
        FrameLayout.LayoutParams framLayoutParam;
        TextView tempTextView;
        int reqW, reqH;

        // Most params below are edited in place from getLayoutParams. That only takes effect on
        // the next layout pass, since nothing here calls requestLayout on those views.
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_table).getLayoutParams();
        // The table is shorter when canDiscard is true (300 against 348 scaled). The corner tile
        // offsets further down use the same flag so that they stay on the table.
        framLayoutParam.height = scaleHeight(canDiscard?300:348);

        reqH = scaleHeight(55);
        reqW = reqH;
        // One params object is handed to three views, so they stay the same size. Any later edit
        // to it changes all three, and each parent must be a LinearLayout for the cast to hold.
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_pair).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;
        findViewById(R.id.iv_sort).setLayoutParams(linLayoutParam);
        findViewById(R.id.view_sort).setLayoutParams(linLayoutParam);

        reqH = scaleHeight(55);
        reqW = reqH;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_home).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;
        // The margin is 5/55 of the height. If scaleHeight(55) gives 110, each margin is 10.
        linLayoutParam.topMargin = linLayoutParam.bottomMargin = reqH*5/55;
        findViewById(R.id.iv_menu).setLayoutParams(linLayoutParam);
        findViewById(R.id.view_menu).setLayoutParams(linLayoutParam);

        reqH = scaleHeight(140);
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.lin_main_stand).getLayoutParams();
        linLayoutParam.height = reqH;

        reqW = scaleWidth(27);
        findViewById(R.id.lin_main_stand).setPadding(reqW, scaleHeight(13), reqW, 0);

        reqH = scaleHeight(140);
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.linCenterReck).getLayoutParams();
        linLayoutParam.height = reqH;

        reqW = scaleWidth(27);
        findViewById(R.id.linCenterReck).setPadding(reqW, scaleHeight(13), reqW, 0);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_bottom_user).getLayoutParams();
        // The bottom seat sits 148 scaled units up, clear of the rack below it.
        framLayoutParam.bottomMargin = scaleHeight(178 - 30);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_top_user).getLayoutParams();
        framLayoutParam.topMargin = scaleHeight(10);

        reqH = scaleHeight(50);
        reqW = reqH;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_profile_bottom).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        int pad= scaleHeight(4);
        findViewById(R.id.iv_profile_bottom).setPadding(pad, pad, pad, pad);

        // The top avatar shares the bottom avatar's params object, so the two always match in
        // size.
        findViewById(R.id.iv_profile_top).setLayoutParams(framLayoutParam);
        findViewById(R.id.iv_profile_top).setPadding(pad, pad, pad, pad);

        reqH = scaleHeight(47);
        reqW = reqH;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.ProgressBar_bottom).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        findViewById(R.id.ProgressBar_top).setLayoutParams(framLayoutParam);

        reqH = scaleHeight(23);
        reqW = reqH;
        tempTextView = (TextView) findViewById(R.id.tv_point_bottom);
        framLayoutParam = (FrameLayout.LayoutParams) tempTextView.getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        // The negative margin lets the point badge overhang its avatar. Java integer division
        // truncates toward zero, so a height of 46 gives 46*-3/23 = -6.
        framLayoutParam.rightMargin = reqH*-3/23;
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(11));
        tempTextView.setTypeface(GamePreferences.typeface);
        tempTextView = (TextView) findViewById(R.id.tv_point_top);
        // This shares the bottom badge's params, including the negative margin.
        tempTextView.setLayoutParams(framLayoutParam);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(11));
        tempTextView.setTypeface(GamePreferences.typeface);

        reqH = scaleHeight(28);
        // The width keeps a 67:28 ratio to the height, so 56 high gives 134 wide.
        reqW = reqH*67/28;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_name_bottom).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        // This pulls the name plate 18/28 of its height down over the avatar, so 28 high gives
        // -18.
        framLayoutParam.bottomMargin = reqH*-18/28;

        findViewById(R.id.lin_name_top).setLayoutParams(framLayoutParam);

        tempTextView = (TextView) findViewById(R.id.tv_name_bottom);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(8));
        tempTextView.setTypeface(GamePreferences.typeface);
        // Only the bottom name gets top padding, and the top name has none.
        tempTextView.setPadding(scaleWidth(5), scaleHeight(2), scaleWidth(5), 0);

        tempTextView = (TextView) findViewById(R.id.tv_name_top);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(8));
        tempTextView.setTypeface(GamePreferences.typeface);
        tempTextView.setPadding(scaleWidth(5), 0, scaleWidth(5), 0);

        reqH = scaleHeight(10);
        reqW = reqH;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin_bottom).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;
        linLayoutParam.rightMargin = reqH*3/10;
        findViewById(R.id.iv_coin_top).setLayoutParams(linLayoutParam);

        tempTextView = (TextView) findViewById(R.id.tv_usercoin_bottom);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(9));
        tempTextView.setTypeface(GamePreferences.typeface);
    
	   tempTextView = (TextView) findViewById(R.id.tv_usercoin_top);
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(9));
	   tempTextView.setTypeface(GamePreferences.typeface);
	
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_left_user).getLayoutParams();
        framLayoutParam.leftMargin = scaleWidth(30);
        framLayoutParam.bottomMargin = scaleHeight(55);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_right_user).getLayoutParams();
        framLayoutParam.rightMargin = scaleWidth(30);
        framLayoutParam.bottomMargin = scaleHeight(55);

        reqH = scaleHeight(55);
        reqW = reqH;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_profile_left).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        pad = scaleHeight(5);
        findViewById(R.id.iv_profile_left).setPadding(pad, pad, pad, pad);

        findViewById(R.id.iv_profile_right).setLayoutParams(framLayoutParam);
        findViewById(R.id.iv_profile_right).setPadding(pad, pad, pad, pad);

        reqH = scaleHeight(52);
        reqW = reqH;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.ProgressBar_left).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        findViewById(R.id.ProgressBar_right).setLayoutParams(framLayoutParam);

        reqH = scaleHeight(25);
        reqW = reqH;
        // The left and right point badges each get their own params and no negative margin, unlike
        // the bottom and top pair.
        tempTextView = (TextView) findViewById(R.id.tv_point_left);
        framLayoutParam = (FrameLayout.LayoutParams) tempTextView.getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);
        reqH = scaleHeight(25);
        reqW = reqH;
        tempTextView = (TextView) findViewById(R.id.tv_point_right);
        framLayoutParam = (FrameLayout.LayoutParams) tempTextView.getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);

        reqH = scaleHeight(33);
        reqW = reqH*79/33;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_name_left).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        // This overlaps the side name plate by 20/33 of its height, so 33 gives -20.
        framLayoutParam.bottomMargin = reqH*-20/33;

        findViewById(R.id.lin_name_right).setLayoutParams(framLayoutParam);

        tempTextView = (TextView) findViewById(R.id.tv_name_left);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(9));
        tempTextView.setTypeface(GamePreferences.typeface);
        tempTextView.setPadding(scaleWidth(5), 0, scaleWidth(5), 0);

        tempTextView = (TextView) findViewById(R.id.tv_name_right);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(9));
        tempTextView.setTypeface(GamePreferences.typeface);
        tempTextView.setPadding(scaleWidth(5), 0, scaleWidth(5), 0);

        reqH = scaleHeight(11);
        reqW = reqH;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin_left).getLayoutParams();
        linLayoutParam.height = reqH;
        linLayoutParam.width = reqW;
        linLayoutParam.rightMargin = reqH*3/11;
        findViewById(R.id.iv_coin_right).setLayoutParams(linLayoutParam);

        tempTextView = (TextView) findViewById(R.id.tv_usercoin_left);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(10));
        tempTextView.setTypeface(GamePreferences.typeface);
    
        tempTextView = (TextView) findViewById(R.id.tv_usercoin_right);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(10));
        tempTextView.setTypeface(GamePreferences.typeface);
    
    
        reqH = scaleHeight(59);
        reqW = reqH*43/59;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_tile).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        // The open tile sits left of centre and the closed tile mirrors it to the right. Both are
        // raised by 60/59 of a tile height.
        framLayoutParam.rightMargin = reqH*30/59;
        framLayoutParam.bottomMargin = reqH*60/59;

        reqH = scaleHeight(59);
        reqW = reqH*43/59;
        // Kept in a field so that other code in the class can reach the closed-tile label.
        closeTileView = (TextView) findViewById(R.id.tv_close_tile);
        tileRowBottom = closeTileView;
        framLayoutParam = (FrameLayout.LayoutParams) closeTileView.getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        framLayoutParam.leftMargin = reqH*30/59;
        framLayoutParam.bottomMargin = reqH*60/59;
        closeTileView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        closeTileView.setTypeface(GamePreferences.typeface);

        reqH = scaleHeight(75);
        reqW = reqH*59/75;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_upperLeft_tile).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        framLayoutParam.rightMargin = reqH*160/75;
        // With canDiscard the upper corner tiles rise 70/75 of their height instead of 90/75. At a
        // height of 75 that gives 70 against 90.
        framLayoutParam.bottomMargin = reqH*(canDiscard?70:90)/75;

        reqH = scaleHeight(75);
        reqW = reqH*59/75;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_lowerLeft_tile).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        framLayoutParam.rightMargin = reqH*160/75;
        // With canDiscard the lower corner tiles get no top margin instead of 20/75, which pulls
        // both pairs toward the shorter table.
        framLayoutParam.topMargin = reqH*(canDiscard?0:20)/75;

        reqH = scaleHeight(75);
        reqW = reqH*59/75;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_upperRight_tile).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        framLayoutParam.leftMargin = reqH*160/75;
        framLayoutParam.bottomMargin = reqH*(canDiscard?70:90)/75;

        reqH = scaleHeight(75);
        reqW = reqH*59/75;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.iv_lowerRight_tile).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;
        framLayoutParam.leftMargin = reqH*160/75;
        framLayoutParam.topMargin = reqH*(canDiscard?0:20)/75;

        reqH = scaleHeight(59);
        // The header blocks keep a 240:59 width-to-height ratio.
        reqW = reqH*240/59;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_header_left).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;

        reqH = scaleHeight(59);
        reqW = reqH*240/59;
        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_header_right).getLayoutParams();
        framLayoutParam.width = reqW;
        framLayoutParam.height = reqH;

        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.lin_coin).getLayoutParams();
        linLayoutParam.leftMargin = scaleWidth(10);

        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.lin_pot).getLayoutParams();
        linLayoutParam.leftMargin = scaleWidth(5);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_points).getLayoutParams();
        framLayoutParam.topMargin = scaleHeight(60);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_chest).getLayoutParams();
        framLayoutParam.rightMargin = scaleWidth(10);

        framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.lin_buyCoin).getLayoutParams();
        framLayoutParam.rightMargin = scaleWidth(30);

        reqH = scaleHeight(33);
        reqW = reqH*93/33;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;

        reqH = scaleHeight(33);
        reqW = reqH*88/33;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_pot).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;

        reqH = scaleHeight(21);
        reqW = reqH*62/21;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_points).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;
        // Small negative margins pull the points icon left by 5/21 and down by 2/21 of its height.
        linLayoutParam.leftMargin = reqH*-5/21;
        linLayoutParam.bottomMargin = reqH*-2/21;

        reqH = scaleHeight(33);
        reqW = reqH*81/33;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_chest).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;

        reqH = scaleHeight(33);
        reqW = reqH*88/33;
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_buyCoin).getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;

        reqH = scaleHeight(25);
        reqW = reqH*81/25;
        tempTextView = (TextView) findViewById(R.id.tv_coin);
        // The tv_coin params object is shared with tv_pot, tv_buyCoin and tv_chest, including the
        // -5/25 top margin. Editing it resizes all four.
        linLayoutParam = (LinearLayout.LayoutParams) tempTextView.getLayoutParams();
        linLayoutParam.width = reqW;
        linLayoutParam.height = reqH;
        linLayoutParam.topMargin = reqH*-5/25;
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);

        tempTextView = (TextView) findViewById(R.id.tv_pot);
        tempTextView.setLayoutParams(linLayoutParam);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);

        tempTextView = (TextView) findViewById(R.id.tv_buyCoin);
        tempTextView.setLayoutParams(linLayoutParam);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);

        // The tv_chest label is kept in bottomNameView and is disabled here.
        bottomNameView = (TextView) findViewById(R.id.tv_chest);
        bottomNameView.setLayoutParams(linLayoutParam);
        bottomNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        bottomNameView.setTypeface(GamePreferences.typeface);
        bottomNameView.setEnabled(false);

        reqH = scaleHeight(24);
        reqW = reqH*54/24;
        // These are tv_points params, fetched before the view itself is cast just below.
        linLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.tv_points).getLayoutParams();
        linLayoutParam.height = reqH;
        linLayoutParam.width = reqW;
        tempTextView = (TextView) findViewById(R.id.tv_points);
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
        tempTextView.setTypeface(GamePreferences.typeface);
        tempTextView.setPadding(0, 0, scaleHeight(5), 0);

        positionChatViews();
    
	   tempTextView = (TextView) findViewById(R.id.tv_chat_left);
	   // The side chat bubbles get extra bottom padding (20 against 8). The top and bottom bubbles
	   // take their extra padding on the left instead.
	   tempTextView.setPadding(scaleWidth(8), scaleHeight(8), scaleWidth(8),
	           scaleHeight(20));
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));
	   tempTextView.setTypeface(GamePreferences.typeface);
	
	   tempTextView = (TextView) findViewById(R.id.tv_chat_right);
	   tempTextView.setPadding(scaleWidth(8), scaleHeight(8), scaleWidth(8),
	           scaleHeight(20));
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));
	   tempTextView.setTypeface(GamePreferences.typeface);
	
	   tempTextView = (TextView) findViewById(R.id.tv_chat_bottom);
	   tempTextView.setPadding(scaleWidth(20), scaleHeight(8), scaleWidth(8),
	           scaleHeight(8));
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));
	   tempTextView.setTypeface(GamePreferences.typeface);
	   tempTextView = (TextView) findViewById(R.id.tv_chat_top);
	   tempTextView.setPadding(scaleWidth(20), scaleHeight(8), scaleWidth(8),
	           scaleHeight(8));
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));
	   tempTextView.setTypeface(GamePreferences.typeface);
	
	   reqH = scaleHeight(30);
	   reqW = reqH * 45 / 30;
	   // The chat button is made visible here whatever the layout file says.
	   findViewById(R.id.frm_chat).setVisibility(View.VISIBLE);
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(R.id.frm_chat)
	           .getLayoutParams();
	   framLayoutParam.width = reqW;
	   framLayoutParam.height = reqH;
	   // This places the button 70/30 of its height below the top, so 30 high gives 70.
	   framLayoutParam.topMargin = reqH * 70 / 30;
	
	   reqH = scaleHeight(20);
	   reqW = reqH;
	   tempTextView = (TextView) findViewById(R.id.tv_chat);
	   framLayoutParam = (FrameLayout.LayoutParams) tempTextView
	           .getLayoutParams();
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	   // The top and left margins are minus half the badge size, so the badge's centre lands on
	   // the corner of the space it would otherwise fill. A size of 20 gives -10.
	   framLayoutParam.topMargin = framLayoutParam.leftMargin = (reqH * -10) / 20;
	   tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(10));
	   tempTextView.setTypeface(GamePreferences.typeface);
	
	   // The tvTimer view is kept in statusText for text updates elsewhere in the class.
	   statusText = (TextView) findViewById(R.id.tvTimer);
	   framLayoutParam = (FrameLayout.LayoutParams) (statusText.getLayoutParams());
	   framLayoutParam.bottomMargin = scaleHeight(18);
	   statusText.setPadding(scaleWidth(10), 0, scaleWidth(10), 0);
	   statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
	   statusText.setTypeface(GamePreferences.typeface);
	
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(
	           R.id.frm_emoji_left).getLayoutParams();
	   reqH = scaleHeight(45);
	   // Each emoji frame keeps a 58:45 width-to-height ratio.
	   reqW = reqH * 58 / 45;
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	   framLayoutParam.leftMargin = scaleWidth(100);
	   framLayoutParam.bottomMargin = scaleHeight(55);
	   findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);
	
	   // This mirrors the left emoji frame, using a right margin of the same size.
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(
	           R.id.frm_emoji_right).getLayoutParams();
	   reqH = scaleHeight(45);
	   reqW = reqH * 58 / 45;
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	   framLayoutParam.rightMargin = scaleWidth(100);
	   framLayoutParam.bottomMargin = scaleHeight(55);
	   findViewById(R.id.frm_emoji_left).setPadding(0, 0, scaleWidth(15), 0);
	
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(
	           R.id.frm_emoji_top).getLayoutParams();
	   reqH = scaleHeight(45);
	   reqW = reqH * 58 / 45;
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	   framLayoutParam.leftMargin = scaleWidth(60);
	   framLayoutParam.topMargin = scaleHeight(10);
	   findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);
	
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(
	           R.id.frm_emoji_bottom).getLayoutParams();
	   reqH = scaleHeight(45);
	   reqW = reqH * 58 / 45;
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	   framLayoutParam.leftMargin = scaleWidth(60);
	   framLayoutParam.bottomMargin = scaleHeight(150);
	   findViewById(R.id.frm_emoji_left).setPadding(scaleWidth(15), 0, 0, 0);
	
	   pad = scaleHeight(3);
	   findViewById(R.id.emoji_left)
	           .setPadding(pad, pad, pad, pad);
	
	   findViewById(R.id.emoji_right)
	           .setPadding(pad, pad, pad, pad);
	
	   findViewById(R.id.emoji_top)
	           .setPadding(pad, pad, pad, pad);
	
	   findViewById(R.id.emoji_bottom)
	           .setPadding(pad, pad, pad, pad);


        // Each seat's model is built after its avatar and progress view have been sized. The int
        // passed runs 0 bottom, 1 right, 2 top, 3 left. Each call replaces the model held in its
        // field.
        bottomProfilePopup = new MultiPlayerModel(getBaseContext(), (ProgressPieView)findViewById(R.id.ProgressBar_bottom)  , 0 , findViewById(R.id.iv_profile_bottom), (ViewGroup) findViewById(R.id.frm_bottom_user));
        leftProfilePopup = new MultiPlayerModel(getBaseContext(), (ProgressPieView)findViewById(R.id.ProgressBar_left)  , 3 , findViewById(R.id.iv_profile_left), (ViewGroup) findViewById(R.id.frm_left_user));
        topProfilePopup = new MultiPlayerModel(getBaseContext(), (ProgressPieView)findViewById(R.id.ProgressBar_top)  , 2 , findViewById(R.id.iv_profile_top),(ViewGroup) findViewById(R.id.frm_top_user));
        rightProfilePopup = new MultiPlayerModel(getBaseContext(), (ProgressPieView)findViewById(R.id.ProgressBar_right),  1, findViewById(R.id.iv_profile_right), (ViewGroup) findViewById(R.id.frm_right_user));
	
	   reqH = scaleHeight(22);
	   // The notification strip keeps a 243:22 width-to-height ratio.
	   reqW = reqH * 243 / 22;
	   framLayoutParam = (FrameLayout.LayoutParams) findViewById(
	           R.id.linNotification).getLayoutParams();
	   framLayoutParam.height = reqH;
	   framLayoutParam.width = reqW;
	
	   reqH = scaleHeight(13);
	   reqW = reqH;
	   linLayoutParam = (LinearLayout.LayoutParams) findViewById(
	           R.id.imgNotificationIcn).getLayoutParams();
	   linLayoutParam.width = reqW;
	   linLayoutParam.height = reqH;
	   // The icon margins are 3/13 and 5/13 of its height, so a height of 13 gives 3 and 5.
	   linLayoutParam.leftMargin = reqH * 3 / 13;
	   linLayoutParam.rightMargin = reqH * 5 / 13;
	
	   // The layout must declare tv_notification as an AutofitTextView, or this cast throws
	   // ClassCastException.
	   AutofitTextView textView = (AutofitTextView) findViewById(
	           R.id.tv_notification);
	   textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(12));
	   textView.setTypeface(GamePreferences.typeface);
    }

    private TextView continueButton;

    int[] cardTargetPos;
    int[] tilePos;

    TextView tileRowBottom;

    public int turnState;

    private void flipIndicator() {

        int i2;
        // This takes the first deck tile whose code is not "jr-20" and removes it from the deck.
        // If none is found, selectedTile2 keeps whatever it held before.
        for (i2 = 0; i2 < deck.size(); i2++) {
            if (!deck.get(i2).getCode().equals("jr-20")) {
                selectedTile2 = deck.get(i2);
                deck.remove(i2);
                break;
            }
        }
        selectedTile2.showBack();
        selectedTile2.setVisibility(View.VISIBLE);

        ObjectAnimator scaleDown12 = ObjectAnimator.ofFloat(selectedTile2, "x", new float[]{cardTargetPos[0], openTileLocation[0]});
        ObjectAnimator scaleDown13 = ObjectAnimator.ofFloat(selectedTile2, "y", new float[]{cardTargetPos[1], openTileLocation[1]});
        AnimatorSet scaleDown11 = new AnimatorSet();
        scaleDown11.playTogether(new Animator[]{scaleDown12, scaleDown13});
        scaleDown11.setDuration(500).start();

        final Tile card = selectedTile2;
        // The front is swapped in at 90 degrees, where the tile is edge-on, so the change of face
        // is hidden. The two 250 ms halves match the 500 ms slide.
        ObjectAnimator animation0 = ObjectAnimator.ofFloat(selectedTile2, "rotationY", new float[]{0.0f, 90.0f});
        animation0.setDuration(250).start();
        animation0.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                card.showFront();
                ObjectAnimator animation10 = ObjectAnimator.ofFloat(card, "rotationY", new float[]{-90.0f, 0.0f});
                animation10.setDuration(250);
                animation10.start();
            }
        });
        // The indicator code is the picked tile's suit with its rank plus one, wrapping 13 to 1.
        // For example, suit s and rank 7 give "s-8", and rank 13 gives "s-1".
        indicatorCode = selectedTile2.getSuit() + "-" + (selectedTile2.getRank() == 13 ? 1 : selectedTile2.getRank() + 1);
        // This runs over the deck after the indicator was removed, so the indicator itself is
        // never rewritten. Each "jr-20" tile takes the indicator suit and next rank, and each tile
        // matching indicatorCode becomes suit "jr" with rank 20. Because of the else-if, a tile
        // changed in one branch is not tested against the other in the same pass.
        for (i2 = 0; i2 < deck.size(); i2++) {
            Tile tile = deck.get(i2);
            if (tile.getCode().equals("jr-20")) {
                tile.setSuit(selectedTile2.getSuit());
                tile.setRank(selectedTile2.getRank() == 13 ? 1 : selectedTile2.getRank() + 1);
            } else if (tile.getCode().equals(indicatorCode)) {
                tile.setRank(20);
                tile.setSuit("jr");
            }
        }
    }

    private void animateTileToDiscard() {

        ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(selectedTile, "x", new float[]{cardTargetPos[0]});
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(selectedTile, "y", new float[]{cardTargetPos[1]});
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDown1, scaleDown2);
        scaleDown.setDuration(100);
        scaleDown.start();
        scaleDown.addListener(new AnimatorListenerAdapter() {
            // selectedTile and lastTile are read when the animation ends, not when it starts. If
            // lastTile is null or differs from selectedTile, only lastTile is hidden and the moved
            // tile stays visible. If they are the same tile, that tile is hidden.
            public void onAnimationEnd(Animator animation) {
                if (lastTile == null || lastTile != selectedTile) {
                    ImageView imageView = lastTile;
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                selectedTile.setVisibility(View.GONE);
            }
        });
    }

    private void moveTileTo(final Tile tile, final BoundsItem dimens) {
        ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(tile, "x", new float[]{dimens.getBounds().left});
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(tile, "y", new float[]{dimens.getBounds().top});
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDown1, scaleDown2);
        scaleDown.setDuration(100);
        scaleDown.start();
    }

    private void slideMovingTile(int[] position, int ms) {
        // The target is offset by scaleWidth(7) and scaleHeight(8) from the given position.
        ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(selectedTile, "x", new float[]{(float) (position[0] + scaleWidth(7))});
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(selectedTile, "y", new float[]{(float) (position[1] + scaleHeight(8))});
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDown1, scaleDown2);
        scaleDown.setDuration((long) ms);
        scaleDown.start();
    }


    private void setTouchEnabled(boolean can) {

        if (can) {

            // The 200 ms vibration fires only when auto-play is set and touch is being enabled.
            if (GamePreferences.isAutoPlay()) {
                Vibrator vb = (Vibrator) Playing_Multiplayer.this.getSystemService(VIBRATOR_SERVICE);
                vb.vibrate(200);
            }

            // Listeners are attached only while isMyTurn is false. The discard-pile listener also
            // needs a non-empty pile.
            if (!isMyTurn) {
                tileRowBottom.setOnTouchListener(deckTouchListener);

                if (discardPile.size() > 0)
                    findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(meldTouchListener);
            }
        } else {
            // Disabling touch (the tile is drawn) sets DISCARDING and isMyTurn = true, removes both touch listeners, and
            // resets the two lower tile backgrounds together with their tags.
            gameState = TurnState.DISCARDING;
            isMyTurn = true;
            tileRowBottom.setOnTouchListener(null);
            findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(null);
            findViewById(R.id.iv_lowerLeft_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
            findViewById(R.id.iv_lowerLeft_tile).setTag(R.drawable.pl_tile_bkg);
            findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(greenTileBg);
            findViewById(R.id.iv_lowerRight_tile).setTag(greenTileBg);
        }
    }

    private void setupRoundOverDialog(Dialog dialog, int winSeat, String thrownTileCode, boolean eog, boolean separatePot, ArrayList<Playing_Multiplayer.DelayedAction> winners, JSONArray results) {

        int i2;

        // Every size is derived from scaleHeight so the proportions hold on any screen. For
        // example, a 290 height gives a width of 290*470/290 = 470 before scaling.
        int w = scaleHeight(290);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_popup).getLayoutParams();
        layoutParams.width = w * 470 / 290;
        layoutParams.height = w;
        if (ScreenSize.gameMode == 1) {
            dialog.findViewById(R.id.lin_popup).setBackgroundResource(R.drawable.popup_bkg_small_black);
        }

        TextView textView = (TextView) dialog.findViewById(R.id.tv_title);
        ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = scaleHeight(8);
        textView.setTextSize(0, (float) scaleHeight(20));
        textView.setTypeface(GamePreferences.fontPrimary);
        textView.setText(getResources().getString(eog ? R.string.pl_gameover : R.string.pl_roundover));

        int width = scaleHeight(115);
        layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_content).getLayoutParams();
        layoutParams.width = width * 350 / 115;
        layoutParams.height = width;
        layoutParams.topMargin = width * 20 / 115;

        int tileWidth = scaleHeight(60);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_ThrownTile);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        frameParams.width = tileWidth * 43 / 60;
        frameParams.height = tileWidth;
        frameParams.topMargin = tileWidth * -35 / 60;
        frameParams.rightMargin = tileWidth * -30 / 60;
        imageView.setImageResource(getTileResId(thrownTileCode));

        textView = (TextView) dialog.findViewById(R.id.tv_win_txt);
        textView.setTextSize(0, (float) scaleHeight(20));
        textView.setTypeface(GamePreferences.fontPrimary);

        String round = getResources().getString(R.string.pl_round);
        // In game mode 1 the text says "round", unless the game has ended.
        String game = ScreenSize.gameMode == 1 && !eog ? round : getResources().getString(R.string.pl_game);

        // Seat 0 is shown as the local "you" string. Other seats use that seat's label from
        // playerHands.
        textView.setText(((winSeat == 0 ? getResources().getString(R.string.pl_you) : playerHands.get(winSeat).getLabel()) + " ") + getResources().getString(R.string.pl_wonthe) + " " + game);
        ((FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_userdata).getLayoutParams()).topMargin = scaleHeight(16);

        width = scaleHeight(46);
        frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_contains).getLayoutParams();
        frameParams.width = width * 112 / 46;
        frameParams.height = width;
        frameParams.leftMargin = width * 50 / 46;
        dialog.findViewById(R.id.lin_contains).setPadding(scaleWidth(30), width * 5 / 46, 0, width * 5 / 46);
        // Indexing by winSeat means winSeat must be 0 to 3. The same order (green, purple, red,
        // blue) is used for the profile ring below.
        dialog.findViewById(R.id.lin_contains).setBackgroundResource(new int[]{R.drawable.pl_green_namebkg, R.drawable.pl_purple_namebkg, R.drawable.pl_red_namebkg, R.drawable.pl_blue_namebkg}[winSeat]);

        width = scaleHeight(15);
        layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_coin).getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        layoutParams.rightMargin = (width * 5) / 15;
        // iv_pot receives the same LayoutParams instance as iv_coin, so later changes to one also
        // change the other.
        dialog.findViewById(R.id.iv_pot).setLayoutParams(layoutParams);


        textView = (TextView) dialog.findViewById(R.id.tv_usercoin);
        textView.setTextSize(0, (float) scaleHeight(12));
        textView.setTypeface(GamePreferences.fontPrimary);

        if (isFinishing())
            return;

        // With no player list, the method stops here, so the amounts, profile, buttons and tile
        // rows are left unset.
        if (Multiplayer.players == null || Multiplayer.players.size() == 0) {
            return;
        }

        i2 = 0;
        while (i2 < winners.size()) {
            if (winners.get(i2).seat == winSeat) {
                // A winner whose player type is "machine" shows "-" instead of an amount. If
                // several entries match winSeat, the last one decides the text.
                if (Multiplayer.players != null && Multiplayer.players.get(CircularIndex.next(winSeat)).getType().equals("machine")) {
                    //machine
                    textView.setText("-");
                } else {
                    textView.setText(FormatUtils.formatNumber(false, winners.get(i2).amount));
                }
            }
            i2++;
        }
        textView = (TextView) dialog.findViewById(R.id.tv_potvalue);
        textView.setTextSize(0, (float) scaleHeight(12));
        textView.setTypeface(GamePreferences.fontPrimary);
        if (separatePot) {

            if (Multiplayer.players != null && Multiplayer.players.get(CircularIndex.next(winSeat)).getType().equals("machine")) {
                //machine
                textView.setText("-");
            } else {
                textView.setText(FormatUtils.formatNumber(false, pot));
            }
            // The pot is cleared once it has been shown, so a separate pot is reported only once.
            pot = 0;
        }

        w = scaleHeight(75);
        ImageView iv_Profile = (ImageView) dialog.findViewById(R.id.iv_profile);
        frameParams = (FrameLayout.LayoutParams) iv_Profile.getLayoutParams();
        frameParams.width = w;
        frameParams.height = w;

        int iv_profile_padding = scaleHeight(8);
        iv_Profile.setPadding(iv_profile_padding, iv_profile_padding, iv_profile_padding, iv_profile_padding);

        iv_Profile.setBackgroundResource(new int[]{R.drawable.sc_green_ring, R.drawable.sc_purple_ring, R.drawable.sc_red_ring, R.drawable.sc_blue_ring}[winSeat]);


        // This is checked again before Glide is called, because the activity may have started
        // finishing during the setup above.
        if (isFinishing())
            return;

        Glide.with(this)
                .load(Base64.decode(Multiplayer.players.get(CircularIndex.next(winSeat)).getImageData(), 0))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.default_img)
                .into(iv_Profile);


        w = scaleHeight(120);
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_stand).getLayoutParams()).height = w;
        int lin_stand_padding = scaleWidth(20);
        dialog.findViewById(R.id.lin_stand).setPadding(lin_stand_padding, scaleHeight(12), lin_stand_padding, 0);
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_btns).getLayoutParams()).topMargin = scaleHeight(10);

        w = scaleHeight(45);
        textView = (TextView) dialog.findViewById(R.id.tv_exit);
        layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = (w * 116) / 45;
        layoutParams.height = w;
        layoutParams.rightMargin = (w * 10) / 45;
        textView.setTextSize(0, (float) scaleHeight(13));
        textView.setTypeface(GamePreferences.fontPrimary);
        if (eog) {
            textView.setVisibility(View.VISIBLE);
        }

        w = scaleHeight(45);
        textView = (TextView) dialog.findViewById(R.id.tv_point_sc);
        layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = (w * 116) / 45;
        layoutParams.height = w;
        layoutParams.rightMargin = (w * 10) / 45;
        textView.setTextSize(0, (float) scaleHeight(13));
        textView.setTypeface(GamePreferences.fontPrimary);
        if (ScreenSize.gameMode == 1) {
            textView.setVisibility(View.VISIBLE);
        }

        w = scaleHeight(45);
        continueButton = (TextView) dialog.findViewById(R.id.tv_continue);
        layoutParams = (LinearLayout.LayoutParams) continueButton.getLayoutParams();
        layoutParams.width = (w * 116) / 45;
        layoutParams.height = w;
        continueButton.setTextSize(0, (float) scaleHeight(11));
        continueButton.setTypeface(GamePreferences.fontPrimary);
        // Outside game mode 1, continue is relabelled as a new game.
        if (ScreenSize.gameMode != 1) {
            continueButton.setText(getResources().getString(R.string.pl_newgame));
        }

        // Lay out the winning groups, moving to the lower row once the upper one holds 12 tiles
        int i4 = scaleHeight(48);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((i4 * 35) / 48, i4);
        LinearLayout dstLayout = (LinearLayout) dialog.findViewById(R.id.lin_stand_upper);
        int x_1 = 0;
        for (i2 = 0; i2 < results.length(); i2++) {
            try {
                JSONArray array = results.getJSONArray(i2);
                // The switch happens when a group plus one spacer would exceed 12 slots, and it
                // never switches back. With groups of 4, 4 and 4, the upper row reaches 4, then
                // 4+1+4=9. The third group would need 14, so it goes to the lower row.
                if (x_1 > 12 || (array.length() + x_1) + 1 > 12) {
                    dstLayout = (LinearLayout) dialog.findViewById(R.id.lin_stand_lower);
                }
                x_1 += array.length();
                // A blank spacer is added only before a group that is not first in its row, and it
                // counts as one slot.
                if (dstLayout.getChildCount() > 0) {
                    dstLayout.addView(new ImageView(dialog.getContext()), params);
                    x_1++;
                }
                for (int j = 0; j < array.length(); j++) {
                    String key = array.getString(j);
                    ImageView im = new ImageView(dialog.getContext());
                    im.setImageResource(getTileResId(key));
                    dstLayout.addView(im, params);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The buttons start transparent and fade in over 500 ms after a one-second delay.
        dialog.findViewById(R.id.lin_btns).setAlpha(0.0f);
        long j2 = 500;
        ObjectAnimator anim = ObjectAnimator.ofFloat(dialog.findViewById(R.id.lin_btns), "alpha", new float[]{0.0f, 1.0f});
        anim.setDuration(j2);
        anim.setStartDelay(1000);
        anim.start();

    }

    Animation discardAnimation;
    int[] slotOrder;
    private ArrayList<Integer> shuffledIndexes;

    //endregion

    //region Game Setup and Flow

    class DelayedAction {
        long amount;
        int seat;
        CardGroup effect = null;

        public DelayedAction(int seat) {
            this.seat = seat;
        }

        public DelayedAction(int seat, long amount) {
            this.seat = seat;
            this.amount = amount;
        }

        public DelayedAction(int seat, long amount, CardGroup effect) {
            this.seat = seat;
            this.amount = amount;
            this.effect = effect;
        }
    }

    /**
     * This fills the round-result dialog for all four seats. roundPoints and scores must each hold
     * at least four entries. Crowns are shown for seats that have a DelayedAction with a non-null
     * effect in singleUsewins.
     */
    private void showResultDialog(Dialog dialog, int seat, boolean skipIndicator, boolean extraOption, Integer[] roundPoints, ArrayList<DelayedAction> singleUsewins) {
        // All sizes are derived from one scaled height and keep the layout's proportions. Example:
        // if getScaledSize(290) gives 580, the popup is 884 wide and its top margin is 16.
        int popupHeight = getScaledSize(290);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_popup).getLayoutParams();
        layoutParams.width = (popupHeight * 442) / 290;
        layoutParams.height = popupHeight;
        layoutParams.topMargin = (popupHeight * 8) / 290;
        int notiHeight = getScaledSize(38);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_noti);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams2.width = (notiHeight * 400) / 38;
        layoutParams2.topMargin = (notiHeight * 5) / 38;
        layoutParams2.height = notiHeight;
        textView.setTextSize(0, (float) getScaledSize(15));
        textView.setTypeface(GamePreferences.fontPrimary);
        // The indicator bonus applies only when the local seat (0) holds the indicator. It adds 50
        // to seat 0's balance and fades the notice in over one second.
        if (!skipIndicator && seat == 0) {
            playerHands.get(0).addBalance(50L, 0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, View.ALPHA, new float[]{0.0f, 1.0f});
            objectAnimator.setDuration(1000);
            objectAnimator.start();
        }
        TextView textView2 = (TextView) dialog.findViewById(R.id.tv_point_title);
        ((LinearLayout.LayoutParams) textView2.getLayoutParams()).topMargin = getScaledSize(12);
        textView2.setTextSize(0, (float) getScaledSize(15));
        textView2.setTypeface(GamePreferences.fontPrimary);
        if (!skipIndicator) {
            textView2.setText((seat == 0 ? getResources().getString(R.string.pl_youhave) : playerHands.get(seat).getLabel() + " " + getResources().getString(R.string.pl_has)) + " " + getResources().getString(R.string.pl_IndicatorTile) + "");
        }
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_usercells).getLayoutParams()).topMargin = getScaledSize(15);
        TextView[] textViewArr = new TextView[]{(TextView) dialog.findViewById(R.id.tv_bottomName), (TextView) dialog.findViewById(R.id.tv_leftName), (TextView) dialog.findViewById(R.id.tv_topName), (TextView) dialog.findViewById(R.id.tv_rightName)};
        for (int i = 0; i < 4; i++) {
            textViewArr[i].setTextSize(0, (float) getScaledSize(12));
            textViewArr[i].setTypeface(GamePreferences.fontPrimary);
            textViewArr[i].setText(playerHands.get(i).getLabel());
            textViewArr[i].setSelected(true);
        }
        ImageView[] imageViewArr = new ImageView[]{(ImageView) dialog.findViewById(R.id.iv_bottomprofile), (ImageView) dialog.findViewById(R.id.iv_leftprofile), (ImageView) dialog.findViewById(R.id.iv_topprofile), (ImageView) dialog.findViewById(R.id.iv_rightprofile)};
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int profileSize = getScaledSize(60);
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) imageViewArr[i].getLayoutParams();
            layoutParams3.height = profileSize;
            layoutParams3.width = profileSize;
            layoutParams3.topMargin = (profileSize * 5) / 60;
            int padding = getScaledSize(7);
            imageViewArr[i].setPadding(padding, padding, padding, padding);
            // If the activity is finishing, the method stops here. The crowns, points and buttons
            // are then left unset.
            if (!isFinishing()) {
                Glide.with(this).load(Base64.decode(Multiplayer.players.get(CircularIndex.next(i)).getImageData(), 0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.default_img).into(imageViewArr[i]);
                stringBuilder.append(Multiplayer.players.get(CircularIndex.next(i)).getName());
                stringBuilder.append(" And ");
            } else {
                return;
            }
        }
        Log.d("PlayMulti_____", "Handler At Server: " + stringBuilder.toString());

        ImageView[] imageViewArr2 = new ImageView[]{(ImageView) dialog.findViewById(R.id.iv_crown_bottom), (ImageView) dialog.findViewById(R.id.iv_crown_left), (ImageView) dialog.findViewById(R.id.iv_crown_top), (ImageView) dialog.findViewById(R.id.iv_crown_right)};
        int crownSize = getScaledSize(25);
        for (int i = 0; i < 4; i++) {
            LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) imageViewArr2[i].getLayoutParams();
            layoutParams4.width = (crownSize * 31) / 25;
            layoutParams4.height = crownSize;
            layoutParams4.rightMargin = (crownSize * 18) / 25;
            // The negative bottom margin pulls the crown down over the view below it, by 15/25 of
            // its height.
            layoutParams4.bottomMargin = (crownSize * -15) / 25;
            int i3 = 0;
            // Every entry is checked. A seat gets a crown if any of its entries carries an effect,
            // and seats without one keep the layout's default image.
            if (singleUsewins != null) {
                while (i3 < singleUsewins.size()) {
                    DelayedAction delayedAction = singleUsewins.get(i3);
                    if (delayedAction.effect != null && delayedAction.seat == i) {
                        imageViewArr2[i].setImageResource(R.drawable.sc_crown);
                    }
                    i3++;
                }
            }
        }
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_leftuser).getLayoutParams();
        layoutParams5.leftMargin = getScaledSize(20);
        // One LayoutParams object is shared by the left, top and right user blocks. A margin
        // change made through any one of them applies to all three.
        dialog.findViewById(R.id.lin_topUser).setLayoutParams(layoutParams5);
        dialog.findViewById(R.id.lin_rightUser).setLayoutParams(layoutParams5);
        TextView[] textViewArr2 = new TextView[]{(TextView) dialog.findViewById(R.id.tv_PointRound_bottom), (TextView) dialog.findViewById(R.id.tv_PointRound_left), (TextView) dialog.findViewById(R.id.tv_PointRound_top), (TextView) dialog.findViewById(R.id.tv_PointRound_right)};
        TextView[] textViewArr3 = new TextView[]{(TextView) dialog.findViewById(R.id.tv_point_bottom), (TextView) dialog.findViewById(R.id.tv_point_left), (TextView) dialog.findViewById(R.id.tv_point_top), (TextView) dialog.findViewById(R.id.tv_point_right)};
        for (int i = 0; i < 4; i++) {
            textViewArr2[i].setTextSize(0, (float) getScaledSize(15));
            textViewArr2[i].setTypeface(GamePreferences.fontPrimary);
            textViewArr3[i].setTextSize(0, (float) getScaledSize(15));
            textViewArr3[i].setTypeface(GamePreferences.fontPrimary);
            textViewArr2[i].setText(String.valueOf(roundPoints[i]));
            textViewArr3[i].setText(String.valueOf(scores[i]));
        }
        ImageView[] imageViewArr3 = new ImageView[]{(ImageView) dialog.findViewById(R.id.iv_slash_bottom), (ImageView) dialog.findViewById(R.id.iv_slash_left), (ImageView) dialog.findViewById(R.id.iv_slash_top), (ImageView) dialog.findViewById(R.id.iv_slash_right)};
        int slashSize = getScaledSize(20);
        for (int i = 0; i < 4; i++) {
            FrameLayout.LayoutParams slashParams = (FrameLayout.LayoutParams) imageViewArr3[i].getLayoutParams();
            slashParams.height = slashSize;
            slashParams.width = slashSize;
            imageViewArr3[i].setVisibility(View.VISIBLE);
        }
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_btns).getLayoutParams()).topMargin = getScaledSize(10);
        // The exit button is hidden, and the continue button is relabelled as Close.
        dialog.findViewById(R.id.tv_exit).setVisibility(View.GONE);
        int buttonHeight = getScaledSize(44);

        TextView textView3 = (TextView) dialog.findViewById(R.id.tv_continue);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) textView3.getLayoutParams();
        buttonParams.width = (buttonHeight * 114) / 44;
        buttonParams.height = buttonHeight;

        textView3.setTextSize(0, (float) getScaledSize(12));

        textView3.setTypeface(GamePreferences.fontPrimary);
        textView3.setText(getResources().getString(R.string.txt_Close));

    }

    private void openMenu() {
        // It acts only while the menu is hidden, so repeated calls do not restart the animation.
        // Opening it hides the native ad and the store and redistribute panels.
        if (findViewById(R.id.lin_menu).getVisibility() == View.GONE) {
            hideNativeAd();
            findViewById(R.id.lin_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.lin_menu).startAnimation(discardAnimation);
            findViewById(R.id.lin_store).setVisibility(View.GONE);
            findViewById(R.id.lin_redistribute).setVisibility(View.GONE);
        }
    }

    //endregion

    //region Ads Service
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // A null ad hides the frame but keeps its space, because it is set to INVISIBLE rather
        // than GONE.
        if (nativeAd != null) {
            int h = getScaledSize(55);
            adView.setLayoutParams(new ViewGroup.LayoutParams((h * 90) / 55, h));

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.ad_notification_view).getLayoutParams();
            layoutParams.height = getScaledSize(15);
            layoutParams.width = (layoutParams.height * 20) / 15;
            TextView textView = (TextView) adView.findViewById(R.id.ad_notification_view);
            textView.setTextSize(0, (float) getScaledSize(8));


            h = getScaledSize(55);
            adView.findViewById(R.id.native_ad_view).getLayoutParams().height = h;
            adView.findViewById(R.id.native_ad_view).getLayoutParams().width = ((h * 90) / 55);

            h = getScaledSize(2);
            ((ConstraintLayout.LayoutParams) adView.findViewById(R.id.primary).getLayoutParams()).setMargins(h, h, h, h);
            h = getScaledSize(35);
            layoutParams = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.icon).getLayoutParams();
            layoutParams.width = h;
            layoutParams.height = h;

            textView = (TextView) adView.findViewById(R.id.primary);
            textView.setTextSize(0, (float) getScaledSize(8));


            // Asset views are registered before setNativeAd, which is the order the Google Mobile
            // Ads SDK uses to bind them.
            adView.setIconView(adView.findViewById(R.id.icon));
            adView.setHeadlineView(adView.findViewById(R.id.primary));

            if (adView.getHeadlineView() != null && nativeAd.getHeadline() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
            if (adView.getIconView() != null) {
                // An ad without an icon collapses the icon view instead of leaving an empty
                // square.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    adView.getIconView().setVisibility(View.VISIBLE);
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                }
            }

            adView.setNativeAd(nativeAd);
            // The ad frame replaces the progress bar only after the ad is bound.
            adView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            adView.findViewById(R.id.ad_frame).setVisibility(View.VISIBLE);

        } else {
            adView.findViewById(R.id.frm_main).setVisibility(View.INVISIBLE);
        }
    }
    //endregion

    //region Discard Union
    // Looks for the nearest empty slot in the row (11 = playerAreas, 22 = leftSlots) and shifts the
    // tiles between it and the target slot one place towards it, then puts the tile on the target slot.
    private boolean shiftTileInRow(BoundsItem selectedBound, int left, Tile getItem) {
        int l;
        ArrayList<Tile> groupHand = new ArrayList<>();
        // For playerAreas the first search runs towards lower indices and only then higher ones.
        // For leftSlots (the 22 branch) the order is reversed.
        if (left == 11) {
            int placedDiscardSlot = playerAreas.indexOf(selectedBound);
            int nextAvailableDiscardSlot = placedDiscardSlot;
            while (true) {
                if (nextAvailableDiscardSlot < 0) {
                    nextAvailableDiscardSlot = -1;
                    break;
                }
                if (playerAreas.get(nextAvailableDiscardSlot).getItem() == null && nextAvailableDiscardSlot != placedDiscardSlot) {
                    break;
                }
                nextAvailableDiscardSlot--;
            }
            // This runs only when no empty slot exists below the target. The first empty slot
            // found above it is the nearest one, so every slot in between is occupied.
            if (nextAvailableDiscardSlot == -1) {
                for (l = placedDiscardSlot; l < playerAreas.size(); l++) {
                    if (playerAreas.get(l).getItem() == null && l != placedDiscardSlot) {
                        nextAvailableDiscardSlot = l;
                        break;
                    }
                }
            }
            if (nextAvailableDiscardSlot != -1) {
                if (nextAvailableDiscardSlot < placedDiscardSlot) {
                    // The gap is below the target, so the tiles shift down by one. Example: slot 2
                    // empty, slots 3–5 filled, target 5. The tiles from 3, 4 and 5 land on 2, 3
                    // and 4, and getItem then takes slot 5.
                    for (l = nextAvailableDiscardSlot + 1; l <= placedDiscardSlot; l++) {
                        if (playerAreas.get(l).getItem() != null) {
                            groupHand.add(playerAreas.get(l).getItem());
                        } else if (l != placedDiscardSlot) {
                            break;
                        } else {
                            groupHand.add(getItem);
                        }
                    }
                    for (l = 0; l < groupHand.size(); l++) {
                        playerAreas.get(nextAvailableDiscardSlot + l).setItem(groupHand.get(l));
                        moveTileTo(groupHand.get(l), playerAreas.get(nextAvailableDiscardSlot + l));
                    }
                    // This is set after the shift loop. While shifting, the target slot keeps its
                    // old tile, and only this line replaces it with getItem.
                    selectedBound.setItem(getItem);
                    moveTileTo(getItem, selectedBound);
                    return true;
                } else if (nextAvailableDiscardSlot > placedDiscardSlot) {
                    for (l = placedDiscardSlot; l < nextAvailableDiscardSlot; l++) {
                        if (playerAreas.get(l).getItem() != null) {
                            groupHand.add(playerAreas.get(l).getItem());
                        } else if (l != placedDiscardSlot) {
                            break;
                        } else {
                            groupHand.add(getItem);
                        }
                    }
                    // Reversing makes the tile nearest the gap move first, onto the gap itself.
                    // Example: target 3, gap 6. The tiles from 3, 4 and 5 end on 4, 5 and 6.
                    Collections.reverse(groupHand);
                    for (l = 0; l < groupHand.size(); l++) {
                        playerAreas.get(nextAvailableDiscardSlot - l).setItem(groupHand.get(l));
                        moveTileTo(groupHand.get(l), playerAreas.get(nextAvailableDiscardSlot - l));
                    }
                    selectedBound.setItem(getItem);
                    moveTileTo(getItem, selectedBound);
                    return true;
                }
            }
            return false;
        } else if (left != 22) {
            return false;
        } else {
            int discardSlot = leftSlots.indexOf(selectedBound);
            int nextAvailableDiscardSlot = discardSlot;
            while (true) {
                // The leftSlots row searches towards higher indices first, the opposite order to
                // playerAreas.
                if (nextAvailableDiscardSlot >= leftSlots.size()) {
                    nextAvailableDiscardSlot = -1;
                    break;
                }
                if (leftSlots.get(nextAvailableDiscardSlot).getItem() == null && nextAvailableDiscardSlot != discardSlot) {
                    break;
                }
                nextAvailableDiscardSlot++;
            }
            if (nextAvailableDiscardSlot == -1) {
                for (l = discardSlot; l >= 0; l--) {
                    if (leftSlots.get(l).getItem() == null && l != discardSlot) {
                        nextAvailableDiscardSlot = l;
                        break;
                    }
                }
            }
            if (nextAvailableDiscardSlot != -1) {
                if (nextAvailableDiscardSlot > discardSlot) {
                    for (l = discardSlot; l < nextAvailableDiscardSlot; l++) {
                        if (leftSlots.get(l).getItem() != null) {
                            groupHand.add(leftSlots.get(l).getItem());
                        } else if (l != discardSlot) {
                            break;
                        } else {
                            groupHand.add(getItem);
                        }
                    }
                    for (l = 0; l < groupHand.size(); l++) {
                        // Index (gap - size) + l + 1 equals target + l + 1 when nothing breaks the
                        // loop. Example: target 2, gap 5, size 3. The tiles land on slots 3, 4 and
                        // 5.
                        leftSlots.get((nextAvailableDiscardSlot - groupHand.size()) + l + 1).setItem(groupHand.get(l));
                        moveTileTo(groupHand.get(l), leftSlots.get((nextAvailableDiscardSlot - groupHand.size()) + l + 1));
                    }
                    selectedBound.setItem(getItem);
                    moveTileTo(getItem, selectedBound);
                    return true;
                } else if (nextAvailableDiscardSlot < discardSlot) {
                    for (l = nextAvailableDiscardSlot + 1; l <= discardSlot; l++) {
                        if (leftSlots.get(l).getItem() != null) {
                            groupHand.add(leftSlots.get(l).getItem());
                        } else if (l != discardSlot) {
                            break;
                        } else {
                            groupHand.add(getItem);
                        }
                    }
                    for (l = 0; l < groupHand.size(); l++) {
                        // The gap is below the target. Tiles from gap+1..target move down one
                        // slot, starting at the gap.
                        leftSlots.get(nextAvailableDiscardSlot + l).setItem(groupHand.get(l));
                        moveTileTo(groupHand.get(l), leftSlots.get(nextAvailableDiscardSlot + l));
                    }
                    selectedBound.setItem(getItem);
                    moveTileTo(getItem, selectedBound);
                    return true;
                }
            }
            return false;
        }
    }
    //endregion

    //region Misc. Helpers
    private void sizeNativeAdFrame() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frm_nativeAd).getLayoutParams();
        int height = getScaledSize(55);

        layoutParams.height = height;
        // This keeps the same 90:55 ratio used for the ad view in populateNativeAd, so the two
        // sizes stay in step.
        layoutParams.width = ((height * 90) / 55);
        layoutParams.rightMargin = (height * 30) / 55;

    }

    private void computeScreenOffset() {
        int windowLocation[] = new int[2];
        int screenLocation[] = new int[2];

        getWindow().getDecorView().getLocationInWindow(windowLocation);
        getWindow().getDecorView().getLocationOnScreen(screenLocation);

        // This stores only the horizontal gap between the decor view's screen and window
        // positions. Example: screen x 120 and window x 0 give 120.
        actionCount = (screenLocation[0] - windowLocation[0]);
    }

    private void setupPlayers() {
        // At least two players are needed to start. Otherwise the game is stopped and no seats or
        // robots are set up.
        if (Multiplayer.players.size() < 2) {
            stopGame("", false);
            return;
        }
        if (Multiplayer.isHost) {
            // The host alone picks this value, in the range 0–3. It reaches the other devices as
            // "gdlr" in the message below.
            closeAction = new Random().nextInt(4);
            // Robot images and names are drawn from index 0 of this list, and each drawn index is
            // removed after use. This keeps robots in one setup from repeating an entry until the
            // list runs out and is rebuilt.
            if (shuffledIndexes == null || shuffledIndexes.size() == 0) {
                initIndexList();
            }

            Collections.shuffle(shuffledIndexes);
            JSONArray jsonArray = new JSONArray();

            // The host fills every seat up to four with robots. This lets the seat loop below read
            // four entries from Multiplayer.players.
            for (int i = Multiplayer.players.size(); i < 4; i++) {
                if (shuffledIndexes.size() == 0) {
                    initIndexList();
                }
                // Robot coins are (25..49) * coinStep, because nextInt(25) returns 0–24. Example:
                // with coinStep 100, a robot starts with 2500 to 4900.
                Multiplayer.players.add(new PeerInfo(Long.valueOf((25 + (new Random().nextInt(25))) * ScreenSize.coinStep), encodeBitmap(ScreenSize.robotImages[shuffledIndexes.get(0)]), ScreenSize.robotNames[shuffledIndexes.get(0)], "Robot", true));
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ucoin", Multiplayer.players.get(Multiplayer.players.size() - 1).getCoins());
                    // Only the index into the robot image and name tables is sent, not the image
                    // itself. Entries in "uinf" follow the order the robots were added.
                    jsonObject.put("uimg", shuffledIndexes.get(0));

                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shuffledIndexes.remove(0);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uinf", jsonArray);
                jsonObject.put("gdlr", closeAction);
                // Message type 21 carries the robot list and the "gdlr" value. It is sent only by
                // the host.
                GameMessenger.getInstance().broadcast(21, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.processfrm).setVisibility(View.GONE);

        // Seat i shows player (offset + i) wrapped at 4, in bottom, right, top, left order.
        // Example: offset 2 gives the players 2, 3, 0, 1.
        int index = CircularIndex.offset;
        ImageView iv_profile[] = {findViewById(R.id.iv_profile_bottom), findViewById(R.id.iv_profile_right), findViewById(R.id.iv_profile_top), findViewById(R.id.iv_profile_left)};

        TextView txt_name[] = {findViewById(R.id.tv_name_bottom), findViewById(R.id.tv_name_right), findViewById(R.id.tv_name_top), findViewById(R.id.tv_name_left)};
        TextView txt_user_coin[] = {findViewById(R.id.tv_usercoin_bottom), findViewById(R.id.tv_usercoin_right), findViewById(R.id.tv_usercoin_top), findViewById(R.id.tv_usercoin_left)};


        for (int i = 0; i < 4; i++) {
            playerHands.put(i, new BalanceView(txt_name[i], txt_user_coin[i], iv_profile[i]));
        }

        for (int i = 0; i < playerHands.size(); i++) {

            playerHands.get(i).setBalanceAndRefresh(Multiplayer.players.get(index).getCoins(), i);
            playerHands.get(i).setLabel(Multiplayer.players.get(index).getName());
            playerHands.get(i).getTitleView().setSelected(true);
            // No image load is started once the activity is finishing. Returning here also skips
            // the deal scheduled below.
            if (!isFinishing()) {
                Glide.with(this).load(Base64.decode(Multiplayer.players.get(index).getImageData(), 0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(playerHands.get(i).getIconView());
            } else {
                return;
            }

            // The wrap at 3 assumes exactly four players and an offset in the range 0–3.
            if (index == 3) index = 0;
            else ++index;
        }

        // Dealing starts half a second after the seats are filled, and only if a handler exists.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dealCards();
                }
            }, 500L);
        }
    }

    //endregion

    private static String TAG = "MyWindows_tag";
    private ArrayList<Tile> topTiles;
    private MeldSolver cardDealer;
    int[] rightSeatPosition;
    int[] fifthPos;
    int[] extraPosition;
    Animation animationIn;
    Animation animationOut;
    private float scaleFactor;
    int selectedSlot;
    public boolean isWaiting;
    public boolean isClosing;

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
                deck.addAll(discardPile.subList(0, Math.max(0, discardPile.size() - 1)));
                Log.d("PlayMulti_____", "FourDeckCombine: Added LowerLeft " + Arrays.asList(discardPile).toString());
            } else if (i == 3) {
                deck.addAll(bottomTiles.subList(0, Math.max(0, bottomTiles.size() - 1)));

                Log.d("PlayMulti_____", "FourDeckCombine: Added LowerRight " + Arrays.asList(bottomTiles).toString());
            } else if (i == 2) {
                deck.addAll(topTiles.subList(0, Math.max(0, topTiles.size() - 1)));

                Log.d("PlayMulti_____", "FourDeckCombine: Added UpperRight " + Arrays.asList(topTiles).toString());
            } else if (i == 1) {
                deck.addAll(leftTiles.subList(0, Math.max(0, leftTiles.size() - 1)));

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
            if (slots.get(i).getItem() == null)
                break;
            if (i == pendingCount && startIdx != pendingCount)
                break;
            seq.add(slots.get(i).getItem());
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

	public static boolean isMatchActive;
	int[] rightTilePos;
	/**
	 * Used as the x, y landing point for seat 1's throws.
	 */
	int[] counts;
	private boolean waiting;

	/**
	 * Counts one finished game for the current game type and advances the per-type league task.
	 * Any title it earns is queued for a toast.
	 */
	void showLeagueRewards() {
		int type = ScreenSize.gameType;
		if (type == 0) {
			GamePreferences.setIndex(GamePreferences.getIndex() + 1);
		} else if (type == 1) {
			GamePreferences.setJokerCount(GamePreferences.getJokerCount() + 1);
		} else if (type == 2) {
			GamePreferences.setKeyCount(GamePreferences.getKeyCount() + 1);
		}
		ArrayList<String> titles = new ArrayList<>();
		if (LeaguePrefs.getInstance().getLeague().equalsIgnoreCase("be_league")) {
			// league task for the current game type
			int index;
			// Game types 1 and 2 map to tasks 1 and 2. Type 0 and any other value fall back to
			// task 0.
			if (ScreenSize.gameType == 1)
				index = 1;
			else if (ScreenSize.gameType == 2)
				index = 2;
			else
				index = 0;
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titles.add(str);
			}
		} else if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("gd_league")) {
			int index;
			if (ScreenSize.gameType == 1) {
				index = 1;
			} else if (ScreenSize.gameType == 2) {
				index = 2;
			} else {
				index = 0;
			}
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titles.add(str);
			}
		}
		new ToastNotifier(this, null, titles);
	}

	/**
	 * Updates quests, achievements and league tasks after a game. Each earned title gets a prefix
	 * for its kind: "a-" for achievement, "q-" for daily quest, "l-" for league. All titles are
	 * shown in one toast at the end.
	 */
	void awardGameResult(long rewardPoints, boolean pointGameWon,
                         boolean rewardAwarded, boolean setReached,
                         boolean isExtremeMove, boolean autoPlayWin) {

		ArrayList<String> titleList = new ArrayList<>();

		if (rewardAwarded) {
			// The points only build up in pendingReward, which initGame resets to zero at the
			// start of every match.
			HomeScreen.pendingReward += rewardPoints;
		}
		if (rewardAwarded) {
			if (isExtremeMove) {
				// Each check gets the stored count plus one, so the check sees the count as it
				// stands after this game.
				if (GamePreferences.checkFriendRank(GamePreferences
						.getBonusCount() + 1)) {
					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_8));
				}
				if (GamePreferences.checkTableLevel(GamePreferences.getDailyQuest4Count() + 1))
					titleList.add("q-"
							+ getResources().getString(tg777.casino.R.string.dq_txt_4));
			}

			if (GamePreferences.isPremium()) {
				if (GamePreferences.checkLevelUnlock(GamePreferences.getAvatarIndex() + 1))
					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_9));

			}

		}

		if (setReached) {
			if (rewardAwarded) {

				if (GamePreferences.checkNewLevel(1)) {

					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_1));
				}
				if (GamePreferences.checkUnlockLevel(GamePreferences.getAchievement2Count() + 1)) {

					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_2));
				}
				if (GamePreferences.checkSeatUnlock(GamePreferences.getAchievement3Count() + 1)) {

					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_3));
				}

				if (GamePreferences.checkBonusUnlock(GamePreferences.getAchievement4Count() + 1)) {
					titleList.add("a-"
							+ getResources().getString(tg777.casino.R.string.ac_txt_4));
				}

				int type = ScreenSize.gameType;
				if (type == 0) {
					GamePreferences.setOffset(GamePreferences.getOrderValue() + 1);
					if (GamePreferences.checkDailyQuest1(GamePreferences
							.getMusicLevel() + 1))
						titleList.add("q-"
								+ getResources().getString(tg777.casino.R.string.dq_txt_1));

					if (GamePreferences.checkClubUnlock(GamePreferences.getAchievement5Count() + 1)) {
						titleList.add("a-"
								+ getResources().getString(tg777.casino.R.string.ac_txt_5));
					}
				} else if (type == 1) {
					GamePreferences.setPoints(GamePreferences.getPointCount() + 1);
					if (GamePreferences.checkLevel3Unlock(GamePreferences.getDailyQuest2Count() + 1))
						titleList.add("q-"
								+ getResources().getString(tg777.casino.R.string.dq_txt_2));

					if (GamePreferences.checkRankProgress(GamePreferences.getAchievement6Count() + 1)) {
						titleList.add("a-"
								+ getResources().getString(tg777.casino.R.string.ac_txt_6));
					}
				} else if (type == 2) {
					GamePreferences.setQueueSize(GamePreferences.getQueueSize() + 1);
					if (GamePreferences.checkPrizeLevel(GamePreferences
							.getWinCount() + 1))
						titleList.add("q-"
								+ getResources().getString(tg777.casino.R.string.dq_txt_3));

					if (GamePreferences.checkZoneRank(GamePreferences.getZoneRank() + 1)) {
						titleList.add("a-"
								+ getResources().getString(tg777.casino.R.string.ac_txt_7));
					}
				}
			} else {
				// a lost set resets the achievement streaks
				GamePreferences.checkUnlockLevel(0);
				// For game type 1, when a set is lost and pointGameWon is false, task 3 receives
				// addWatchProgress(0) twice: once here and once in the point-game block below.
				GamePreferences.checkSeatUnlock(0);
				GamePreferences.checkBonusUnlock(0);
				if (ScreenSize.gameType == 1) {
					if (LeaguePrefs.getInstance().getLeague()
							.equalsIgnoreCase("mr_league")) {
						LeagueManager.getInstance().getCurrentTasks().get(3)
								.addWatchProgress(0);
					}
				}

			}
		}
		if (rewardAwarded) {
			titleList.addAll(collectLeagueMessages(rewardPoints, isExtremeMove));
		}

		// Game type 1 drives mr_league task 3. A win adds 1, and any other result passes 0.
		if (ScreenSize.gameType == 1) {
			if (pointGameWon) {
				if (LeaguePrefs.getInstance().getLeague()
						.equalsIgnoreCase("mr_league")) {
					if (LeagueManager.getInstance().getCurrentTasks().get(3)
							.addWatchProgress(1)) {
						titleList.add("l-"
								+ LeagueManager.getInstance().getCurrentTasks()
										.get(3).getTitle());
					}
				}
			} else {
				if (LeaguePrefs.getInstance().getLeague()
						.equalsIgnoreCase("mr_league")) {
					LeagueManager.getInstance().getCurrentTasks().get(3)
							.addWatchProgress(0);
				}
			}
		}
		// Task indices differ by league: mr_league uses task 4 and cs_league uses task 9.
		if (autoPlayWin) {
			if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("mr_league")) {
				if (LeagueManager.getInstance().getCurrentTasks().get(4)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(4).getTitle());
				}
			} else if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("cs_league")) {
				if (LeagueManager.getInstance().getCurrentTasks().get(9)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(9).getTitle());
				}
			}
		}
		new ToastNotifier(this, null, titleList);
	}

	/**
	 * Every seat except loserIndex loses 1 point, or 2 on a pass, or 4 on a special pass. Scores
	 * never drop below 0. For example, 3 points on a special pass gives max(0, 3 - 4) = 0. The
	 * method returns a copy of the table taken before the deduction, so the caller can still show
	 * the old scores.
	 */
	Integer[] deductScores(int loserIndex, boolean isPass, boolean special) {
		Integer[] scoreTable = scores.clone();
		// The loop runs over playerHands.size(), but scores always has four entries. More than
		// four hands would go past the end of the array.
		for (int i = 0; i < playerHands.size(); i++)
			if (!isPass) {
				if (i != loserIndex)
					scores[i] = Math.max(0, scores[i] - 1);
			} else if (i != loserIndex)
				scores[i] = Math.max(0, scores[i] - (special ? 4 : 2));
		for (int i = 0; i < playerHands.size(); i++) {
			getPointView(i).setText(String.valueOf(scores[i]));
		}
		return scoreTable;
	}

	/**
	 * Moves every tile from hands, side piles and discards back into deck and hides it, so the
	 * next deal starts from one full pool. Only hand tiles are cleared of touch listeners.
	 */
	void resetTable() {
		for (int i = 0; i < playerHands.size(); i++) {
			playerHands.get(i).getItemLists().clear();
			playerHands.get(i).setVisible(false);
			ArrayList<Tile> tempList = playerHands.get(i).getItems();
			// Only seat 0's tiles get touch listeners, so only those are detached here.
			if (i == 0) {
				for (int j = 0; j < tempList.size(); j++) {
					tempList.get(j).setOnTouchListener(null);
				}
			}
			deck.addAll(tempList);
			tempList.clear();

		}
		// selectedTile2 is held outside every list, so it has to be returned to deck by itself.
		deck.add(selectedTile2);
		deck.addAll(leftTiles);
		deck.addAll(topTiles);
		deck.addAll(discardPile);
		deck.addAll(bottomTiles);
		for (int i = 0; i < deck.size(); i++)
			deck.get(i).setVisibility(View.GONE);
		leftTiles.clear();
		topTiles.clear();
		discardPile.clear();
		bottomTiles.clear();
		// The tag mirrors the background resource id, so later code can read back which face is
		// showing.
		closeTileView.setText("49");
		closeTileView.setBackgroundResource(tg777.casino.R.drawable.tile_stock);
		closeTileView.setTag(tg777.casino.R.drawable.tile_stock);
	}

	/**
	 * Builds league titles for a rewarded game. be_league task 3 and task 13 advance only when
	 * earnPoints reaches the task target, and then they advance by the full earnPoints, not by 1.
	 */
	ArrayList<String> collectLeagueMessages(long earnPoints, boolean iscard) {
		ArrayList<String> titleList = new ArrayList<>();
		int type = ScreenSize.gameType;

		if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("be_league")) {
			if (earnPoints >= LeagueManager.getInstance().getCurrentTasks()
					.get(3).getTarget()) {
				if (LeagueManager.getInstance().getCurrentTasks()
						.get(3).addProgress(earnPoints)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(3).getTitle());
				}
			}
		} else if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("sr_league")) {
			// league task for the current game type
			int index = 0;
			if (type == 1)
				index = 1;
			else if (type == 2)
				index = 2;
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titleList.add(str);
			}
		} else if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("cl_league")) {
			int index = 0;
			if (type == 1)
				index = 1;
			else if (type == 2)
				index = 2;
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titleList.add(str);
			}
		} else if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("mr_league")) {
			int index = 0;
			if (type == 1)
				index = 1;
			else if (type == 2)
				index = 2;
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titleList.add(str);
			}

			if (LeagueManager.getInstance().getCurrentTasks().get(13)
					.getTarget() <= earnPoints) {
				if (LeagueManager.getInstance().getCurrentTasks().get(13)
						.addProgress(earnPoints)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(13).getTitle());
				}
			}
		} else if (LeaguePrefs.getInstance().getLeague()
				.equalsIgnoreCase("cs_league")) {
			int index = 0;
			if (type == 1)
				index = 1;
			else if (type == 2)
				index = 2;
			if (LeagueManager.getInstance().getCurrentTasks().get(index)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(index).getTitle();
				titleList.add(str);
			}
			if (LeagueManager.getInstance().getCurrentTasks().get(3)
					.addProgress(1)) {
				String str = "l-"
						+ LeagueManager.getInstance().getCurrentTasks()
								.get(3).getTitle();
				titleList.add(str);
			}
			if (LeagueManager.getInstance().getCurrentTasks().get(13)
					.getTarget() <= earnPoints) {
				if (LeagueManager.getInstance().getCurrentTasks().get(13)
						.addProgress(earnPoints)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(13).getTitle());
				}
			}
		}

		// In sr_league and gd_league, task 3 counts games played while premium is set. initGame
		// clears that flag at the start of each match.
		if (GamePreferences.isPremium()) {
			if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("sr_league")) {
				if (LeagueManager.getInstance().getCurrentTasks().get(3)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(3).getTitle());
				}
			} else if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("gd_league")) {

				if (LeagueManager.getInstance().getCurrentTasks().get(3)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(3).getTitle());
				}
			}
		}
		if (iscard) {
			if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("gd_league")) {
				if (LeagueManager.getInstance().getCurrentTasks().get(4)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(4).getTitle());
				}
			} else if (LeaguePrefs.getInstance().getLeague()
					.equalsIgnoreCase("mr_league")) {
				if (LeagueManager.getInstance().getCurrentTasks().get(7)
						.addProgress(1)) {
					titleList.add("l-"
							+ LeagueManager.getInstance().getCurrentTasks()
									.get(7).getTitle());
				}
			}
		}
		return titleList;
	}

	/**
	 * Asks for the profile of the player at the given on-screen seat. The host addresses that
	 * player directly by inSeatIdx - 1. A client sends the message without a target index. If the
	 * profile is marked unavailable, only a toast is shown.
	 */
	void requestProfile(int inSeatIdx) {
		if (!Multiplayer.players
				.get(CircularIndex.next(inSeatIdx)).isProfileUnavailable()) {
			JSONObject json = new JSONObject();
			try {
				// useat is this device's seat offset, and ups is the seat being asked about, after
				// circular mapping.
				json.put("useat", CircularIndex.offset);
				json.put("ups", CircularIndex.next(inSeatIdx));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (Multiplayer.isHost) {
				GameMessenger.getInstance().sendToPlayer(17, json,
						inSeatIdx - 1);
			} else
				GameMessenger.getInstance().sendMessage(17, json);
		} else {
			Toast.makeText(this,
					getResources().getString(tg777.casino.R.string.txt_ProfileNotAvilable),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets up per-match state and views. It also resets the premium flag, the round counter and
	 * pendingReward, so rewards from an earlier match are not carried over.
	 */
	void initGame() {

		View parent = findViewById(tg777.casino.R.id.processfrm);
		parent.setVisibility(View.VISIBLE);
		// Compares height to width. For example, 1080 / 2340 ≈ 0.46 gives true, while 1080 / 1920
		// = 0.5625 gives false.
		canDiscard = ((float) ScreenSize.screenHeight / ScreenSize.screenWidth) < 0.535;

		tileHeight = scaleHeight(59);
		// Keeps the 43:59 tile shape. For example, a height of 118 gives 118 * 43 / 59 = 86.
		// Integer division truncates any fraction.
		tileWidth = tileHeight * 43 / 59;
		cardDealer = new MeldSolver();
		boardHelper = new TwoPairsDialog(this);
		handler = new DelayedHandler(this, "GameHandler");
		deck = new ArrayList<>();
		playerAreas = new ArrayList<>();
		leftSlots = new ArrayList<>();
		slots = new ArrayList<>();
		leftTiles = new ArrayList<>();
		discardPile = new ArrayList<>();
		topTiles = new ArrayList<>();
		bottomTiles = new ArrayList<>();
		scores = new Integer[] { 0, 0, 0, 0 };
		cardTargetPos = new int[2];
		openTileLocation = new int[2];
		rightTilePos = new int[2];
		bottomSeatPosition = new int[2];
		fifthPos = new int[2];
		discardPosLeft = new int[2];
		counts = new int[2];
		discardPosBottom = new int[2];
		bottomTilePos = new int[2];
		// Other names the pieces read for the same positions and pile.
		cardTargetYLocation = cardTargetPos;
		discardPosTop = counts;
		discardPile3_x_y = discardPosLeft;
		discardPile4_x_y = tileIndexes = discardPosBottom;
		rightSeatPosition = leftSeatPos = rightTilePos;
		rightTiles = bottomTiles;
		playerHands = new SparseArray<>(4);

		// This overwrites the zeros above, so all four seats start at startPoints.
		Arrays.fill(scores, ScreenSize.startPoints);
		GamePreferences.setPremium(false);
		GamePreferences.setCurrentRound(0);
		HomeScreen.pendingReward = 0L;
		discardAnimation = AnimationUtils.loadAnimation(this,
				tg777.casino.R.anim.in_updownanim);
		animation = AnimationUtils.loadAnimation(this,
				tg777.casino.R.anim.out_updownanim);
		// Game type 1 is the only type that shows per-seat point counters.
		if (ScreenSize.gameType == 1) {
			findViewById(tg777.casino.R.id.lin_points).setVisibility(View.VISIBLE);
			for (int i = 0; i < 4; i++) {
				TextView pointTextView = getPointView(i);
				pointTextView.setVisibility(View.VISIBLE);
				pointTextView.setText(String.valueOf(ScreenSize.startPoints));
			}
			((ImageView) findViewById(tg777.casino.R.id.iv_points))
					.setImageResource(GamePreferences.getLanguage().equals("en") ? tg777.casino.R.drawable.pl_points
							: tg777.casino.R.drawable.pl_points_tr);

			((TextView) findViewById(tg777.casino.R.id.tv_points)).setText(String
					.valueOf(ScreenSize.startPoints));

		}
		chatController = new ChatDialog(this,
				(TextView) findViewById(tg777.casino.R.id.tv_chat),
				new ChatDialog.ChatListener() {
					@Override
					public void onEmojiSelected(String str) {
						// Sends nothing once the activity is closing.
						if (isFinishing())
							return;
						try {
							JSONObject json = new JSONObject();
							json.put("mstr", str);
							json.put("useat", CircularIndex.offset);
							GameMessenger.getInstance().sendMessage(29, json);
							// The emoji is sent to the others and also shown at local seat 0.
							showEmoji(0, str);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTextSent(String text) {
						sendChat(CircularIndex.offset, text);
					}

					@Override
					public void onClosed() {

					}
				});

	}

	int[] seatPos;
	AlertPopup confirmDialog;
	NotificationManager notificationManager;

	void initIndexList() {
		// Refills with 0 to n-1 only when the list is empty, so a partly used list is kept.
		if (shuffledIndexes == null)
			shuffledIndexes = new ArrayList<>();
		if (shuffledIndexes.size() <= 0) {
			for (int i = 0; i < ScreenSize.shuffleSource.length; i++) {
				shuffledIndexes.add(i);
			}
		}
	}

	void drawTile(boolean auto) {
		// Taken before the drawn tile is placed, so the new tile plays no part in choosing its
		// slot.
		int sIndex = findDiscardSlot();
		// Both branches read the last discard, so discardPile must not be empty. On auto play or
		// with no tile chosen, the tile comes from the deck; otherwise selectedTile is kept and
		// the top discard is popped.
		if (auto == true || selectedTile == null) {
			selectedTile = discardPile.get(discardPile.size() - 1);
			// slideMovingTile runs while selectedTile still points at the top discard; the deck
			// tile is assigned only after it.
			slideMovingTile(discardPosBottom, 300);
			selectedTile = deck.get(0);
			deck.remove(0);
		} else {
			discardPile.remove(discardPile.get(discardPile.size() - 1));
		}
		SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_1);
		selectedTile.setOnTouchListener(tileTouchListener);
		selectedTile.setAllImage(indicatorCode);
		selectedTile.setVisibility(View.VISIBLE);
		closeTileView.setText(String.valueOf(deck.size()));
		playerHands.get(CircularIndex.previous(CircularIndex.offset)).addItem(selectedTile);
		sendPickCard(CircularIndex.offset, auto);
		setTouchEnabled(false);

		ObjectAnimator x = null;
		ObjectAnimator y = null;
		if (sIndex == -1) {
			// Without a preferred slot, the tile goes to the rightmost empty slot.
			for (int i = slots.size() - 1; i >= 0; i--) {
				if (slots.get(i).getItem() == null) {
					slots.get(i).setItem(selectedTile);
					x = ObjectAnimator.ofFloat(selectedTile, View.X, slots.get(i).getBounds().left);
					y = ObjectAnimator.ofFloat(selectedTile, View.Y, slots.get(i).getBounds().top);
					break;
				}
			}
		} else {
			slots.get(sIndex).setItem(selectedTile);
			x = ObjectAnimator.ofFloat(selectedTile, View.X, slots.get(sIndex).getBounds().left);
			y = ObjectAnimator.ofFloat(selectedTile, View.Y, slots.get(sIndex).getBounds().top);
		}
		// no free slot was found for the drawn tile
		if (x == null)
			return;

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(x, y);
		animatorSet.setDuration(500);
		animatorSet.start();

	}

	void throwTile(final ArrayList<Tile> myTiles) {
		Tile thrownTile = pickBestTile(false);
		if(thrownTile==null){
			// When pickBestTile finds nothing, the rightmost filled slot is emptied and its tile
			// is thrown.
			for (int i = slots.size() - 1; i >= 0; i--) {
				if (slots.get(i).getItem() != null) {
					thrownTile = slots.get(i).getItem();
					slots.get(i).setItem(null);
					break;
				}
			}
		}
		if (thrownTile != null) {
			Log.d("PlayMulti_____", "TouchLog UserThrowTile " + thrownTile.getCode());
			thrownTile.setOnTouchListener(null);
			thrownTile.bringToFront();
			bottomTiles.add(thrownTile);
			setStockTile(false);
			findViewById(R.id.iv_lowerRight_tile).setBackgroundResource(R.drawable.pl_tile_bkg);
			findViewById(R.id.iv_lowerRight_tile).setTag(R.drawable.pl_tile_bkg);
			SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_1);
			ObjectAnimator x = ObjectAnimator.ofFloat(thrownTile, View.X, bottomTilePos[0] + scaleWidth(7));
			ObjectAnimator y = ObjectAnimator.ofFloat(thrownTile, View.Y, bottomTilePos[1] + scaleHeight(8));
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(x, y);
			animatorSet.setDuration(500).start();
			sendDiscardCard(CircularIndex.offset, false, thrownTile);

			// The remove call sits inside the log statement, so deleting this log line would also
			// stop the thrown tile leaving myTiles.
			Log.d("PlayMulti_____", "TouchLog Tile Removed " + myTiles.remove(thrownTile));
			// Attached after start(); the end callback still runs because the 500 ms animation
			// ends on a later frame.
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Seat 0 is passed so the turn moves to seat 1.
					notifyNextSeat(0);
					inputLocked = false;
					isMyTurn = false;
					for (int i = 0; i < myTiles.size(); i++) {
						myTiles.get(i).setEnabled(true);
					}
				}

			});
		} else {
			Toast.makeText(this, "No Tile To Throw", Toast.LENGTH_LONG).show();
		}
	}

	public Bitmap buildTileBitmap(String code) {
		final ArrayList<Bitmap> tileBitmaps = new ArrayList<Bitmap>();
		Bitmap result = null;
		int[] tileResources = ScreenSize.digitImages;
		// An empty code returns null.
		if (!code.equals("")) {
			// a leading minus sign switches to the negative digit images
			if (code.charAt(0) == '-') {
				tileResources = ScreenSize.negativeDigitImages;
			}
			for (char ch : code.toCharArray()) {
				int index = -1;
				for (int i = 0; i < ScreenSize.digitChars.length; i++) {
					if (ch == ScreenSize.digitChars[i]) {
						index = i;
						break;
					}
				}
				// Every character of code, including a leading '-', must appear in
				// ScreenSize.digitChars.
				Bitmap tileBitmap = BitmapFactory.decodeResource(getResources(), tileResources[index]);
				tileBitmap = scaleBitmap(tileBitmap);
				tileBitmaps.add(tileBitmap);
			}
			int bmpWidth = 0, bmpHeight = 0;
			for (int i = 0; i < tileBitmaps.size(); i++) {
				// Glyphs are laid out with a 3 px gap, so three 20 px glyphs give a width of 69
				// before the scaleHeight(40) padding. Height is taken from the last glyph.
				bmpWidth += tileBitmaps.get(i).getWidth() + 3;
				bmpHeight = tileBitmaps.get(i).getHeight();
			}
			// If createBitmap fails, the exception is logged and null is returned, as for an empty
			// code.
			try {
				result = Bitmap.createBitmap(bmpWidth + scaleHeight(40), bmpHeight + scaleHeight(40), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);
				int x = 0;
				for (int i = 0; i < tileBitmaps.size(); i++) {
					canvas.drawBitmap(tileBitmaps.get(i), x, 0f, null);
					x += tileBitmaps.get(i).getWidth() + 3;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	JSONArray getPlayerSetsJson(int seat) {
		JSONArray listsArray = new JSONArray();
		ArrayList<ItemList> melds = playerHands.get(seat).getItemLists();
		// One inner array per meld, in meld order.
		for (int i = 0; i < melds.size(); i++) {
			JSONArray codes = new JSONArray();
			for (int j = 0; j < melds.get(i).getItems().size(); j++) {
				codes.put(melds.get(i).getItems().get(j));
			}
			listsArray.put(codes);
		}
		return listsArray;
	}

	void showLeaveDialog() {
		confirmDialog = new AlertPopup(this, getResources().getString(R.string.pl_T_leave), getResources().getString(R.string.plm_txt_leave), getResources().getString(R.string.txt_Exit), getResources().getString(R.string._TextCANCEL), 26);
		// Exit leaves the table: stopGame closes this device's sockets, which tells the others.
		confirmDialog.setLeftButton(getResources().getString(R.string.txt_Exit), new AlertPopup.ButtonAction() {
			@Override
			public void perform(View view, Dialog dialog) {
				dialog.dismiss();
				stopGame("", false);
			}
		});
		confirmDialog.show();
	}

	public void forceGarbageCollect() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	void showEmoji(final int seat, final String emojiType) {
		if (isFinishing())
			return;
		final ImageView emoji;
		final FrameLayout frame;
		// Seats 0 to 3 map to bottom, right, top and left; any other seat shows nothing.
		if (seat == 0) {
			emoji = (ImageView) findViewById(R.id.emoji_bottom);
			frame = (FrameLayout) findViewById(R.id.frm_emoji_bottom);
		} else if (seat == 3) {
			emoji = (ImageView) findViewById(R.id.emoji_left);
			frame = (FrameLayout) findViewById(R.id.frm_emoji_left);
		} else if (seat == 2) {
			emoji = (ImageView) findViewById(R.id.emoji_top);
			frame = (FrameLayout) findViewById(R.id.frm_emoji_top);
		} else if (seat == 1) {
			emoji = (ImageView) findViewById(R.id.emoji_right);
			frame = (FrameLayout) findViewById(R.id.frm_emoji_right);
		} else
			return;
		// All chat bubbles are hidden so the emoji is not shown over a message.
		findViewById(R.id.tv_chat_bottom).setVisibility(View.GONE);
		findViewById(R.id.tv_chat_left).setVisibility(View.GONE);
		findViewById(R.id.tv_chat_top).setVisibility(View.GONE);
		findViewById(R.id.tv_chat_right).setVisibility(View.GONE);
		frame.setVisibility(View.VISIBLE);
		if (isFinishing())
			return;
		// Read from assets with both Glide caches skipped. After three loops or a failed load, the
		// frame is hidden and Glide's memory cache is cleared.
		Glide.with(getApplicationContext()).asGif().load("file:///android_asset/gif/" + emojiType + ".gif").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).listener(new RequestListener<GifDrawable>() {

			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
				emoji.setImageResource(0);
				frame.setVisibility(View.GONE);
				Glide.get(getApplicationContext()).clearMemory();
				return false;
			}

			@Override
			public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
				resource.setLoopCount(3);
				resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
					@Override
					public void onAnimationEnd(Drawable drawable) {
						emoji.setImageResource(0);
						frame.setVisibility(View.GONE);
						Glide.get(getApplicationContext()).clearMemory();
					}
				});
				// Returning false lets Glide still set the GIF into the target.
				return false;
			}
		}).into(emoji);
	}

	int getTileResId(String code) {
		// The indicator code is checked first, so that tile always shows the joker image. A code
		// not in Tile.tileCodes makes indexOf return -1.
		if (code.equals(indicatorCode))
			return R.drawable.joker;
		else if (code.equals("jr-20"))
			return R.drawable.back_side;
		else return Tile.tileImages[Arrays.asList(Tile.tileCodes).indexOf(code)];
	}

	public void notifyNextSeat(int current) {
		if (current == -1)
			return;
		// Seats wrap from 3 to 0; -1 means no seat and sends nothing.
		int next = current == 3 ? 0 : current + 1;
		try {
			Message tile_update = new Message();
			tile_update.obj = next;
			tile_update.what = 14;
			// A null Playing.messageHandler throws here, and the exception is caught and logged.
			Playing.messageHandler.sendMessage(tile_update);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	JSONObject buildStatsJson() {
		JSONObject userData = new JSONObject();
		try {
			userData.put("udiam", GamePreferences.getDiamonds());
			userData.put("ulvl", (int) GamePreferences.getLevel());
			userData.put("uhcoin", GamePreferences.getHighCoins());
			userData.put("ubwon", GamePreferences.getBiggestWin());
			userData.put("uleague", LeaguePrefs.getInstance().getLeague());
			userData.put("ulprog", LeagueManager.getInstance().getLeagueProgressPercent());
			// Index 0 is all games, 1 pair games and 2 multiplayer games; each index becomes one
			// entry.
			int gpld[] = new int[]{GamePreferences.getPlayedGames(), GamePreferences.getPlayedPairGames(), GamePreferences.getPlayedMultiGames()};
			int uwon[] = new int[]{GamePreferences.getWonGames(), GamePreferences.getWonPairGames(), GamePreferences.getWonMultiGames()};
			JSONArray statsArray = new JSONArray();
			for (int i = 0; i < 3; i++) {
				JSONObject statJson = new JSONObject();
				statJson.put("ugpld", gpld[i]);
				statJson.put("uwon", uwon[i]);
				statsArray.put(statJson);
			}
			userData.put("ustic", statsArray);
			String gifts[] = getResources().getStringArray(R.array.itemsGiftname);
			JSONArray giftArray = new JSONArray();
			for (int i = 0; i < ScreenSize.giftKeys.length; i++) {
				// Only gifts with a nonzero count are sent; gift names are matched to giftKeys by
				// index.
				if (GamePreferences.getGiftCount(ScreenSize.giftKeys[i]) > 0) {
					JSONObject statJson = new JSONObject();
					statJson.put("gname", gifts[i]);
					statJson.put("gcoin", ScreenSize.giftCoins[i]);
					statJson.put("gimg", ScreenSize.giftImages[i]);
					statJson.put("gcount", GamePreferences.getGiftCount(ScreenSize.giftKeys[i]));
					giftArray.put(statJson);
				}
			}
			userData.put("ucoll", giftArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userData;
	}

	void showTurnNotification() {
		if (!isAppInForeground())
			return;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, Playing_Multiplayer.class);
		PendingIntent pendingIntent;
		// Android 12 and later require a mutability flag on a PendingIntent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		else pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Must match the channel id given to the builder below; creating a channel that
			// already exists does not reset it.
			String channelId = "Okey Channel";
			CharSequence channelName = "General Notification";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
			channel.setDescription("General Notifications send by system");
			notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
		NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Okey Channel")
				.setSmallIcon(R.drawable.noti_icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("It's your turn")
				.setContentIntent(pendingIntent)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setAutoCancel(true)
				.setShowWhen(true);
		// With notifications turned off, the notification is built but not posted. Id 0 replaces
		// any earlier turn notice.
		if (GamePreferences.isNotificationOn())
			notificationManager.notify(0, notification.build());
	}

	// scales a design-size value to the current screen
	int getScaledSize(int pixels) {
		return scaleHeight(pixels);
	}

	int scaleHeight(int pixels) {
		// Multiplies before dividing so small values keep precision.
		return ((pixels * ScreenSize.screenHeight) / ScreenUtils.getBaseHeight());
	}

	int scaleWidth(int pixels) {
		// Design width is 640, so scaleWidth(7) on a 1280 px wide screen is 14; integer division
		// drops the remainder.
		return (pixels * ScreenSize.screenWidth) / 640;
	}

	void autoPlayPlayer(int position) {
		if (isFinishing())
			return;
		if (Multiplayer.players == null || Multiplayer.players.size() == 0)
			return;
		// A hidden hand that holds a quad is revealed once and announced to the other players with
		// message 26.
		if (!playerHands.get(position).isVisible() && hasQuad(position)) {
			playerHands.get(position).setVisible(true);
			Toast.makeText(this, Multiplayer.players.get(position).getName() + " started playing with double peers.", Toast.LENGTH_LONG).show();
			GameMessenger.getInstance().sendMessage(26, position);
		}
		// Fifteen or more tiles means this seat has already drawn and must discard.
		if (playerHands.get(position).getItems().size() >= 15) {
			autoDiscard(position);
		} else {
			ArrayList<Tile> discards;
			// Seat 3 reads leftTiles, seat 2 topTiles, and seats 0 and 1 both read bottomTiles.
			if (position == 3)
				discards = leftTiles;
			else if (position == 2)
				discards = topTiles;
			else discards = bottomTiles;
			if (discards.size() > 0) {
				Tile thisDiscard = discards.get(discards.size() - 1);
				if (playerHands.get(position).isVisible()) {
					handleDiscard(position, thisDiscard);
					return;
				} else if (thisDiscard.getRank() == 20) {
					sendPickCard(position, false);
					takeFromPile(position, discards);
					return;
				} else {
					ArrayList<ItemList> meldedLists = cardDealer.findBestMeldsWith
							(playerHands.get(position).getItems(), thisDiscard);
					if (isTileInMeld(meldedLists, thisDiscard)) {
						playerHands.get(position).setItemLists(meldedLists);
						sendPickCard(position, false);
						takeFromPile(position, discards);
						return;
					}
				}
			}
			// Falls back to the deck when the pile is empty or the discard was not wanted.
			sendPickCard(position, true);
			dealFromDeck(position);
		}
	}

	// Returns a free rack slot next to the last tile group that is not a complete meld, or -1.
	int findDiscardSlot() {
		ArrayList<ArrayList<Tile>> runs = new ArrayList<ArrayList<Tile>>();
		boolean preferPair = GamePreferences.isPairsMode();
		int startIdx = 0;
		// An empty rack leaves startIdx at 0.
		for (int i = 0; i < slots.size(); i++) {
			if (slots.get(i).getItem() != null) {
				startIdx = i;
				break;
			}
		}
		// Splits the rack into runs of adjacent filled slots; the loop ends when collectSequence
		// returns an empty run.
		ArrayList<Tile> run = collectSequence(startIdx);
		while (run.size() > 0) {
			runs.add(run);
			startIdx += run.size();
			for (int i = startIdx; i < slots.size(); i++) {
				if (slots.get(i).getItem() != null) {
					startIdx = i;
					break;
				}
			}
			run = collectSequence(startIdx);
		}
		// Walks backwards so removing an entry does not shift the ones still to be checked.
		for (int i = runs.size() - 1; i >= 0; i--) {
			run = runs.get(i);
			// In pairs mode only runs that isDeadPair accepts are dropped; otherwise pairs, sets
			// of two or more and sequences are dropped, leaving the unfinished groups.
			if (preferPair) {
				if (isDeadPair(run))
					runs.remove(i);
			} else if (isValidPair(run))
				runs.remove(i);
			else if (isSet(run)) {
				if (run.size() >= 2)
					runs.remove(i);
			} else if (isSequence(run))
				runs.remove(i);
		}
		// The rightmost unfinished run is tried first; if neither end has an empty neighbour, the
		// next run to the left is tried.
		while (runs.size() > 0) {
			if (runs.get(runs.size() - 1).size() != 0) {
				String leftEnd = runs.get(runs.size() - 1).get(0).toString();
				String rightEnd = runs.get(runs.size() - 1).get(runs.get(runs.size() - 1).size() - 1).toString();
				for (int i = slots.size() - 1; i >= 0; i--) {
					// Tiles are matched by toString, so an identical tile elsewhere on the rack
					// can match too; the scan starts from the right.
					if (slots.get(i).getItem() != null && (slots.get(i).getItem().toString().equals(leftEnd) || slots.get(i).getItem().toString().equals(rightEnd))) {
						// The test i - 1 > 0 means slot 0 is never returned on the left side.
						if (i - 1 > 0 && slots.get(i - 1).getItem() == null)
							return i - 1;
						if (i + 1 < slots.size() && slots.get(i + 1).getItem() == null)
							return i + 1;
					}
				}
			}
			runs.remove(runs.size() - 1);
		}
		return -1;
	}

	void showScoreDialog(final int finishedPosition, final String reason, final boolean leftToRight, final boolean quad, final Integer[] rule, final ArrayList<DelayedAction> payList, final JSONArray peersData) {
		dismissDialogs();
		final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_scorecard);
		dialog.setCancelable(false);

		dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
		setupRoundOverDialog(dialog, finishedPosition, reason, leftToRight, quad, payList, peersData);
		dialog.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				stopGame("", false);
			}
		});
		dialog.findViewById(R.id.tv_point_sc).setOnClickListener(new View.OnClickListener() {
			// Point details open only in game mode 1.
			public void onClick(View v) {
				if (ScreenSize.gameMode == 1)
					showScoreCard(finishedPosition, true, leftToRight, rule, payList);
			}
		});
		dialog.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_ID_4);
				dialog.cancel();
				continueButton = null;
				statusText.setVisibility(View.VISIBLE);
				resetTable();
				// The rating prompt is offered at most once per activity instance.
				if (!isReady && !ScreenSize.rateShown) {
					GamePreferences.checkRateUs(Playing_Multiplayer.this, false);
					isReady = true;
				}
			}
		});
		if (!isFinishing() && !dialog.isShowing()) {
			// The dialog is shown unfocusable so it does not reset the activity's system UI; the
			// UI flags are copied and focus is restored once it is up.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			overridePendingTransition(R.anim.outfromleft, 0);
		}
	}

	/**
	 * Any seat other than 0, 3 or 2 gets the right-hand view.
	 */
	TextView getPointView(int seat) {
		if (seat == 0)
			return (TextView) findViewById(R.id.tv_point_bottom);
		else if (seat == 3)
			return (TextView) findViewById(R.id.tv_point_left);
		else if (seat == 2)
			return (TextView) findViewById(R.id.tv_point_top);
		else return (TextView) findViewById(R.id.tv_point_right);
	}

    private TwoPairsDialog twoPairsDialog;
    int[] roundScores;
    int[] totalScores;
    long betAmount;
    public boolean isGameStarted;
    public boolean isGameFinished;
    int playerCount;
    private float touchOffsetX;
    private float touchOffsetY;

    // ==== Dialogs =====

    void showScoreCard(final int winningSeat, final boolean isLeave, final boolean isOkeyDiscard, Integer[] burstultu, ArrayList<DelayedAction> delayedEffects) {
        final Dialog dialog = new Dialog(Playing_Multiplayer.this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_scorecard_point);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.dialog = dialog;
        // continueButton is only reassigned when the card is not for a leave.
        if (!isLeave) {
            continueButton = dialog.findViewById(R.id.tv_continue);
        }
        showResultDialog(dialog, winningSeat, isLeave, isOkeyDiscard, burstultu, delayedEffects);
        // The continue handler only closes the dialog for a leave; otherwise a click only plays
        // the sound.
        dialog.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
                if (isLeave) dialog.cancel();
            }
        });
        // Showing a dialog on a finishing activity would fail, so it is skipped then.
        if (!isFinishing() && !dialog.isShowing()) {
            // Flag 8 is FLAG_NOT_FOCUSABLE. Showing the dialog unfocusable lets it copy the
            // activity's system UI visibility without disturbing it, and clearing the flag
            // afterwards lets the dialog take input.
            dialog.getWindow().setFlags(8, 8);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(Playing_Multiplayer.this.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(8);
            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    // ==== Utility =====

    String encodeBitmap(int picID) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picID);
        // JPEG quality 10 keeps the payload small for sending. Base64 flag 0 is DEFAULT, which
        // inserts line breaks into the output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, 0);
    }

    void sendCoins(long cost) {
        try {
            JSONObject msg_object = new JSONObject();
            // Message 20 carries this player's seat and the coin amount.
            msg_object.put("useat", CircularIndex.offset);
            msg_object.put("ucoin", cost);
            GameMessenger.getInstance().sendMessage(20, msg_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Removes the highest-ranked tile that does not belong to a finished group from its slot and returns it.
    Tile pickBestTile(boolean gameStart) {
        ArrayList<ArrayList<Tile>> collectedPaired = new ArrayList<>();
        ArrayList<ArrayList<Tile>> collectedPaired2 = new ArrayList<>();
        boolean isGold = GamePreferences.isPremium();
        int startAt = 0;
        int checkIndex = 0;
        while (true) {
            // If every slot is empty, startAt stays 0.
            if (checkIndex >= slots.size()) break;
            if (slots.get(checkIndex).getItem() != null) {
                startAt = checkIndex;
                break;
            }
            checkIndex++;
        }
        ArrayList<Tile> subPairAdaptive = collectSequence(startAt);
        while (subPairAdaptive.size() > 0) {
            collectedPaired.add(subPairAdaptive);
            // This assumes a group fills consecutive slots starting at startAt. The next scan
            // moves to the first occupied slot after the group; if none is found, startAt stays
            // just past the group.
            startAt += subPairAdaptive.size();
            for (int i = startAt; i < slots.size(); i++) {
                if (slots.get(i).getItem() != null) {
                    startAt = i;
                    break;
                }
            }
            subPairAdaptive = collectSequence(startAt);
        }
        // This is a copy of every group taken before filtering. It is used below when every group
        // turned out to be complete.
        collectedPaired2.addAll(collectedPaired);
        // Walk backwards so that remove(i) does not shift groups that are still to be checked.
        for (int i = collectedPaired.size() - 1; i >= 0; i--) {
            ArrayList<Tile> group = collectedPaired.get(i);
            // In premium mode only two-tile pairs drop out. Otherwise pairs, sets of two or more
            // and sequences drop out. The groups that remain are the candidates to discard.
            if (isGold) {
                if (isDeadPair(group)) collectedPaired.remove(i);
            } else {
                if (isValidPair(group)) collectedPaired.remove(i);
                else if (isSet(group)) {
                    if (group.size() >= 2) collectedPaired.remove(i);
                } else if (isSequence(group)) collectedPaired.remove(i);
            }
        }
        // At this point the list is the empty result that ended the loop above and is not held in
        // either group list, so clearing it does not touch the stored groups.
        subPairAdaptive.clear();
        if (collectedPaired.size() != 0) {
            while (collectedPaired.size() > 0) {
                subPairAdaptive.addAll(collectedPaired.get(0));
                collectedPaired.remove(0);
            }
        } else {
            boolean t3Found5 = false;
            for (int i = 0; i < collectedPaired2.size(); i++) {
                if (collectedPaired2.get(i).size() > 3) {
                    subPairAdaptive.add(collectedPaired2.get(i).get(collectedPaired2.get(i).size() - 1));
                    t3Found5 = true;
                }
            }
            if (!t3Found5) {
                for (int i = 0; i < collectedPaired2.size(); i++) {
                    if (collectedPaired2.get(i).size() == 2) {
                        subPairAdaptive.add(collectedPaired2.get(i).get(collectedPaired2.get(i).size() - 1));
                        t3Found5 = true;
                    }
                }
            }
            if (!t3Found5) {
                for (int i = 0; i < collectedPaired2.size(); i++) {
                    if (collectedPaired2.get(i).size() == 3) {
                        subPairAdaptive.add(collectedPaired2.get(i).get(collectedPaired2.get(i).size() - 1));
                    }
                }
            }
            if (!t3Found5) {
                for (int i = 0; i < collectedPaired2.size(); i++) {
                    subPairAdaptive.addAll(collectedPaired2.get(i));
                }
            }
        }
        // Pick the highest rank, skipping rank 20. Because the comparison is strict, ties keep the
        // earliest tile: ranks 5, 20, 12, 12 give the first 12.
        int maxValue = 0;
        Tile maxValueTile = null;
        for (int j = 0; j < subPairAdaptive.size(); j++) {
            if (subPairAdaptive.get(j).getRank() != 20) {
                if (maxValueTile == null) {
                    maxValueTile = subPairAdaptive.get(j);
                    maxValue = subPairAdaptive.get(j).getRank();
                } else if (maxValue < subPairAdaptive.get(j).getRank()) {
                    maxValueTile = subPairAdaptive.get(j);
                    maxValue = subPairAdaptive.get(j).getRank();
                }
            }
        }
        // Returns null when there are no candidates or every candidate has rank 20.
        if (maxValueTile == null) return null;
        // The slot is found by matching toString() and scanning from the right, so an
        // equal-looking tile in the rightmost slot is the one cleared, not necessarily
        // maxValueTile itself. The chosen tile is removed from its slot before it is returned.
        for (int j = slots.size() - 1; j >= 0; j--) {
            if (slots.get(j).getItem() != null && slots.get(j).getItem().toString().equals(maxValueTile.toString())) {
                Tile tile = slots.get(j).getItem();
                slots.get(j).setItem(null);
                return tile;
            }
        }
        return null;
    }

    // ==== Chat =====

    public void sendChat(int chatID, String msg) {
        // Nothing is sent from a finishing activity.
        if (isFinishing()) return;
        try {
            JSONObject msg_object = new JSONObject();
            msg_object.put("mstr", msg);
            msg_object.put("useat", chatID);
            GameMessenger.getInstance().sendMessage(16, msg_object);
            // The bubble is shown locally after sending and is skipped if building the message
            // throws.
            showChatBubble(msg, chatID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ==== Game Logic =====

    @Override
    public void onEventEnd(int gameEvent) {
        if (gameEvent == 0 && !isFinishing()) {
            // Snap the dragged tile into the target slot at the slot's top-left corner.
            if (isDrawTouch || (inputLocked && selectedTile != null && activeSeat != null)) {
                activeSeat.setItem(selectedTile);
                Log.d("PlayMulti_____", "TouchLog onEventEnd: Moved Tile " + selectedTile.getPosition());
                selectedTile.setX(activeSeat.getBounds().left);
                selectedTile.setY(activeSeat.getBounds().top);
            }
            // Drawing from the discard (false) or the pile (true) only happens while the previous
            // seat's hand holds at most 14 tiles.
            if (isDiscardTouch && playerHands.get(CircularIndex.previous(CircularIndex.offset)).getItems().size() <= 14)
                drawTile(false);
            else if (isPileTouch && playerHands.get(CircularIndex.previous(CircularIndex.offset)).getItems().size() <= 14)
                drawTile(true);

            // After the event, input stays locked and the touch listeners are removed until the
            // delayed task runs.
            inputLocked = true;
            tileRowBottom.setOnTouchListener(null);
            findViewById(R.id.iv_lowerLeft_tile).setOnTouchListener(null);
            for (int isEn = 0; isEn < playerHands.get(0).getItems().size(); isEn++)
                playerHands.get(0).getItems().get(isEn).setEnabled(true);
            ArrayList<Tile> upperDeck = playerHands.get(CircularIndex.previous(CircularIndex.offset)).getItems();
            for (int isEn = 0; isEn < upperDeck.size(); isEn++)
                upperDeck.get(isEn).setEnabled(false);
            isDrawTouch = false;
            isPileTouch = false;
            isDiscardTouch = false;
            // With no handler, the follow-up task is never scheduled.
            if (handler != null)
                handler.postDelayed(new TopTileRefillTask(this, upperDeck), 2000);
        }
    }

    // ==== Tiles =====

    boolean isTileInMeld(ArrayList<ItemList> sortedMeld, Tile tileCheck) {
        for (int i = 0; i < sortedMeld.size(); i++) {
            ArrayList<Tile> meld = sortedMeld.get(i).getItems();
            // Only melds of three or more tiles count. Tiles are matched with equals().
            if (meld.size() > 2) {
                for (int j = 0; j < meld.size(); j++)
                    if (meld.get(j).equals(tileCheck))
                        return true;
            }
        }
        return false;
    }

    // ==== Players =====

    void replaceWithRobot(final int seat) {
        // Leaving before the game has started needs no replacement.
        if (gameState < TurnState.STARTED) return;
        // The toast reads the leaving player's name, so it must run before the seat is overwritten
        // with the robot.
        Toast.makeText(Playing_Multiplayer.this, Multiplayer.players.get(seat).getName() + " " + getResources().getString(R.string.txt_leftGame), Toast.LENGTH_LONG).show();
        String avatarBase64 = encodeBitmap(R.drawable.robot);
        PeerInfo pInfo = new PeerInfo(0, avatarBase64, "Robot", "machine", true);
        Multiplayer.players.set(seat, pInfo);
        BalanceView rhView = playerHands.get(seat);
        // Only seats 1 to 3 have a coin icon to hide; seat 0 keeps its icon.
        if (seat == 3) {
            findViewById(R.id.iv_coin_left).setVisibility(View.GONE);
        } else if (seat == 2) {
            findViewById(R.id.iv_coin_top).setVisibility(View.GONE);
        } else if (seat == 1) {
            findViewById(R.id.iv_coin_right).setVisibility(View.GONE);
        }
        rhView.setLabel(pInfo.getName());
        rhView.setBalanceSilently(pInfo.getCoins());
        rhView.getValueView().setText("-");
        rhView.getIconView().setImageResource(R.drawable.robot);
        try {
            JSONObject msg_object = new JSONObject();
            msg_object.put("useat", seat);
            msg_object.put("uuid", pInfo.getUuid());
            // Message 14 tells the other peers which seat now belongs to the robot's uuid.
            GameMessenger.getInstance().sendMessage(14, msg_object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the leaver held the turn mid-draw or mid-discard, the robot plays after one second.
        if (currentSeat == seat && (gameState == TurnState.DRAWING || gameState == TurnState.DISCARDING)) {
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The seat is checked again because the turn may have moved during the
                        // delay.
                        if (currentSeat == seat)
                            autoPlayPlayer(seat);
                    }
                }, 1000);
        }
    }

    // ==== Game Menu =====

    void layoutViews2() {
        {
            int mainH = scaleHeight(260);
            FrameLayout.LayoutParams params_game_menu = (FrameLayout.LayoutParams) findViewById(R.id.lin_top).getLayoutParams();
            // Keeps the menu's 397:260 aspect ratio. For example, a height of 520 gives a width of
            // 794.
            params_game_menu.width = 397 * mainH / 260;
            params_game_menu.height = mainH;
            int h = scaleHeight(40);
            FrameLayout.LayoutParams params_iv_close_menu = (FrameLayout.LayoutParams) findViewById(R.id.iv_close_menu).getLayoutParams();
            params_iv_close_menu.height = h;
            params_iv_close_menu.width = h;
            // Margins scale with the button size. At h = 40 they are 120 and 190.
            params_iv_close_menu.bottomMargin = 120 * h / 40;
            params_iv_close_menu.leftMargin = 190 * h / 40;

            TextView tvTitle = findViewById(R.id.tvTitle);
            LinearLayout.LayoutParams params_tvTitle = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            params_tvTitle.topMargin = scaleHeight(8);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
            tvTitle.setTypeface(GamePreferences.fontPrimary);

            LinearLayout.LayoutParams params_lin_1 = (LinearLayout.LayoutParams) findViewById(R.id.lin_1).getLayoutParams();
            params_lin_1.topMargin = scaleHeight(16);
            int p = scaleWidth(30);
            findViewById(R.id.lin_1).setPadding(p, 0, p, 0);

            LinearLayout.LayoutParams params_lin_2 = (LinearLayout.LayoutParams) findViewById(R.id.lin_2).getLayoutParams();
            params_lin_2.topMargin = scaleHeight(10);
            p = scaleWidth(30);
            findViewById(R.id.lin_2).setPadding(p, 0, p, 0);

            LinearLayout.LayoutParams params_lin_3 = (LinearLayout.LayoutParams) findViewById(R.id.lin_3).getLayoutParams();
            params_lin_3.topMargin = scaleHeight(10);

            int largeIconSize = scaleHeight(45);
            LinearLayout.LayoutParams params_iv_leave = (LinearLayout.LayoutParams) findViewById(R.id.iv_leave).getLayoutParams();
            params_iv_leave.width = largeIconSize * 43 / 45;
            params_iv_leave.height = largeIconSize;
            params_iv_leave.bottomMargin = largeIconSize * 3 / 45;
            // All four icons share this one LayoutParams instance, so a later change to it affects
            // all five icons.
            findViewById(R.id.iv_help).setLayoutParams(params_iv_leave);
            findViewById(R.id.iv_sound).setLayoutParams(params_iv_leave);
            findViewById(R.id.iv_vibration).setLayoutParams(params_iv_leave);
            findViewById(R.id.iv_speed).setLayoutParams(params_iv_leave);

            TextView[] tvGameMenuTxt = new TextView[5];
            tvGameMenuTxt[0] = findViewById(R.id.tv_txt_leave);
            tvGameMenuTxt[1] = findViewById(R.id.tv_txt_help);
            tvGameMenuTxt[2] = findViewById(R.id.tv_txt_sound);
            tvGameMenuTxt[3] = findViewById(R.id.tv_txt_vibaration);
            tvGameMenuTxt[4] = findViewById(R.id.tv_txt_speed);
            for (int i = 0; i < tvGameMenuTxt.length; i++) {
                tvGameMenuTxt[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(13));
                tvGameMenuTxt[i].setTypeface(GamePreferences.fontPrimary);
            }

            LinearLayout.LayoutParams params_lin_4 = (LinearLayout.LayoutParams) findViewById(R.id.lin_3).getLayoutParams();
            params_lin_4.topMargin = scaleHeight(8);
            emojiViews = new ImageView[4];
            emojiViews[0] = findViewById(R.id.iv_green_table);
            emojiViews[1] = findViewById(R.id.iv_purple_table);
            emojiViews[2] = findViewById(R.id.iv_blue_table);
            emojiViews[3] = findViewById(R.id.iv_red_table);
            final int tableChoiceSize = scaleHeight(40);
            for (int i = 0; i < emojiViews.length; i++) {
                LinearLayout.LayoutParams linearDim = (LinearLayout.LayoutParams) emojiViews[i].getLayoutParams();
                linearDim.width = 78 * tableChoiceSize / 40;
                // Only the first table choice has no left margin.
                linearDim.leftMargin = i == 0 ? 0 : 5 * tableChoiceSize / 40;
                linearDim.height = tableChoiceSize;
                final int tableIndex = i;
                emojiViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing the table already in use does nothing and sends no message.
                        if (GamePreferences.getCurrentLevel() == tableIndex) return;
                        SoundManager.getInstance(Playing_Multiplayer.this).playSound(SoundManager.SOUND_CLICK);
                        setTableColor(tableIndex);
                        try {
                            JSONObject msg_object = new JSONObject();
                            msg_object.put("useat", CircularIndex.offset);
                            // This sends the level as read after setTableColor, not tableIndex
                            // directly.
                            msg_object.put("tclr", GamePreferences.getCurrentLevel());
                            GameMessenger.getInstance().sendMessage(15, msg_object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            findViewById(R.id.iv_speed).setBackgroundResource(R.drawable.click_pl_store);
            ((TextView) findViewById(R.id.tv_txt_speed)).setText(getResources().getString(R.string.plm_store));

            setTableColor(GamePreferences.getCurrentLevel());
            ((CheckBox) findViewById(R.id.iv_sound)).setChecked(GamePreferences.isVoiceChatOn());
            ((CheckBox) findViewById(R.id.iv_vibration)).setChecked(GamePreferences.isAutoPlay());

            findViewById(R.id.lin_menu).setOnClickListener(clickListener);
            findViewById(R.id.iv_leave).setOnClickListener(clickListener);
            findViewById(R.id.iv_help).setOnClickListener(clickListener);
            findViewById(R.id.iv_sound).setOnClickListener(clickListener);
            findViewById(R.id.iv_speed).setOnClickListener(clickListener);
            findViewById(R.id.iv_vibration).setOnClickListener(clickListener);
            findViewById(R.id.iv_close_menu).setOnClickListener(clickListener);
        }
    }

    // A two-tile group counts as a pair if it holds a joker (rank 20) or two equal tiles.
    boolean isDeadPair(ArrayList<Tile> cards) {
        // Only two-tile groups qualify; any other size is not a pair.
        if (cards.size() != 2) return false;
        Tile left = cards.get(0);
        Tile right = cards.get(cards.size() - 1);
        if (left.getRank() == 20 || right.getRank() == 20) return true;
        return left.getSuit().equals(right.getSuit()) && left.getRank() == right.getRank();
    }

    private ArrayList<Tile> rightTiles;

    BoundsItem background;

    @SuppressLint("HandlerLeak")
    void initHandler() {
        Multiplayer.mpHandler = new DelayedHandler(this, "PlayingMultiplayerHandler") {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 423) {
                    // connection to the host lost
                    if (msg.what == 22) {

                        if ((Boolean) msg.obj) {
                            Toast.makeText(Playing_Multiplayer.this, getResources().getString(R.string.txt_ServerLeftGame), Toast.LENGTH_LONG).show();
                            Multiplayer.players.get(CircularIndex.previous(0)).setRobot(true);
                            Multiplayer.players.get(CircularIndex.previous(0)).setUuid("machine");

                            distributeWinnings();
                        }

                        stopGame("", false);

                    // a player disconnected
                    } else if (msg.what == 125) {
                        int toRemove = (Integer) msg.obj;

                        if (Multiplayer.isHost) {
                            if (Multiplayer.players != null && toRemove < Multiplayer.players.size()) {
                                Multiplayer.players.get(toRemove).setRobot(true);
                                Multiplayer.players.get(toRemove).setUuid("machine");

                            }

                            for (int i = 0; i < Multiplayer.hostSession.getClients().size(); i++) {
                                ((ClientConnection) Multiplayer.hostSession.getClients().get(i)).setClientId(i + 1);
                            }
                        }

                        int count = 0;
                        for (int i = 0; i < Multiplayer.players.size(); i++) {
                            if (!Multiplayer.players.get(i).isRobot()) {
                                count++;
                            }
                        }
                        Log.d("PlayMulti_____", "LogConnections Playing: Loop Index " + toRemove);


                        if (count >= 2) {
                            replaceWithRobot(toRemove);
                        } else {
                            stopGame("No real player to play with", true);
                        }

                    }

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);

                        int event = jsonObject.getInt("en");

                        // basic table info
                        if (event == 21) {

                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            JSONArray playerList = eventData.getJSONArray("uinf");

                            closeAction = CircularIndex.previous(eventData.getInt("gdlr"));

                            for (int i = 0; i < playerList.length(); i++) {
                                JSONObject playerData = playerList.getJSONObject(i);

                                int imageIndex = requireIndex(playerData.getInt("uimg"),
                                        Math.min(ScreenSize.avatarRes.length, ScreenSize.avatarNames.length));

                                Multiplayer.players.add(new PeerInfo(playerData.getLong("ucoin"), encodeBitmap(ScreenSize.avatarRes[imageIndex]),
                                                        ScreenSize.avatarNames[imageIndex], "Robot", true));
                            }

                            setupPlayers();

                        // dealt tiles
                        } else if (event == 22) {

                            JSONArray cardsArray = jsonObject.getJSONArray("ed");

                            restoreHand(cardsArray);

                            scheduleAutoPlay();

                            Log.d("PlayMulti_____", "DeckCards >>>.>>: " + cardsArray.toString());
                        }

                        // Update data according to events

                        // tile picked up
                        else if (event == 23) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");
                            int localIndex = CircularIndex.previous(seatIndex);
                            boolean fromDeck = eventData.getBoolean("fromDeck");

                            Log.d("PlayMulti_____", "PICK_UP_TILE >>>>>: " + seatIndex + " LocalSeat " + localIndex);

                            if (fromDeck) {
                                dealFromDeck(localIndex);
                            } else {
                                ArrayList<Tile> pileTiles = null;
                                int pos = localIndex;
                                if (pos == 3) {
                                    pileTiles = leftTiles;
                                } else if (pos == 2) {
                                    pileTiles = topTiles;
                                } else {
                                    pileTiles = rightTiles;
                                }
                                takeFromPile(localIndex, pileTiles);
                            }

                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(23, eventData, seatIndex);

                        // tile thrown
                        } else if (event == 24) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");
                            int localIndex = CircularIndex.previous(seatIndex);
                            boolean fromDeck = eventData.getBoolean("fromDeck");
                            String tileString = eventData.getString("tstr");

                            boolean found = false;
                            for (int i = 0; i < playerHands.get(localIndex).getItems().size(); i++) {

                                if (playerHands.get(localIndex).getItems().get(i).getCode().equals(tileString)) {
                                    if (fromDeck) {
                                        animateLastThrownCard(localIndex, playerHands.get(localIndex).getItems().get(i));
                                    } else {
                                        animateThrowCard(localIndex, playerHands.get(localIndex).getItems().get(i));
                                    }

                                    found = true;
                                    break;
                                }
                            }

                            if (!found)
                                Toast.makeText(Playing_Multiplayer.this, "No Tile Found To Throw", Toast.LENGTH_LONG).show();

                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(24, eventData, seatIndex);


                        // round over
                        } else if (event == 25) {

                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");
                            String winType = eventData.getString("trt");
                            JSONArray playerHands = eventData.getJSONArray("tp");

                            Log.d("PlayMulti_____", "Ending Json: At Event " + playerHands.toString());

                            distributeWin(CircularIndex.previous(seatIndex), winType, playerHands);

                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(25, eventData, seatIndex);

                        }

                        // Chat Events
                        else if (event == 16) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");
                            int seatIndex = eventData.getInt("useat");

                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(16, eventData, seatIndex);

                            showChatBubble(eventData.getString("mstr"), seatIndex);

                        // emoji chat
                        } else if (event == 29) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");
                            int seatIndex = eventData.getInt("useat");

                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(29, eventData, seatIndex);

                            showEmoji(CircularIndex.previous(seatIndex), eventData.getString("mstr"));

                        }
                        // Table change events
                        else if (event == 15) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");
                            int seatIndex = requireIndex(eventData.getInt("useat"), Multiplayer.players.size());

                            String message = Multiplayer.players.get(seatIndex).getName() + " change the table";
                            Toast.makeText(Playing_Multiplayer.this, message, Toast.LENGTH_LONG).show();

                            setTableColor(eventData.getInt("tclr"));

                            if (Multiplayer.isHost) {
                                GameMessenger.getInstance().sendToOthers(15, eventData, seatIndex);
                            }

                        // playing with double pairs
                        } else if (event == 26) {
                            int seatIndex = requireIndex(jsonObject.getInt("ed"), Multiplayer.players.size());
                            int localIndex = CircularIndex.previous(seatIndex);

                            playerHands.get(localIndex).setVisible(true);

                            String message = Multiplayer.players.get(seatIndex).getName() + " started playing with double peers.";
                            Toast.makeText(Playing_Multiplayer.this, message, Toast.LENGTH_LONG).show();

                            if (Multiplayer.isHost) {
                                GameMessenger.getInstance().sendToOthers(26, seatIndex, seatIndex);
                            }

                        // profile requested
                        } else if (event == 17) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");
                            int chalSeatIndex = eventData.getInt("ups");

                            if (chalSeatIndex == CircularIndex.offset) {

                                eventData.put("upro", buildStatsJson());

                                if (Multiplayer.isHost) {
                                    GameMessenger.getInstance().sendToPlayer(19, eventData, seatIndex - 1);
                                } else
                                    GameMessenger.getInstance().sendMessage(19, eventData);

                            } else {

                                if (Multiplayer.isHost) {
                                    GameMessenger.getInstance().sendToPlayer(17, eventData, chalSeatIndex - 1);
                                }

                            }

                        // profile data
                        } else if (event == 19) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");

                            int upSeatIndex = eventData.getInt("ups");

                            int localIndex = CircularIndex.previous(upSeatIndex);

                            long coins = playerHands.get(localIndex).getBalance();

                            eventData.put("ucoin", coins);


                            if (seatIndex == CircularIndex.offset) {

                                Intent intent = new Intent(Playing_Multiplayer.this, UserProfile.class);
                                intent.putExtra("UserProfileData", eventData.toString());

                                intent.putExtra("isFromPlaying", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.outfromleft, 0);

                            } else {

                                if (Multiplayer.isHost) {
                                    GameMessenger.getInstance().sendToPlayer(19, eventData, seatIndex - 1);
                                }
                            }

                        }

                        // Chips, leave and join events
                        else if (event == 20) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            int seatIndex = eventData.getInt("useat");

                            int localIndex = CircularIndex.previous(seatIndex);

                            playerHands.get(localIndex).setBalanceAndRefresh(eventData.getLong("ucoin"), localIndex);


                            if (Multiplayer.isHost)
                                GameMessenger.getInstance().sendToOthers(20, eventData, seatIndex);


                        // player left
                        } else if (event == 14) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            String inactiveId = eventData.getString("uuid");

                            int seatToRemove = requireIndex(eventData.getInt("useat"), Multiplayer.players.size());

                            int localIndex = CircularIndex.previous(seatToRemove);

                            Log.d("PlayMulti_____", "handleMessage: SeatToRemove " + seatToRemove + " LocalSeat " + localIndex);

                            BalanceView baseView = playerHands.get(localIndex);

                            if (inactiveId.equals("machine")) {

                                if (localIndex == 3) {
                                    findViewById(R.id.iv_coin_left).setVisibility(View.GONE);
                                } else if (localIndex == 2) {
                                    findViewById(R.id.iv_coin_top).setVisibility(View.GONE);
                                } else if (localIndex == 1) {
                                    findViewById(R.id.iv_coin_right).setVisibility(View.GONE);
                                }

                                baseView.getValueView().setText("-");
                                baseView.setLabel("Robot");
                                baseView.getIconView().setImageResource(R.drawable.robot);

                                String leftMessage = Multiplayer.players.get(seatToRemove).getName() + " " + getResources().getString(R.string.txt_leftGame);

                                Toast.makeText(Playing_Multiplayer.this, leftMessage, Toast.LENGTH_LONG).show();

                                String iconStr = encodeBitmap(R.drawable.robot);

                                PeerInfo peer = new PeerInfo(0L, iconStr, "Robot", inactiveId, true);

                                Multiplayer.players.set(seatToRemove, peer);

                            } else {
                                if (localIndex == 3) {
                                    findViewById(R.id.iv_coin_left).setVisibility(View.VISIBLE);
                                } else if (localIndex == 2) {
                                    findViewById(R.id.iv_coin_top).setVisibility(View.VISIBLE);
                                } else if (localIndex == 1) {
                                    findViewById(R.id.iv_coin_right).setVisibility(View.VISIBLE);
                                }

                                PeerInfo peer = Multiplayer.players.get(seatToRemove);

                                peer.update(eventData.getLong("ucoin"), eventData.getString("uimg")

                                        , eventData.getString("uname"), inactiveId, true);

                                baseView.setBalanceAndRefresh(peer.getCoins(), localIndex);
                                baseView.setLabel(peer.getName());
                                if (isFinishing())
                                    return;

                                Glide.with(Playing_Multiplayer.this)
                                        .load((Base64.decode(peer.getImage(), 0)))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)

                                        .into((baseView).getIconView());


                            }

                        // player joined
                        } else if (event == 27) {
                            JSONObject eventData = jsonObject.getJSONObject("ed");

                            String playerId = eventData.getString("uuid");

                            int seatToRemove = requireIndex(eventData.getInt("useat"), Multiplayer.players.size());

                            int localIndex = CircularIndex.previous(seatToRemove);

                            Log.d("PlayMulti_____", "handleMessage: SeatToRemove " + seatToRemove + " LocalSeat " + localIndex);

                            BalanceView baseView = playerHands.get(localIndex);

                            if (localIndex == 3) {
                                findViewById(R.id.iv_coin_left).setVisibility(View.VISIBLE);
                            } else if (localIndex == 2) {
                                findViewById(R.id.iv_coin_top).setVisibility(View.VISIBLE);
                            } else if (localIndex == 1) {
                                findViewById(R.id.iv_coin_right).setVisibility(View.VISIBLE);
                            }

                            PeerInfo peer = Multiplayer.players.get(seatToRemove);

                            peer.update(eventData.getLong("ucoin"), eventData.getString("uimg")

                                    , eventData.getString("uname"), playerId, true);

                            baseView.setBalanceAndRefresh(peer.getCoins(), localIndex);
                            baseView.setLabel(peer.getName());
                            if (isFinishing())
                                return;

                            Glide.with(Playing_Multiplayer.this)
                                    .load((Base64.decode(peer.getImage(), 0)))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)

                                    .into((baseView).getIconView());


                        // game closed
                        } else if (event == 6) {

                            if (Multiplayer.isHost && !jsonObject.isNull("ed")) {
                                int seatIndex = jsonObject.getInt("ed");

                                GameMessenger.getInstance().sendToOthers(6, seatIndex, seatIndex);
                            }
                            stopGame("", false);
                            clearPendingCallbacks();

                        // a player leaves the game
                        } else if (event == 4) {

                            if (Multiplayer.isHost) {

                                if (!jsonObject.isNull("ed")) {
                                    int eventData = jsonObject.getJSONObject("ed").getInt("useat");

                                    GameMessenger.getInstance().sendToOthers(6, eventData, eventData);
                                }

                            }
                            stopGame("", false);


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        };
    }

    private static int requireIndex(int index, int size) throws JSONException {
        if (index < 0 || index >= size) {
            throw new JSONException("Index out of range: " + index);
        }
        return index;
    }

    boolean isValidPair(ArrayList<Tile> items) {
        if (items.size() != 2) {
            return false;
        }

        Tile firstTile = items.get(0);
        Tile secondTile = items.get(items.size() - 1);

        if (firstTile.getRank() == 20 || secondTile.getRank() == 20) {
            return true;
        }

        return !firstTile.getSuit().equals(secondTile.getSuit()) && firstTile.getRank() == secondTile.getRank();
    }

    public void showNotification(String message) {

        if (findViewById(R.id.linNotification).getVisibility() == View.GONE || !message.equals(pendingMessage)) {
        findViewById(R.id.linNotification).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv_notification)).setText(message);

        pendingMessage = message;

        findViewById(R.id.linNotification).startAnimation(dealAnimation);

        dealAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.linNotification).setVisibility(View.GONE);

                for (int i = 0; i < playerHands.get(0).getItems().size(); i++) {

                    playerHands.get(0).getItems().get(i).setParentArray(Tile.DEFAULT_PARENT);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}

    boolean isSet(ArrayList<Tile> items) {

        int rank = -1;

        for (int tileIndex = 0; tileIndex < items.size(); tileIndex++) {
            Tile checkTile = items.get(tileIndex);
            if (rank == -1) {
                if (checkTile.getRank() != 20) {
                    rank = checkTile.getRank();
                }
            } else {
                if (checkTile.getRank() == 20) {
                } else {
                    if (items.get(0).getSuit().equals(checkTile.getSuit()) || rank != checkTile.getRank()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    int[] leftSeatPos;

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
                    setActiveModel(currentSeat);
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
                        setActiveModel(-1);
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

    // Works out the payout of each winner and hands it to RoundResultTask after a delay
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
            handler.runDelayed(new RoundResultTask(this, markedPlayers, w, winner, pts, fontBg, points__, points___, melds_), soloWinner ? 2000 : 500);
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

    int[] stockTilePos;
    int[] dropTilePos;
    int[] discardPosTop;
    LevelUpDialog betDialog;
    public int localIdx;
    int chatPad;
    private int bgRes;

    /**
     * Each block is posted so it runs after layout, when getLocationInWindow returns measured
     * positions. The one-element array is only a holder the anonymous classes can write to.
     */
    void positionChatViews() {
        final FrameLayout.LayoutParams[] lp = new FrameLayout.LayoutParams[1];
        findViewById(R.id.frm_left_user).post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[]{0, 0};
                FrameLayout frame = findViewById(R.id.frm_left_user);
                frame.getLocationInWindow(loc);
                lp[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_left).getLayoutParams();
                lp[0].width = scaleWidth(140);
                lp[0].leftMargin = scaleWidth(5);
                // The bubble's bottom edge sits 2% below the frame's top. With height 1080 and
                // frame y 500: margin 1080 - 510 = 570, so the edge is at y=510.
                lp[0].bottomMargin = (int) ((double) ScreenSize.height - (1.02 * (double) loc[1]));
            }
        });
        findViewById(R.id.frm_right_user).post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[]{0, 0};
                FrameLayout frame = findViewById(R.id.frm_right_user);
                frame.getLocationInWindow(loc);
                lp[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_right).getLayoutParams();
                lp[0].width = scaleWidth(140);
                lp[0].rightMargin = scaleWidth(5);
                lp[0].bottomMargin = (int) ((double) ScreenSize.height - (1.02 * (double) loc[1]));
            }
        });
        findViewById(R.id.frm_bottom_user).post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[]{0, 0};
                FrameLayout frame = findViewById(R.id.frm_bottom_user);
                frame.getLocationInWindow(loc);
                lp[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_bottom).getLayoutParams();
                lp[0].width = scaleWidth(140);
                // This is the distance from the frame's left edge to the right screen edge. With
                // width 1920 and x 1500, it is 420.
                lp[0].leftMargin = ScreenSize.width - loc[0];
                lp[0].bottomMargin = (int) ((double) (ScreenSize.height - loc[1]) - (0.9 * (double) frame.getHeight()));
            }
        });
        findViewById(R.id.frm_top_user).post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[]{0, 0};
                FrameLayout frame = findViewById(R.id.frm_top_user);
                frame.getLocationInWindow(loc);
                lp[0] = (FrameLayout.LayoutParams) findViewById(R.id.tv_chat_top).getLayoutParams();
                lp[0].width = scaleWidth(140);
                lp[0].leftMargin = ScreenSize.width - loc[0];
                lp[0].topMargin = (int) ((double) (1.1) * (double) loc[1]);
            }
        });

    }

    /**
     * Returns false as soon as another tile, one not equal to suit, shares its suit. An empty deck
     * gives true.
     */
    boolean hasUniqueSuit(Tile suit, ArrayList<Tile> deck) {
        for (int i = 0; i < deck.size(); i++) {
            if (deck.get(i).getSuit().equals(suit.getSuit()) && !deck.get(i).equals(suit))
                return false;
        }
        return true;
    }

    /**
     * Rules: when GamePreferences.isPremium() is true, every group must be exactly two tiles and a
     * pair. Otherwise every group needs at least three tiles and must be either a set of fewer
     * than five tiles or a sequence. The first group that breaks these rules returns false before
     * anything is submitted.
     */
    boolean checkAndSubmitMelds(boolean check) {
        ArrayList<ArrayList<Tile>> newgroup = new ArrayList<>();
        boolean isNew = GamePreferences.isPremium();
        ArrayList<Tile> seq;
        int k = 0;

        for (int i = 0; i < slots.size(); i++) {
            if (null != slots.get(i).getItem()) {
                k = i;
                break;
            }
        }

        seq = collectSequence(k);
        while (seq.size() > 0) {
            if (isNew && seq.size() != 2)
                return false;
            else if (!isNew && seq.size() <= 2)
                return false;
            newgroup.add(seq);
            // Skip past the group just read, then move k to the next occupied slot. If none is
            // found, k stays where the skip left it.
            k += seq.size();
            for (int i = k; i < slots.size(); i++) {
                if (null != slots.get(i).getItem()) {
                    k = i;
                    break;
                }
            }
            seq = collectSequence(k);
        }

        for (int i = 0; i < newgroup.size(); i++) {
            ArrayList<Tile> rr = newgroup.get(i);
            if (isNew) {
                if (!isPair(rr))
                    return false;
            } else {
                if (isSet2(rr)) {
                    if (rr.size() >= 5)
                        return false;
                } else if (!isSequence(rr)) {
                    return false;
                }
            }
        }

        // Groups are added to the local hand only when check is true; with false this only
        // validates.
        if (check) {
            for (int i = 0; i < newgroup.size(); i++) {
                ItemList rrr = new ItemList();
                rrr.setItems(newgroup.get(i));
                playerHands.get(0).addItemList(rrr);
            }
        }

        return true;
    }

    /**
     * With isHistory, the back face shows with no count. Otherwise the stock face shows the
     * remaining deck size. The tag always records the current background resource id.
     */
    void setStockTile(boolean isHistory) {
        if (isHistory) {
            closeTileView.setText("");
            closeTileView.setBackgroundResource(backResId);
            closeTileView.setTag(backResId);

        } else {
            closeTileView.setBackgroundResource(R.drawable.tile_stock);
            closeTileView.setTag(R.drawable.tile_stock);
            closeTileView.setText(String.valueOf(deck.size()));
        }
    }

    boolean hasFullHand(int ladMil) {
        // True only when the simple meld search yields exactly 7 entries.
        return cardDealer.findMeldsSimple(playerHands.get(ladMil).getItems()).size() == 7;
    }

    void sortHand() {
        ArrayList<ItemList> bestMelds = cardDealer.findBestMelds(playerHands.get(0).getItems());
        ArrayList<Tile> sorted = new ArrayList<>(playerHands.get(0).getItems());

        for (int i = 0; i < bestMelds.size(); i++) {
            sorted.removeAll(bestMelds.get(i).getItems());
        }

        for (int i = 0; i < slots.size(); i++)
            slots.get(i).setItem(null);

        // k starts at -1 so the first meld's increment lands on slot 0, and each later increment
        // leaves one empty slot between melds. With pendingCount 6: a 3-tile meld fills 0..2
        // (k=3); a 4-tile meld then takes k=6 and fills 6..9; a following 3-tile meld gets k=11.
        int k = -1;
        for (int i = 0; i < bestMelds.size(); i++) {
            ItemList rrr = bestMelds.get(i);
            ArrayList<Tile> ab = rrr.getItems();
            // a meld that would run into the pending area starts right at it
            if (k < pendingCount - ab.size() || k > pendingCount)
                k++;
            else
                k = pendingCount;

            // A meld that runs past the last slot is cut off here, and its tiles have already been
            // taken out of sorted.
            for (int j = 0; j < ab.size(); j++) {
                if (k < slots.size()) {
                    ab.get(j).setX(slots.get(k).getBounds().left);
                    ab.get(j).setY(slots.get(k).getBounds().top);
                    slots.get(k).setItem(ab.get(j));
                    k++;
                }
            }
        }

        // tiles outside any meld are placed from the last slot backwards
        k = slots.size() - 1;
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).setX(slots.get(k).getBounds().left);
            sorted.get(i).setY(slots.get(k).getBounds().top);
            slots.get(k).setItem(sorted.get(i));
            k--;
        }

    }

    @Override
    public void onBackPressed() {
        showLeaveDialog();

    }

    @Override
    public void onClick(View view) {
        if (inputLocked)
            return;
        if (SystemClock.elapsedRealtime() - lastClickTime < 700)
            return;
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.BUTTON_CLICK);

        if (view.getId() == R.id.iv_pair) {
            if (gameState >= GamePhase.PAIRS_ALLOWED) {
                if (GamePreferences.isPremium()) {
                    boardHelper.populateTiles(indicatorCode, leftTiles, topTiles, discardPile, bottomTiles);
                    boardHelper.showDialog(this);
                } else {
                    confirmDialog = new AlertPopup(this,
                            getResources().getString(R.string.txt_Alert),
                            getResources().getString(R.string.Txt_DoublePearOn),
                            getResources().getString(R.string._TextNO),
                            getResources().getString(R.string._TextYES), 16);
                }
            }
        } else if (view.getId() == R.id.iv_home) {
            showLeaveDialog();
        } else if (view.getId() == R.id.iv_menu) {
            layoutViews2();
            openMenu();
        } else if (view.getId() == R.id.iv_sort) {

            // Sorting only happens when the hand has tiles and no meld lists have been submitted
            // yet.
            if (!inputLocked)
                if (playerHands.get(0).getItems().size() > 0)
                    if (playerHands.get(0).getItemLists().size() == 0)
                        sortHand();
        } else if (view.getId() == R.id.lin_buyCoin) {
            startActivity(new Intent(this, SuperMarket.class).putExtra("IsCoinsStore", true));
            Playing_Multiplayer.this.overridePendingTransition(R.anim.outfromleft, 0);
        } else if (view == bottomNameView) {
            bottomNameView.setEnabled(false);
            betDialog = new LevelUpDialog(this, LevelUpDialog.TYPE_GAME_REWARD, bets[betIndex], 0);
        } else if (view.getId() == R.id.frm_chat) {
            if (chatController != null)
                chatController.open();
        } else if (view.getId() == R.id.iv_profile_bottom) {
            Intent intent = new Intent(this, UserProfile.class);
            intent.putExtra("isFromPlaying", true);
            startActivity(intent);
            overridePendingTransition(R.anim.outfromleft, 0);

        } else if (view.getId() == R.id.iv_profile_left) {
            // Seat indices follow setActiveModel: 0 bottom, 1 right, 2 top, 3 left.
            requestProfile(3);
        } else if (view.getId() == R.id.iv_profile_top) {
            requestProfile(2);
        } else if (view.getId() == R.id.iv_profile_right) {
            requestProfile(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or it does not
        // affect the inflated views.
        if (Build.VERSION.SDK_INT == 26)
            getTheme().applyStyle(R.style.Transparen11, true);
        else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20)
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_playing);
        Log.d("_Multiplayer__", "onCreate:  ------   Playing");
        // On a restored process this returns before instance and the game are set up.
        if (checkProcessRestart())
            return;

        instance = this;
        ScreenSize.game = this;
        bets = LeagueConfig.getInstance().getBonuses();
        setImmersiveMode();
        initMessageHandler();
        initHandler();
        initGame();
        layoutViews();
        layoutViews2();
        setClickListeners();

        // Only the host seats the players, 2 s after setup, when the guests have opened the table.
        if (Multiplayer.amIHost) {
            if (handler != null) {
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupPlayers();
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Glide.get(this).clearMemory();
        super.onDestroy();
        ScreenSize.game = null;
        // Once handler is null, the null checks elsewhere stop scheduling new delayed work from
        // this activity.
        if (handler != null) {
            handler = null;
        }
        if (turnTimer != null)
            turnTimer.cancel();
        if (notificationManager != null)
            notificationManager.cancelAll();
        forceGarbageCollect();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkProcessRestart())
            return;
        ScreenSize.activity = this;
        FormatUtils.setLanguage(this, GamePreferences.getLanguage());
        hasDrawn = false;
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // hasDrawn is true while stopped and is reset to false in onResume.
        hasDrawn = true;
        Activity ac = ScreenSize.activity;
        // A UserProfile or Help screen recorded in ScreenSize.activity is finished along with this
        // one.
        if (ac instanceof UserProfile || ac instanceof Help)
            ac.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Log.d(logTag, "onWindowFocusChanged: Has Focus With Phase " + gameState);
            // cardTargetPos[0] of 0 means tile positions have not been measured yet. The 200 ms
            // delay lets layout settle before they are recomputed and the piles are re-placed.
            if ((cardTargetPos[0] == 0) && handler != null && gameState >= GamePhase.TILES_DEALT) {
                Log.d(logTag, "onWindowFocusChanged: NewPos Inside ");
                Runnable runGen = new Runnable() {
                    @Override
                    public void run() {
                        Log.d(logTag, "onWindowFocusChanged: NewPos Set");
                        setPosLocation();
                        ImageView img = selectedTile2;
                        if (img != null) {
                            img.setX(openTileLocation[0]);
                            selectedTile2.setY(openTileLocation[1]);
                        }

                        placeTiles(leftTiles, discardPosLeft);
                        placeTiles(topTiles, discardPosTop);
                        placeTiles(discardPile, discardPosBottom);
                        placeTiles(bottomTiles, bottomTilePos);
                    }
                };
                handler.runDelayed(runGen, 200);
            }
            if (bottomThrownTileRect == null) {
                // Frames are built only between BOARD_READY and ROUND_OVER (exclusive). The 350 ms
                // delay is set to run after the 200 ms position refresh above.
                if (gameState >= GamePhase.BOARD_READY && gameState < GamePhase.ROUND_OVER) {
                    Log.d(logTag, "onWindowFocusChanged: GenerateRectFrame Inside ");
                    if (handler != null) {
                        Runnable runGen = new Runnable() {
                            @Override
                            public void run() {
                                Log.d(logTag, "onWindowFocusChanged: GenerateRectFrame Set Phase ==>" + gameState);
                                generateRectFrames();
                                updateTilePositions();
                                animateTilesToFrames();
                            }
                        };
                        handler.runDelayed(runGen, 350);
                    }
                }
            }
            // finishing is consumed once, so only the first focus gain after it is set re-animates
            // tiles.
            if (finishing) {
                finishing = false;
                updateTilePositions();
                animateTilesToFrames();
            }
        }

        if (hasFocus == false) {
            hideNativeAd();
        } else {
            showNativeAd();
        }

        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    void checkLeagueMissionsForClub() {
        String league = LeaguePrefs.getInstance().getLeague();
        // Missions are tracked only in the "cl_league" league.
        if (!league.equalsIgnoreCase("cl_league")) {
            return;
        }
        // Skips only when both conditions hold: at most four hands and an empty local hand.
        if (playerHands.size() <= 4 && playerHands.get(0).getItems().size() <= 0) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        if (!isLoaded) {
            if (!LeagueManager.getInstance().getCurrentTasks().get(3).isDone()) {
                int it = 0;
                for (int i = 0; i < playerHands.get(0).getItems().size(); i++) {
                    if (playerHands.get(0).getItems().get(i).getRank() == 20)
                        it++;
                }
                // Requires exactly two tiles of rank 20. isLoaded then latches, so this task is
                // advanced at most once per activity instance.
                if (it == 2) {
                    isLoaded = true;
                    if (LeagueManager.getInstance().getCurrentTasks().get(3).addProgress(1)) {
                        list.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(3).getTitle());
                    }
                }
            }
        }
        // isPaused latches the same way for task 4, which needs ScreenSize.mode 1, a
        // selectedTile2, and a hand tile of matching rank.
        if (!isPaused && ScreenSize.mode == 1 && selectedTile2 != null) {
            if (!LeagueManager.getInstance().getCurrentTasks().get(4).isDone()) {
                for (int i = 0; i < playerHands.get(0).getItems().size(); i++) {
                    if (playerHands.get(0).getItems().get(i).getRank() == selectedTile2.getRank()) {
                        isPaused = true;
                        if (LeagueManager.getInstance().getCurrentTasks().get(4).addProgress(1)) {
                            list.add("l-" + LeagueManager.getInstance().getCurrentTasks().get(4).getTitle());
                        }
                        break;
                    }
                }
            }
        }
        // Created even when list is empty.
        new ToastNotifier(this, null, list);
    }

    void setActiveModel(int re) {
        // All four models are cleared first, so at most one reports to this activity. An index
        // outside 0..3 leaves none attached.
        bottomProfilePopup.clearListener();
        leftProfilePopup.clearListener();
        topProfilePopup.clearListener();
        rightProfilePopup.clearListener();
        if (re == 0) {
            bottomProfilePopup.setListener(this);
        } else if (re == 3) {
            leftProfilePopup.setListener(this);
        } else if (re == 2) {
            topProfilePopup.setListener(this);
        } else if (re == 1) {
            rightProfilePopup.setListener(this);
        }
    }

    public void showNativeAd() {
        // The ad is loaded only with network, with GamePreferences.isSoundDisabled() false, and
        // with the menu hidden.
        if (GamePreferences.isNetworkConnected(this) && !GamePreferences.isSoundDisabled() && findViewById(R.id.lin_menu).getVisibility() != View.VISIBLE) {
            sizeNativeAdFrame();
            FrameLayout frameLayout = findViewById(R.id.frm_nativeAd);
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.nativead_small_template_playing, null);
            loadNativeAd(new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeAd nativeX) {
                    if (nativeX != null) {
                        // The load is asynchronous, so focus and menu visibility are checked again
                        // before the ad replaces the buy-coin button.
                        if (hasWindowFocus() && findViewById(R.id.lin_menu).getVisibility() != View.VISIBLE) {
                            findViewById(R.id.lin_buyCoin).setVisibility(View.GONE);
                            findViewById(R.id.frm_nativeAd).setVisibility(View.VISIBLE);
                            populateNativeAd(nativeX, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    }
                }
            });
        } else {
            // When only the menu blocks the ad, the current ad and button visibility are left as
            // they are.
            if (!GamePreferences.isNetworkConnected(this) || GamePreferences.isSoundDisabled()) {
                findViewById(R.id.frm_nativeAd).setVisibility(View.GONE);
                findViewById(R.id.lin_buyCoin).setVisibility(View.VISIBLE);
            }
        }
    }

    BoundsItem discardRect;

    // Positions (x, y) used by the tile animations
    int[] slotPos;
    /**
     * Holds x at index 0 and y at index 1; this is where finishing throws land.
     */
    int[] cardTargetYLocation;
    int[] discardPile1_x_y;
    int[] discardPile3_x_y;
    int[] discardPile4_x_y;
    long lastTime;
    public boolean inputReady;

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

        // General search, also reached for hidden hands, using findBestMeldsWith.
        playerHands.get(seat).setItemLists(cardDealer.findBestMeldsWith(playerHands.get(seat).getItems(), null));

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
        checkLeagueMissionsForClub();
        if (hasDrawn) inputLocked = true;

        if (handler != null) {
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read 1500 ms after dealing. In mode 1, a seat holding a tile with the same
                    // code as the indicator ends the round at once. Seats are scanned in
                    // CircularIndex.previous order, and the turn never starts.
                    String code = selectedTile2.getCode();

                    if (ScreenSize.gameMode == 1) {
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
        final Activity act = ScreenSize.currentActivity;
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
        ScreenSize.roundActive = false;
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
                if (ScreenSize.gameMode == 1) {
                    int min = Collections.min(Arrays.asList(scores));
                    if (min <= 0) {
                        isGameOver[0] = true;
                        fillMachineSeats();
                    }
                } else {
                    fillMachineSeats();
                }
                // Outside mode 1 both fills always run; in mode 1 they run only on game over.
                if (ScreenSize.gameMode != 1 || isGameOver[0]) {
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
                if (ScreenSize.gameMode == 1) {
                    if (isGameOver[0]) {
                        for (int i = 0; i < playerHands.size(); i++) {
                            scores[i] = ScreenSize.startingCoins;
                            getPointView(i).setText(String.valueOf(ScreenSize.startingCoins));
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
        final Activity act = ScreenSize.currentActivity;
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

        setActiveModel(-1);
        GamePreferences.checkUnlockLevel(0);
        GamePreferences.checkSeatUnlock(0);
        GamePreferences.checkBonusUnlock(0);
        if (ScreenSize.gameMode == 1 &&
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
        HomeScreen.pendingReward -= ScreenSize.stakeAmount;
        // Seats run from 3 down to 0; the last flag is true only for seat 0, the final call.
        for (int i = 3; i >= 0; i--) {
            animateAmountChange(i, false, ScreenSize.stakeAmount, i == 0);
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

    // Animate a thrown tile to the target position and shake the table
    void animateLastThrownCard(int idx, final Tile lastDiscardedImage) {
        // A null tile shows a toast and sends nothing.
        if (lastDiscardedImage == null) {
            Toast.makeText(this, "Last Thrown Card is Null", Toast.LENGTH_LONG).show();
            return;
        }
        setActiveModel(-1);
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
            anim1.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());

            AnimatorSet anim2 = new AnimatorSet();
            anim2.setDuration(600);
            anim2.playTogether(ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION, 0, 20),
                    ObjectAnimator.ofFloat(lastDiscardedImage, View.ROTATION_Y, 0, 20));
            anim2.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());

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
            anim3a.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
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
            anim1.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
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
            anim3.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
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
        if (ScreenSize.gameMode == 2) {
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
                notifyNextSeat(idx);
            }
        });
        lastThrownAnimSet.start();
    }

    public void DoNothing(View v) {
    }

}
