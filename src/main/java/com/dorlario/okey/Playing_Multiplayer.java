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

/**
 * Multiplayer game screen. It handles menu taps and three drag sources: rack tiles, the top deck
 * tile and the top discard. inputLocked allows only one drag at a time.
 */
public class Playing_Multiplayer extends Activity implements MultiPlayerModel.Listener, View.OnClickListener {

	public static Playing_Multiplayer instance;

	private static String logTag = "MyWindows_tag";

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

	private SparseArray<BalanceView> playerHands;

	ArrayList<BoundsItem> leftSlots;

	private TwoPairsDialog boardHelper;

	ImageView[] emojiViews ;

	int[] tileIndexes;

	ArrayList<BoundsItem> slots;
	Dialog dialog;
	String indicatorCode;
	int[] discardPosBottom;
	private ArrayList<Tile> discardPile;
	int[] bottomTilePos;

	private long lastClickTime;

	Tile selectedTile, lastTile;

	Rect boardRect;
	Rect lowerStandRect;
	Rect bottomThrownTileRect;
	Rect bounds;

	BoundsItem activeSeat;
	public int tileWidth, tileHeight;

	Animation animation;

	private CountDownTimer turnTimer;

	TextView bottomNameView;

	long chestTimeLeft = 0;
	long pot = 0;

	TextView closeTileView;

	public int currentSeat = 0;

	public int closeAction = 0;
	// --- State ---
	public int gameState = -1;
	int pendingCount = 0, betIndex = 0;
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
			resetTouchState();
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
							refreshSeat(0);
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
									if (!tryAddToGroup(bi, (isInBoardArea ? 11 : 22), selectedTile)) {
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
									if (!tryAddToGroup(bi, (isInBoardArea ? 11 : 22), selectedTile)) {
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
								checkBonusRewards();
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
									if (!tryAddToGroup(bi, (isInBoardArea ? 11 : 22), selectedTile)) {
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
								checkBonusRewards();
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

}
